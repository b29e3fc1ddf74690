/*
 * Shows two date pickers seeded from the given from and to calendars and turns the chosen days
 * into a range: getFrom gives the first day at 00:00:00 and getTo the last day at 23:59:59. The
 * done and cancel listeners are attached only in onCreateView, so they must be set before the
 * dialog is shown. getFrom and getTo read the pickers, so they need the view to exist.
 */
package com.renbevia.velderioModule.thirdviews;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.renbevia.velderioModule.R;

import java.util.Calendar;

/**
 * A dialog to choose a date range: the first and the last day, from 00:00:00 to 23:59:59.
 */
public class CustomCalendar extends DialogFragment {
    private Calendar from;
    private Calendar to;
    private DatePicker fromPicker;
    private DatePicker toPicker;
    private View.OnClickListener doneListener;
    private View.OnClickListener cancelListener;

    public CustomCalendar(Calendar from, Calendar to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_custom_calendar, container, false);
        fromPicker = (DatePicker) view.findViewById(R.id.calendar_from);
        toPicker = (DatePicker) view.findViewById(R.id.calendar_to);
        // Calendar and DatePicker both count months from 0, so the month passes through unchanged.
        fromPicker.updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        toPicker.updateDate(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
        view.findViewById(R.id.calendar_done).setOnClickListener(doneListener);
        view.findViewById(R.id.calendar_cancel).setOnClickListener(cancelListener);
        return view;
    }

    public void setDoneOnClickListener(View.OnClickListener listener) {
        doneListener = listener;
    }

    public void setCancelOnClickListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public Calendar getFrom() {
        return day(fromPicker, 0, 0, 0);
    }

    public Calendar getTo() {
        return day(toPicker, 23, 59, 59);
    }

    private static Calendar day(DatePicker picker, int hour, int minute, int second) {
        Calendar day = Calendar.getInstance();
        // The six-field set leaves the milliseconds of the current moment in place, so the times
        // carry those milliseconds too.
        day.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), hour, minute, second);
        return day;
    }
}
