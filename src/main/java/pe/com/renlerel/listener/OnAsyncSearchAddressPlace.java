package pe.com.renlerel.listener;

import pe.com.renlerel.bean.BeanLocationPlaces;

/** Receives the address found for a point (empty address when none was found). */
public interface OnAsyncSearchAddressPlace {
    /**
     * Callers must check the address before use, since it may be empty.
     */
    void onAsyncSearchAddressPlace(BeanLocationPlaces place);
}
