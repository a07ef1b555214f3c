/*
 * AppCompat image view that tints its image with one solid colour: setTint resolves a colour
 * resource against the view's context and applies it as a tint list.
 */
package pe.com.sielibsdroid.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

/** An image view whose image can be tinted with a colour resource. */
public class SDImageViewCompat extends AppCompatImageView {

    public SDImageViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTint(@ColorRes int colorRes) {
        // ColorStateList.valueOf gives that colour for every view state, and ImageViewCompat
        // applies the tint on older platform versions too.
        ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(getContext(), colorRes)));
    }
}
