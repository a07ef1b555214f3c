package pe.com.renlerel.listener;

import pe.com.renlerel.bean.BeanStatusService;

/** Receives the state of the service and the last position of its driver (null on failure). */
public interface OnAsyncUltimaPosConductorV3 {
    /**
     * status may be null, so implementations check it before reading the position.
     */
    void onAsyncUltimaPosConductor(BeanStatusService status);
}
