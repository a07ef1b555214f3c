package pe.com.sielibsdroid.util;

import android.view.View;
import android.view.ViewGroup;

public class SDView {

    /** Sets the margins (px) when the view's layout params take margins. */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Other layout params have no margins, and the call is ignored. requestLayout makes the
        // new margins take effect.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
}
