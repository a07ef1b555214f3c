package pe.com.sielibsdroid.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/** The library's floating action button, declared in layouts. */
public class SDFloatingActionButton extends FloatingActionButton {

    /**
     * This is the constructor layout inflation calls; there is no constructor for building the
     * view in code without attributes.
     */
    public SDFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
