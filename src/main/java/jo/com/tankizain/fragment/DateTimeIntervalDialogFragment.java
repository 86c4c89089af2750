/*
 * Shows a dialog where the user picks a start and an end date-time, each held in a DateTimePicker
 * view whose date and time parts open the platform DatePickerDialog and TimePickerDialog to edit
 * that same view. The initial values come from the fragment arguments as epoch seconds, falling
 * back to the current time when absent. The listener is resolved in onAttach, before the dialog is
 * built, and later receives either the two Dates on OK or a cancel notice from onCancel.
 */
package jo.com.tankizain.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

import jo.com.tankizain.R;
import jo.com.tankizain.view.DateTimePicker;

public class DateTimeIntervalDialogFragment extends DialogFragment {

    /**
     * Set in onAttach and called from the OK button and from onCancel, so it must be resolved
     * before either can run.
     */
    OnDateTimeIntervalListener mListener;

    private DateTimePicker from;
    private DateTimePicker to;
    /**
     * Both pickers share these two fields, so each tap replaces the reference with the newest
     * picker dialog.
     */
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;

    /**
     * Receives the chosen interval, or the cancelling of the dialog.
     */
    public interface OnDateTimeIntervalListener {
        void onDateTimeInterval(Date from, Date to);
        void onDateTimeCanceled();
    }

    /**
     * An empty bundle still makes getArguments() non-null in onCreateDialog, where both missing
     * keys then default to the current time.
     */
    public static DateTimeIntervalDialogFragment newInstance() {
        DateTimeIntervalDialogFragment newFragment = new DateTimeIntervalDialogFragment();

        Bundle args = new Bundle();
        newFragment.setArguments(args);

        return newFragment;
    }

    /**
     * Both dates must be non-null; integer division drops milliseconds, so for example 1500 ms is
     * stored as 1 s and restored as 1000 ms.
     */
    public static DateTimeIntervalDialogFragment newInstance(Date from, Date to) {
        DateTimeIntervalDialogFragment newFragment = new DateTimeIntervalDialogFragment();

        // Times are stored in seconds
        Bundle args = new Bundle();
        args.putLong("from", from.getTime() / 1000);
        args.putLong("to", to.getTime() / 1000);

        newFragment.setArguments(args);

        return newFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A target fragment, when set, takes priority over the host context as the listener.
        Fragment targetFragment = getTargetFragment();

        if (targetFragment != null) {
            try {
                mListener = (OnDateTimeIntervalListener) targetFragment;
            } catch (ClassCastException e) {
                // Rethrown with a message naming the class that lacks the interface, instead of
                // the bare cast failure.
                throw new ClassCastException(targetFragment.getClass().toString()
                        + " must implement DateTimeIntervalDialogFragment.OnDateTimeIntervalListener");
            }

        } else {
            try {
                mListener = (OnDateTimeIntervalListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString()
                        + " must implement DateTimeIntervalDialogFragment.OnDateTimeIntervalListener");
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reads seconds and falls back to now in seconds, so newInstance() with no dates opens
        // with both ends at the current time.
        long timeFrom = getArguments().getLong("from", Calendar.getInstance().getTimeInMillis() / 1000);

        Calendar calendarFrom = Calendar.getInstance();
        calendarFrom.clear(Calendar.SECOND);
        // Converts the stored seconds back to milliseconds.
        calendarFrom.setTimeInMillis(timeFrom * 1000);

        long timeTo = getArguments().getLong("to", Calendar.getInstance().getTimeInMillis() / 1000);

        Calendar calendarTo = Calendar.getInstance();
        calendarTo.clear(Calendar.SECOND);
        calendarTo.setTimeInMillis(timeTo * 1000);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_date_time_interval, null);

        from = (DateTimePicker)view.findViewById(R.id.date_time_from);
        // Calendar.MONTH is zero-based and is passed unchanged; the DatePickerDialog callback
        // below also reports a zero-based month, so values round-trip consistently.
        from.setDate(calendarFrom.get(Calendar.YEAR), calendarFrom.get(Calendar.MONTH), calendarFrom.get(Calendar.DAY_OF_MONTH));
        from.setTime(calendarFrom.get(Calendar.HOUR_OF_DAY), calendarFrom.get(Calendar.MINUTE));
        from.setOnDateTimeClickListener(new DateTimePicker.OnDateTimeClickListener() {
            @Override
            public void onDateClicked(View view) {
                // The picker is seeded from the view's own calendar, so it opens on whatever date
                // the view currently shows, not the original argument.
                datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        from.setDate(year, monthOfYear, dayOfMonth);
                    }
                }, from.getCalendar().get(Calendar.YEAR), from.getCalendar().get(Calendar.MONTH), from.getCalendar().get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show();
            }

            @Override
            public void onTimeClicked(View view) {
                timePickerDialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        from.setTime(hourOfDay, minute);
                    }
                }, from.getCalendar().get(Calendar.HOUR_OF_DAY), from.getCalendar().get(Calendar.MINUTE), true);

                timePickerDialog.show();

            }
        });

        to = (DateTimePicker)view.findViewById(R.id.date_time_to);
        to.setDate(calendarTo.get(Calendar.YEAR), calendarTo.get(Calendar.MONTH), calendarTo.get(Calendar.DAY_OF_MONTH));
        to.setTime(calendarTo.get(Calendar.HOUR_OF_DAY), calendarTo.get(Calendar.MINUTE));
        to.setOnDateTimeClickListener(new DateTimePicker.OnDateTimeClickListener() {
            @Override
            public void onDateClicked(View view) {
                // Same wiring as the start picker, but every read and write goes to the end view.
                datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        to.setDate(year, monthOfYear, dayOfMonth);
                    }
                }, to.getCalendar().get(Calendar.YEAR), to.getCalendar().get(Calendar.MONTH), to.getCalendar().get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show();
            }

            @Override
            public void onTimeClicked(View view) {
                timePickerDialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        to.setTime(hourOfDay, minute);
                    }
                }, to.getCalendar().get(Calendar.HOUR_OF_DAY), to.getCalendar().get(Calendar.MINUTE), true);

                timePickerDialog.show();
            }
        });

        // Only a positive button is added, so closing without OK goes through back or an outside
        // tap and thus onCancel.
        return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog)
                .setTitle(R.string.date_time_interval)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The interval is read from the views at the moment OK is pressed, so
                        // every edit made through the picker dialogs is included.
                        mListener.onDateTimeInterval(from.getTime(), to.getTime());
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only back and outside taps cancel; OK and a dismissal as the view is torn down, for
        // example on rotation, do not reach onDateTimeCanceled.
        mListener.onDateTimeCanceled();

        // The listener is notified before the framework's own cancel handling runs.
        super.onCancel(dialog);
    }
}
