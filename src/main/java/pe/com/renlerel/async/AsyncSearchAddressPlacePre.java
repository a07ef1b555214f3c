/*
 * Reverse-geocodes on a worker thread through CoroutinesAsyncTask. It fills the given place and
 * returns that same object to the listener on the main thread.
 */
package pe.com.renlerel.async;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.List;
import java.util.Locale;

import pe.com.renlerel.bean.BeanLocationPlaces;
import pe.com.renlerel.listener.OnAsyncSearchAddressPlace;

/**
 * Finds with the device geocoder the street (address) and district (addressDesc) of the camera
 * target; the place keeps an empty address when none is found.
 */
public class AsyncSearchAddressPlacePre extends CoroutinesAsyncTask<CameraPosition, Void, BeanLocationPlaces> {

    private final Context context;
    private final OnAsyncSearchAddressPlace listener;
    private final BeanLocationPlaces place;

    public AsyncSearchAddressPlacePre(Context context, OnAsyncSearchAddressPlace listener, BeanLocationPlaces place) {
        this.context = context;
        this.listener = listener;
        this.place = place;
    }

    @Override
    protected BeanLocationPlaces doInBackground(CameraPosition... params) {
        // Cleared first, so a failed or empty lookup leaves empty texts, not the previous address.
        place.setmAddress("");
        place.setmAddressDesc("");
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(params[0].target.latitude, params[0].target.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                // Example: thoroughfare "Main St" with number "12" gives "Main St 12", with no
                // number just "Main St"; with no thoroughfare the first address line is used.
                String street = address.getThoroughfare() == null ? address.getAddressLine(0) : address.getThoroughfare()
                        + (address.getSubThoroughfare() == null ? "" : " " + address.getSubThoroughfare());
                // The sub-locality is preferred, with the locality as the fallback.
                String district = address.getSubLocality() == null ? address.getLocality() : address.getSubLocality();
                place.setmAddress(street == null ? "" : street);
                place.setmAddressDesc(district == null ? "" : district);
            }
        } catch (Exception e) {
            // A geocoder failure, such as no network, is only printed; the cleared place is still
            // returned.
            e.printStackTrace();
        }
        return place;
    }

    @Override
    protected void onPostExecute(BeanLocationPlaces result) {
        listener.onAsyncSearchAddressPlace(result);
    }
}
