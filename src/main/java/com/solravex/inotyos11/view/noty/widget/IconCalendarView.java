/*
 * Shows today's abbreviated weekday name and two-digit day of month, like a calendar app icon. The
 * date is read once during construction and changes only when a caller invokes updateDate again.
 */
package com.solravex.inotyos11.view.noty.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solravex.inotyos11.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class IconCalendarView extends LinearLayout {
    private Context context;

    private TextView dayNameView;
    private TextView dayNumberView;

    public IconCalendarView(Context context) {
        super(context);
        initView(context);
    }

    public IconCalendarView(Context context,
                            @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IconCalendarView(Context context,
                            @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.clone_lockscreen_notification_widget_icon_calendar, this, true);
        dayNameView = findViewById(R.id.tv_day_name);
        dayNumberView = findViewById(R.id.tv_day_number);

        updateDate();
    }

    /**
     * Reads the clock on each call and formats with the default locale. On a Tuesday the 5th this
     * gives something like "Tue" and "05", since "dd" pads to two digits.
     */
    public void updateDate() {
        final Calendar currentDate = Calendar.getInstance();
        final SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEE");
        final SimpleDateFormat dayNumberFormat = new SimpleDateFormat("dd");
        dayNameView.setText(dayNameFormat.format(currentDate.getTime()));
        dayNumberView.setText(dayNumberFormat.format(currentDate.getTime()));
    }
}
