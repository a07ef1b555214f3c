package pe.com.sielibsdroid.view;

import android.content.Context;
import android.util.AttributeSet;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

/** The library's pulse animation, declared in layouts. */
public class SDPulsatorLayout extends PulsatorLayout {

    /**
     * This is the constructor layout inflation calls; the attributes go unchanged to
     * PulsatorLayout.
     */
    public SDPulsatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
