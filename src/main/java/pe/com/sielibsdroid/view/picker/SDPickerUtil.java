/*
 * Copies the typeface that a plain TextView gets from the given context's theme onto every
 * TextView inside a TimePicker or DatePicker.
 */
package pe.com.sielibsdroid.view.picker;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

/**
 * Gives the texts of the platform pickers the font of the app's theme.
 */
public class SDPickerUtil {

    public static void setFontTimePicker(Context context, TimePicker timePicker) {
        // A throwaway TextView built from the context picks up the theme's default typeface.
        setFont(timePicker, new TextView(context).getTypeface());
    }

    public static void setFontDatePicker(Context context, DatePicker datePicker) {
        setFont(datePicker, new TextView(context).getTypeface());
    }

    private static void setFont(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recurses to every depth; other views are skipped, and children added later keep
            // their own font.
            for (int i = 0; i < group.getChildCount(); i++) setFont(group.getChildAt(i), typeface);
        }
    }
}
