package com.selrivio.tanklevel.core.utils.graphview;

import android.content.Context;

import com.jjoe64.graphview.helper.DateAsXAxisLabelFormatter;

import java.text.DateFormat;
import java.util.Locale;

/**
 * X values as dates in the given format; Y values, fuel percent, as whole percent.
 */
public class CustomLabelFormatter extends DateAsXAxisLabelFormatter {

    public CustomLabelFormatter(Context context, DateFormat dateFormat) {
        super(context, dateFormat);
    }

    @Override
    public String formatLabel(double value, boolean isValueX) {
        return isValueX ? super.formatLabel(value, true) : String.format(Locale.ENGLISH, "%d%%", Math.round(value));
    }
}
