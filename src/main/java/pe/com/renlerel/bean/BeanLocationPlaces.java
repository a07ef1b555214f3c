/*
 * Stores a place as address text, address description and coordinates, built either empty or from
 * latitude and longitude. Getters drop the m prefix while setters keep it, so setmAddress pairs
 * with getAddress.
 */
package pe.com.renlerel.bean;

public class BeanLocationPlaces {

	private String mAddress;
	private String mAddressDesc;
	private double mLatitude;
	private double mLongitude;

	public BeanLocationPlaces() {
	}

	/**
	 * This constructor leaves both address strings null until setmAddress and setmAddressDesc are
	 * called.
	 */
	public BeanLocationPlaces(double mLatitude, double mLongitude) {
		this.mLatitude = mLatitude;
		this.mLongitude = mLongitude;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setmAddress(String mAddress) {
		this.mAddress = mAddress;
	}

	public String getAddressDesc() {
		return mAddressDesc;
	}

	public void setmAddressDesc(String mAddressDesc) {
		this.mAddressDesc = mAddressDesc;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public void setmLatitude(double mLatitude) {
		this.mLatitude = mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setmLongitude(double mLongitude) {
		this.mLongitude = mLongitude;
	}
}
