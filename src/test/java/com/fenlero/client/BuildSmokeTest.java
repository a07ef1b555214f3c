/*
 * Checks under Robolectric that ids from the committed R classes (the app's own, cardview's and
 * the switch button library's) resolve in the built resource table. One test opens the raw
 * notification sound and reads a byte; the other reads styled attributes back through the
 * libraries' styleables. Both run on a plain Application, so the app's own application class never
 * starts.
 */
package com.fenlero.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;

/** The notification sound and the ids that the committed R classes give by number resolve in the resource table that the build makes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildSmokeTest {

    @Test
    public void notificationSoundOfUtilNotificationOpens() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // getResourceTypeName throws for an id missing from the table, and "raw" shows the number
        // lands in the raw type and not in some other resource.
        assertEquals("raw", res.getResourceTypeName(com.fenlero.client.R.raw.sonido_notificacion));
        try (InputStream in = res.openRawResource(com.fenlero.client.R.raw.sonido_notificacion)) {
            // read returns -1 only at end of stream, so a value of at least 0 means the sound file
            // has at least one byte.
            assertTrue(in.read() >= 0);
        }
    }

    @Test
    public void committedRClassesReadTheirAttributes() {
        Application app = RuntimeEnvironment.getApplication();
        AttributeSet card = Robolectric.buildAttributeSet()
                .addAttribute(androidx.cardview.R.attr.cardCornerRadius, "7px").build();
        // Only the corner radius is set on the attribute set, so every other attribute comes from
        // the CardView default style.
        TypedArray a = app.obtainStyledAttributes(card, androidx.cardview.R.styleable.CardView, 0, androidx.cardview.R.style.CardView);
        // A px value needs no density scaling, so "7px" reads back as exactly 7.
        assertEquals(7f, a.getDimension(androidx.cardview.R.styleable.CardView_cardCornerRadius, 0), 0f);
        // Elevation was not set, so it must equal the library's default dimension supplied by the
        // default style.
        assertEquals(app.getResources().getDimension(androidx.cardview.R.dimen.cardview_default_elevation),
                a.getDimension(androidx.cardview.R.styleable.CardView_cardElevation, -1), 0f);
        a.recycle();

        AttributeSet button = Robolectric.buildAttributeSet()
                .addAttribute(lib.kingja.switchbutton.R.attr.selectedColor, "#ff112233").build();
        a = app.obtainStyledAttributes(button, lib.kingja.switchbutton.R.styleable.SwitchMultiButton);
        // "#ff112233" parsed as ARGB equals the literal 0xff112233, which shows the styleable
        // index maps to selectedColor.
        assertEquals(0xff112233, a.getColor(lib.kingja.switchbutton.R.styleable.SwitchMultiButton_selectedColor, 0));
        a.recycle();
        // The library's app_name id must resolve and give the same text as the app's own app_name.
        assertEquals(app.getString(R.string.app_name), app.getString(lib.kingja.switchbutton.R.string.app_name));
    }
}
