/*
 * Holds device and application details (app code, client type, device name, client id, IMEI,
 * version code and name, SDK level), all written through setters. Only the updateImei flag can be
 * read back through this class's own methods.
 */
package pe.com.renlerel.bean;

public class BeanConfig {

	private String codApp;
	private String codTipoCliente;
	private String deviceName;
	private int idCliente;
	private String imei;
	/**
	 * updateImei is false until setUpdateImei is called, and isUpdateImei is its only accessor in
	 * this class.
	 */
	private boolean updateImei;
	private int versionCode;
	private String versionName;
	private int versionSDK;

	public void setCodApp(String codApp) {
		this.codApp = codApp;
	}

	public void setCodTipoCliente(String codTipoCliente) {
		this.codTipoCliente = codTipoCliente;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public boolean isUpdateImei() {
		return updateImei;
	}

	public void setUpdateImei(boolean updateImei) {
		this.updateImei = updateImei;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionSDK(int versionSDK) {
		this.versionSDK = versionSDK;
	}
}
