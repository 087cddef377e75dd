/*
 * Shows the battery charge as text plus an icon that reflects charging and power-save state. Setup
 * inflates the layout, then registers an inner receiver for battery-change broadcasts. Each
 * broadcast rewrites the text, picks one of three icons and sets the icon's image level. release()
 * unregisters that receiver, and the owner must call it before dropping the view, as StatusBarView
 * does.
 */
package com.solravex.inotyos11.view.status;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solravex.inotyos11.R;

public class BatteryView extends FrameLayout {

    private Context context;

    private BatteryReceiver batteryReceiver;

    private LinearLayout.LayoutParams levelParams;
    private ImageView batteryIcon;
    private TextView levelText;

    private PowerManager powerManager;

    public BatteryView(Context context) {
        super(context);
        initView(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context ctx) {
        context = ctx;

        LayoutInflater.from(context).inflate(R.layout.view_battery, this, true);
        levelText = findViewById(R.id.battery_level_text);
        levelParams = (LinearLayout.LayoutParams) levelText.getLayoutParams();
        batteryIcon = findViewById(R.id.battery_icon_image);

        batteryReceiver = new BatteryReceiver();
        // This broadcast is sticky, so the receiver gets the last battery state right after
        // registering and the view fills without waiting for a change.
        context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
    }

    public void release() {
        if (batteryReceiver != null)
            context.unregisterReceiver(batteryReceiver);
    }


    class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing level extra reads as 0. The raw value goes straight into the text with a
            // percent sign, for example 57 shows as "57%".
            final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            final int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

            // A full battery still counts as charging, so a plugged-in phone at 100% keeps the
            // charging icon.
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

            levelText.setText(String.valueOf(level) + "%");

            if (isCharging) {
                batteryIcon.setImageResource(R.drawable.battery_ios_charging);
            } else {
                // Power-save mode is only checked when not charging, and only on API 21 and up,
                // where isPowerSaveMode exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && powerManager.isPowerSaveMode()) {
                    batteryIcon.setImageResource(R.drawable.battery_ios_powersave);
                } else {
                    batteryIcon.setImageResource(R.drawable.battery_ios_main);
                }
            }

            // Integer division gives the icon a level from 0 to 10, for example 57 gives 5 and 9
            // gives 0.
            batteryIcon.setImageLevel(level / 10);
        }
    }

}
