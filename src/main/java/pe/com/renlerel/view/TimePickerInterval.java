/*
 * Keeps one step size in interval and converts at every boundary: a real minute is divided by it
 * going in, and a step index is multiplied by it coming out.
 */
package pe.com.renlerel.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * Spinner time picker whose minutes go in steps of an interval; callers set and receive real
 * minutes, the view maps them to its steps.
 */
public class TimePickerInterval extends TimePicker {

    private int interval = 1;

    public TimePickerInterval(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimePickerMinuteInterval(int minutes) {
        NumberPicker picker = findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));
        // Without the platform's minute spinner, or for a step of 0 or 1, nothing changes and
        // interval keeps its value.
        if (picker == null || minutes <= 1) {
            return;
        }
        // Read before interval changes, so the minute is still converted with the old step.
        int minuto = getCurrentMinute();
        interval = minutes;
        // Number of steps in an hour: for 15 it is 59/15+1 = 4, labelled 00, 15, 30, 45.
        String[] valores = new String[59 / minutes + 1];
        for (int i = 0; i < valores.length; i++) {
            valores[i] = String.format(Locale.getDefault(), "%02d", i * minutes);
        }
        picker.setMinValue(0);
        // The old labels are cleared before the range is resized, so the picker never pairs the
        // new range with a label array of another length.
        picker.setDisplayedValues(null);
        picker.setMaxValue(valores.length - 1);
        picker.setDisplayedValues(valores);
        setCurrentMinute(minuto);
    }

    @Override
    public void setCurrentMinute(Integer currentMinute) {
        // Rounds down to a step: 37 with interval 15 gives index 2, which shows as 30.
        super.setCurrentMinute(currentMinute / interval);
    }

    @Override
    public Integer getCurrentMinute() {
        return super.getCurrentMinute() * interval;
    }

    @Override
    public void setOnTimeChangedListener(final OnTimeChangedListener listener) {
        super.setOnTimeChangedListener((view, hourOfDay, minute) -> listener.onTimeChanged(view, hourOfDay, minute * interval));
    }
}
