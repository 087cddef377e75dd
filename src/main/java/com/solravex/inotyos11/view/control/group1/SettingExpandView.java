/*
 * Builds an expanded grid of six setting icons from R.layout.view_settingexpand and routes every
 * tap through one click listener that matches the tapped view by identity. Airplane, data and NFC
 * taps hand off to ActionLauncher and then notify the optional SettingExpandListener. Wi-Fi,
 * Bluetooth and hotspot taps toggle through ActionLauncher, flip a local flag and redraw that icon
 * without notifying the listener. initialize only seeds the three flags; icons get state-based
 * drawables from refreshAll or after a tap.
 */
package com.solravex.inotyos11.view.control.group1;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.solravex.inotyos11.R;

import unnamed.ActionLauncher;

public class SettingExpandView extends ConstraintLayout {

    private Context context;

    private ImageView airPlaneIcon;
    private ImageView dataIcon;
    private ImageView nfcIcon;
    private ImageView wifiIcon;
    private ImageView bluetoothIcon;
    private ImageView hotspotIcon;

    /**
     * Local mirrors of the toggleable features; flipped on tap without rereading, and overwritten
     * with fresh reads by refreshAll.
     */
    private boolean wifiOn;
    private boolean bluetoothOn;
    private boolean hotspotOn;

    public interface SettingExpandListener {
        void onSettingOpened();
    }

    /**
     * Optional; when null, the settings-opened notification is skipped.
     */
    private SettingExpandListener listener;

    public SettingExpandView(Context context) {
        super(context);
        initialize(context);
    }

    public SettingExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public SettingExpandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
        // attachToRoot is true, so the inflated children become children of this layout and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.view_settingexpand, this, true);

        airPlaneIcon = findViewById(R.id.view_settingexpand_image_airplane);
        dataIcon = findViewById(R.id.view_settingexpand_image_data);
        wifiIcon = findViewById(R.id.view_settingexpand_image_wifi);
        bluetoothIcon = findViewById(R.id.view_settingexpand_image_bluetooth);
        hotspotIcon = findViewById(R.id.view_settingexpand_image_hotspot);
        nfcIcon = findViewById(R.id.view_settingexpand_image_nfc);

        // clickListener is a field initializer, which Java runs right after super() returns and
        // before initialize, so it is already set here.
        airPlaneIcon.setOnClickListener(clickListener);
        dataIcon.setOnClickListener(clickListener);
        wifiIcon.setOnClickListener(clickListener);
        bluetoothIcon.setOnClickListener(clickListener);
        hotspotIcon.setOnClickListener(clickListener);
        nfcIcon.setOnClickListener(clickListener);

        hotspotOn = ActionLauncher.isHotspotOn();
        bluetoothOn = ActionLauncher.isBluetoothEnabled();
        wifiOn = ActionLauncher.isWifiEnabled(context);
    }

    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views are compared by reference, so only these six fields can match; any other view
            // does nothing.
            if(v == airPlaneIcon) {
                ActionLauncher.openAirplaneSettings(context);

                if(listener != null)
                    listener.onSettingOpened();
            } else if(v == dataIcon) {
                ActionLauncher.openDataUsage(context);

                if(listener != null)
                    listener.onSettingOpened();
            } else if(v == wifiIcon) {
                ActionLauncher.toggleWifi(context);
                // The flag flips without checking the result; example: wifiOn true, tap, wifiOn
                // false and the off icon shows until refreshAll rereads it.
                wifiOn = !wifiOn;
                updateWifiIcon();
            } else if(v == bluetoothIcon) {
                ActionLauncher.toggleBluetooth();
                bluetoothOn = !bluetoothOn;
                updateBluetoothIcon();
            } else if(v == hotspotIcon) {
                ActionLauncher.toggleHotspot();
                hotspotOn = !hotspotOn;
                updateHotspotIcon();
            } else if(v == nfcIcon) {
                ActionLauncher.toggleNfc(context);

                if(listener != null)
                    listener.onSettingOpened();
            }
        }
    };

    private void updateHotspotIcon() {
        if(hotspotOn)
            this.hotspotIcon.setImageResource(R.drawable.ic_toggle_hotspot_on);
        else
            this.hotspotIcon.setImageResource(R.drawable.ic_toggle_hotspot_off);
    }

    private void updateBluetoothIcon() {
        if(bluetoothOn)
            this.bluetoothIcon.setImageResource(R.drawable.ic_toggle_bluetooth_on);
        else
            this.bluetoothIcon.setImageResource(R.drawable.ic_toggle_bluetooth_off);
    }

    private void updateWifiIcon() {
        if(wifiOn)
            this.wifiIcon.setImageResource(R.drawable.ic_toggle_wifi_on);
        else
            this.wifiIcon.setImageResource(R.drawable.ic_toggle_wifi_off);
    }

    /**
     * Airplane, data and NFC icons are drawn straight from ActionLauncher reads, while the other
     * three go through their flags so later taps flip from the freshly read value.
     */
    public void refreshAll() {
        if(ActionLauncher.isAirplaneModeOn(context))
            this.airPlaneIcon.setImageResource(R.drawable.ic_toggle_airplanemode_on);
        else
            this.airPlaneIcon.setImageResource(R.drawable.ic_toggle_airplanemode_off);

        if(ActionLauncher.isMobileDataOn(context))
            this.dataIcon.setImageResource(R.drawable.ic_toggle_data_on);
        else
            this.dataIcon.setImageResource(R.drawable.ic_toggle_data_off);

        if(ActionLauncher.isNfcOn(context))
            this.nfcIcon.setImageResource(R.drawable.ic_toggle_nfc_on);
        else
            this.nfcIcon.setImageResource(R.drawable.ic_toggle_nfc_off);

        hotspotOn = ActionLauncher.isHotspotOn();
        bluetoothOn = ActionLauncher.isBluetoothEnabled();
        wifiOn = ActionLauncher.isWifiEnabled(context);

        updateWifiIcon();
        updateBluetoothIcon();
        updateHotspotIcon();
    }

    public void setOnSettingExpandListener(SettingExpandListener listener) {
        this.listener = listener;
    }
}
