package net.zalnemex.bulb.calendardialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TimePicker;

import net.zalnemex.iems.R;

import java.util.Calendar;

/**
 * A popup that picks a time window: a start and an end date and time, switched with two tabs.
 * It edits copies of the calendars it is given; the OK button calls the listener, which reads
 * the choice and dismisses the popup when it accepts it; Cancel closes it.
 */
public class PopupDateTimePick extends PopupWindow {

    private final Activity activity;

    private final Calendar beginCalendar;

    private final Calendar endCalendar;

    private final DatePicker datePicker;

    private final TimePicker timePicker;

    /** The calendar the pickers show and change. */
    private Calendar editing;

    public PopupDateTimePick(Activity activity, Calendar begin, Calendar end) {
        super(activity.getLayoutInflater().inflate(R.layout.date_time_pick, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        beginCalendar = (Calendar) begin.clone();
        endCalendar = (Calendar) end.clone();
        View view = getContentView();
        RadioButton beginTab = (RadioButton) view.findViewById(R.id.rb_begin);
        RadioButton endTab = (RadioButton) view.findViewById(R.id.rb_end);
        datePicker = (DatePicker) view.findViewById(R.id.pick_date);
        timePicker = (TimePicker) view.findViewById(R.id.timePicker1);
        timePicker.setIs24HourView(true);
        datePicker.init(begin.get(Calendar.YEAR), begin.get(Calendar.MONTH),
                begin.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker picker, int year, int month, int day) {
                editing.set(year, month, day);
            }
        });
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker picker, int hour, int minute) {
                editing.set(Calendar.HOUR_OF_DAY, hour);
                editing.set(Calendar.MINUTE, minute);
            }
        });
        beginTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit(beginCalendar);
            }
        });
        endTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit(endCalendar);
            }
        });
        view.findViewById(R.id.btn_datetime_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** The OK button's action. */
    public void setOnClickListener(View.OnClickListener listener) {
        getContentView().findViewById(R.id.btn_datetime_sure).setOnClickListener(listener);
    }

    /** Opens with the start (true) or the end (false) in the pickers. */
    public void show(boolean begin) {
        ((RadioButton) getContentView().findViewById(begin ? R.id.rb_begin : R.id.rb_end)).setChecked(true);
        edit(begin ? beginCalendar : endCalendar);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public Calendar getBeginCalendar() {
        return beginCalendar;
    }

    public Calendar getEndCalendar() {
        return endCalendar;
    }

    private void edit(Calendar calendar) {
        // The pickers call back while they are set, so the values are read before.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        editing = calendar;
        datePicker.updateDate(year, month, day);
        timePicker.setHour(hour);
        timePicker.setMinute(minute);
    }
}
