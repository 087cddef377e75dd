/*
 * Builds the status bar row: it inflates a layout holding the signal, wifi and battery views and a
 * clock, and keeps the clock and signal current through broadcasts. The clock is rewritten at
 * setup, on each minute tick, and on a time or zone change. An airplane-mode change makes the
 * signal view rebuild its state. release() unregisters both receivers and then releases the three
 * child views, so one call from the owner stops every listener in the row.
 */
package com.solravex.inotyos11.view.status;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solravex.inotyos11.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.IconUtils;

public class StatusBarView extends RelativeLayout {

    private Context context;

    private WaveView waveView;
    private WifiView wifiView;
    private BatteryView batteryView;

    private TextView timeView;
    private SimpleDateFormat timeFormat;


    private BroadcastReceiver airplaneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            waveView.updateSignal();
        }
    };

    private BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTime();
        }
    };


    public StatusBarView(Context context) {
        super(context);
        initView(context);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StatusBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context ctx) {
        context = ctx;

        LayoutInflater.from(context).inflate(R.layout.view_statusbar, this, true);

        waveView = findViewById(R.id.wave_view);
        wifiView = findViewById(R.id.wifi_view);
        batteryView = findViewById(R.id.battery_view);

        timeView = findViewById(R.id.time_text);
        // HH:mm with Locale.US gives a 24-hour clock with ASCII digits whatever the device locale,
        // for example 14:05 at five past two in the afternoon.
        timeFormat = new SimpleDateFormat("HH:mm", Locale.US);

        context.registerReceiver(airplaneReceiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));

        IntentFilter filter = new IntentFilter();
        // The minute tick is only sent to receivers registered in code, so it has to be registered
        // here rather than in the manifest.
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        context.registerReceiver(timeReceiver, filter);

        // Fills the clock right away, since the first tick can be up to a minute away.
        updateTime();
    }

    private void updateTime() {
        // The device's zone may have changed since the formatter was made.
        timeFormat.setTimeZone(TimeZone.getDefault());
        timeView.setText(timeFormat.format(System.currentTimeMillis()));
    }

    public void release() {
        if (airplaneReceiver != null)
            context.unregisterReceiver(airplaneReceiver);

        if (timeReceiver != null)
            context.unregisterReceiver(timeReceiver);

        // The children registered their own listeners with the system, so each must be released
        // here as well.
        batteryView.release();
        wifiView.release();
        waveView.release();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // super.onMeasure measures the children and sets the width. The height is then replaced
        // with the value IconUtils.getStatusBarHeight returns, whatever the layout asked for.
        setMeasuredDimension(getMeasuredWidth(), IconUtils.getStatusBarHeight(context));
    }

}
