package pe.com.renlerel.util;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.SphericalUtil;

import pe.com.renlerel.bean.BeanTracking;

/** Animations of the driver markers. */
public class UtilMapAnim {

    /**
     * Turns the car towards its next position and moves it there in the given time; the queue
     * steps to that position at once, so the next poll animates the step after it.
     */
    public static void animateCarMove(final Marker marker, final LatLng from, final LatLng to, long duration,
                                      CustomArrayList<BeanTracking> positions) {
        // Stepped when the move starts, not when it ends, so a poll arriving mid-animation already
        // takes currentPosition as its starting point.
        positions.currentPosition++;
        // Equal points have no heading; skipping keeps the car's last rotation instead of turning
        // it to 0.
        if (!from.equals(to)) {
            marker.setRotation((float) SphericalUtil.computeHeading(from, to));
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        // The fraction moves along the great circle, linearly in time.
        animator.addUpdateListener(animation ->
                marker.setPosition(SphericalUtil.interpolate(from, to, animation.getAnimatedFraction())));
        animator.start();
    }
}
