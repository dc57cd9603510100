/*
 * Builds two NumberPicker wheels side by side in a container, one for the year and one for the
 * zero-based month, and reads their values back. create clamps the bounds and starting values
 * against the current date before filling the wheels, so the getters only return a year from the
 * minimum to the current year and a month from 0 to 11.
 */
package com.calranix.unitpay.module.transaction.txrecord;

import android.os.Build;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Year and month wheels put into a container. Months are zero-based, as in Calendar and the
 * records list.
 */
public class WheelDatePicker {

    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;

    private WheelDatePicker(NumberPicker yearWheel, NumberPicker monthWheel) {
        this.yearWheel = yearWheel;
        this.monthWheel = monthWheel;
    }

    /**
     * Fills container with the wheels, set to year and month. A year of 0 (no month chosen yet)
     * starts on the current month. The years run from minYear, or ten years back when minYear is
     * 0, to the current year. textSize is in pixels.
     */
    public static WheelDatePicker create(LinearLayout container, int year, int month, int minYear, float textSize) {
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        // A minimum in the future is treated like 0: with current year Y, a minYear of Y+3 becomes
        // Y-10.
        if (minYear <= 0 || minYear > currentYear) {
            minYear = currentYear - 10;
        }
        // Only year decides this; any month passed along with year 0 is replaced too.
        if (year <= 0) {
            year = currentYear;
            month = now.get(Calendar.MONTH);
        }

        // Old views are removed, so calling create twice on one container doesn't stack wheels.
        container.removeAllViews();
        container.setOrientation(LinearLayout.HORIZONTAL);

        NumberPicker yearWheel = createWheel(container, textSize);
        yearWheel.setMinValue(minYear);
        yearWheel.setMaxValue(currentYear);
        // A year above the current one shows the current year, one below minYear shows minYear.
        yearWheel.setValue(Math.max(minYear, Math.min(year, currentYear)));

        NumberPicker monthWheel = createWheel(container, textSize);
        String[] monthNames = new String[12];
        for (int i = 0; i < 12; i++) {
            // Labels read 01 to 12 while the values stay 0 to 11; Locale.US keeps the digits ASCII
            // whatever the device locale.
            monthNames[i] = String.format(Locale.US, "%02d", i + 1);
        }
        monthWheel.setMinValue(0);
        monthWheel.setMaxValue(11);
        monthWheel.setDisplayedValues(monthNames);
        // Out-of-range months are pulled in rather than rejected, e.g. 12 shows as label 12 (value
        // 11) and -1 as 01.
        monthWheel.setValue(Math.max(0, Math.min(month, 11)));

        return new WheelDatePicker(yearWheel, monthWheel);
    }

    private static NumberPicker createWheel(LinearLayout container, float textSize) {
        NumberPicker wheel = new NumberPicker(container.getContext());
        // Keeps focus off the inner text field, so values are scrolled and can't be typed.
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Scrolling stops at the ends instead of wrapping from the last value to the first.
        wheel.setWrapSelectorWheel(false);
        // NumberPicker.setTextSize exists only from API 29; older systems keep the default size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextSize(textSize);
        }
        // Width 0 with weight 1 splits the container's width equally between the wheels.
        container.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    public int getYear() {
        return yearWheel.getValue();
    }

    /**
     * Zero-based.
     */
    public int getMonth() {
        return monthWheel.getValue();
    }
}
