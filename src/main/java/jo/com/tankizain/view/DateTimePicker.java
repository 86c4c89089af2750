/*
 * A horizontal pair of text views showing one Calendar's date and time in the device's formats;
 * the setters change the calendar and redraw both views, and a click on either view goes to the
 * listener.
 */
package jo.com.tankizain.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Shows a date and a time side by side; a click on either part goes to the listener.
 */
public class DateTimePicker extends LinearLayout {

    public interface OnDateTimeClickListener {
        void onDateClicked(View view);
        void onTimeClicked(View view);
    }

    /**
     * Starts at the current moment; the constructor zeroes seconds and milliseconds, so times from
     * here fall on a whole minute unless a caller changes the calendar that getCalendar returns.
     */
    private final Calendar calendar = Calendar.getInstance();
    private final TextView date;
    private final TextView time;
    private OnDateTimeClickListener listener;

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The date view is added first, so it comes before the time.
        date = part(context);
        time = part(context);
        date.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before a listener is set are ignored.
                if (listener != null) listener.onDateClicked(v);
            }
        });
        time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onTimeClicked(v);
            }
        });
        show();
    }

    private TextView part(Context context) {
        TextView view = new TextView(context);
        // Padding is in pixels; the 32 on the right separates the date from the time.
        view.setPadding(0, 16, 32, 16);
        view.setTextSize(18);
        addView(view);
        return view;
    }

    private void show() {
        // Uses the device's locale and its 12- or 24-hour setting.
        date.setText(DateFormat.getDateFormat(getContext()).format(calendar.getTime()));
        time.setText(DateFormat.getTimeFormat(getContext()).format(calendar.getTime()));
    }

    /**
     * The month is zero-based as in Calendar, so 0 is January; the time of day is kept.
     */
    public void setDate(int year, int month, int day) {
        calendar.set(year, month, day);
        show();
    }

    public void setTime(int hour, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        show();
    }

    /**
     * Returns the live calendar, not a copy: changing it directly does not refresh the shown text
     * until the next setDate or setTime.
     */
    public Calendar getCalendar() {
        return calendar;
    }

    public Date getTime() {
        return calendar.getTime();
    }

    public void setOnDateTimeClickListener(OnDateTimeClickListener listener) {
        this.listener = listener;
    }
}
