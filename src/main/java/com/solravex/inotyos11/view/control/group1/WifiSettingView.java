/*
 * Shows a Wi-Fi tile that keeps a local enabled flag read from WifiManager and draws the matching
 * icon. The constructor registers a receiver for connectivity, Wi-Fi state and signal-strength
 * actions and reads the current state once. A tap updates the flag and icon immediately, before
 * the system toggle in ActionLauncher.toggleWifi runs. refreshState rereads WifiManager and
 * redraws, replacing any flip the system did not follow. unregister releases the receiver.
 */
package com.solravex.inotyos11.view.control.group1;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.AttributeSet;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.view.control.base.ImageBase;

import unnamed.ActionLauncher;

@SuppressLint("AppCompatCustomView")
public class WifiSettingView extends ImageBase {

    private Context context;

    private WifiStateReceiver receiver;

    private IntentFilter intentFilter;

    /**
     * Mirror of WifiManager.isWifiEnabled at the last refresh, flipped ahead of the real toggle by
     * onClick.
     */
    private boolean enabled;

    private TouchListener animationListener;

    /**
     * Built in init, so delayed click work runs on the looper of the constructing thread.
     */
    private Handler handler;

    class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    public WifiSettingView(Context context) {
        super(context);
        init(context);
    }

    public WifiSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WifiSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        handler = new Handler();
        receiver = new WifiStateReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        // Registered on the constructor context; unregister must use the same one.
        context.registerReceiver(receiver, intentFilter);

        refreshState();
    }

    private void readWifiState() {
        // isWifiEnabled is true only in the fully enabled state, so enabling or disabling
        // transitions read as off here.
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(!manager.isWifiEnabled())
            this.enabled = false;
        else
            this.enabled = true;
    }

    private void updateIcon() {
        if(enabled)
            setImageResource(R.drawable.ic_toggle_wifi_on);
        else
            setImageResource(R.drawable.ic_toggle_wifi_off);
    }

    /**
     * Flips the icon, then toggles Wi-Fi after 300 ms and reports the click to the container.
     */
    @Override
    protected void onClick() {
        // Example: enabled true, tap, enabled false and the off icon shows; 300 ms later the
        // toggle runs and the container receives onWifiToggled.
        this.enabled = !this.enabled;
        updateIcon();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActionLauncher.toggleWifi(context);

                if(animationListener != null)
                    animationListener.onClicked();
            }
        }, 300);
    }

    @Override
    protected void onLongPress() {
        if (animationListener != null)
            animationListener.onLongPressed();
    }

    @Override
    protected void onPress() {
        if (animationListener != null)
            animationListener.onPressDown();
    }

    @Override
    protected void onRelease() {
        if (animationListener != null)
            animationListener.onPressUp();
    }

    public void unregister() {
        if(receiver != null)
            context.unregisterReceiver(receiver);
    }

    public void refreshState() {
        readWifiState();
        updateIcon();
    }

    public void setOnAnimationListener(TouchListener listener) {
        this.animationListener = listener;
    }
}
