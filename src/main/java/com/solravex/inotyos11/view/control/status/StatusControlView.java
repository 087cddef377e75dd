package com.solravex.inotyos11.view.control.status;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.view.control.base.RelativeLayoutAnimation;

import unnamed.ActionLauncher;

/**
 * Status row at the top of the panel: carrier, Wi-Fi, Bluetooth, rotation lock and battery. The
 * icons show only while their feature is on; the battery follows its broadcast between resume and
 * pause.
 */
public class StatusControlView extends RelativeLayoutAnimation {

    private Context context;
    private TextView carrierText;
    private ImageView wifiIcon;
    private ImageView bluetoothIcon;
    private ImageView rotateIcon;
    private TextView batteryText;
    private BatteryReceiver batteryReceiver;

    class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            if (level >= 0 && scale > 0) {
                batteryText.setText(level * 100 / scale + "%");
            }
        }
    }

    public StatusControlView(Context context) {
        super(context);
        init(context);
    }

    public StatusControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StatusControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_control_status, this, true);
        carrierText = (TextView) findViewById(R.id.control_status_carrier);
        wifiIcon = (ImageView) findViewById(R.id.control_status_wifi);
        bluetoothIcon = (ImageView) findViewById(R.id.control_status_bluetooth);
        rotateIcon = (ImageView) findViewById(R.id.control_status_rotate);
        batteryText = (TextView) findViewById(R.id.control_status_battery);
        refreshIcons();
    }

    /**
     * Shows the Bluetooth icon for the state the Bluetooth tile reports, which may run ahead of
     * the adapter.
     */
    public void updateBluetoothIcon(boolean bluetoothOn) {
        bluetoothIcon.setVisibility(bluetoothOn ? View.VISIBLE : View.GONE);
    }

    /**
     * Rereads carrier, Wi-Fi, Bluetooth and rotation lock from the system.
     */
    public void refreshIcons() {
        carrierText.setText(ActionLauncher.getSimOperatorName(context));
        wifiIcon.setVisibility(ActionLauncher.isWifiEnabled(context) ? View.VISIBLE : View.GONE);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        updateBluetoothIcon(adapter != null && adapter.isEnabled());
        refreshRotateIcon();
    }

    public void refreshRotateIcon() {
        rotateIcon.setVisibility(ActionLauncher.isAutoRotateDisabled(context) ? View.VISIBLE : View.GONE);
    }

    /**
     * The battery broadcast is sticky, so registering delivers the current level at once.
     */
    public void resume() {
        refreshIcons();
        if (batteryReceiver == null) {
            batteryReceiver = new BatteryReceiver();
            context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    public void pause() {
        if (batteryReceiver != null) {
            context.unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
    }
}
