/*
 * Shows a mobile-data tile whose icon follows ActionLauncher.isMobileDataOn and whose tap opens
 * the data usage screen. Connectivity, Wi-Fi state and signal-strength broadcasts each reach
 * refreshState through the inner receiver, so the icon is redrawn on any network change, not only
 * on data switching. Taps launch the screen first and report onClicked to the optional
 * TouchListener 300 ms later. Press, release and long press are relayed at once, and unregister
 * releases the receiver registered in the constructor.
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
public class DataSettingView extends ImageBase {

    private Context context;

    private DataStateReceiver receiver;

    private IntentFilter intentFilter;

    private TouchListener animationListener;

    /**
     * Ignores the intent contents; every matching broadcast just rereads the data state.
     */
    class DataStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshState();
        }
    }

    public DataSettingView(Context context) {
        super(context);
        init(context);
    }

    public DataSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DataSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        receiver = new DataStateReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        // Uses the constructor context; unregister has to call unregisterReceiver on the same
        // context.
        context.registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onClick() {
        ActionLauncher.openDataUsage(context);

        // A new Handler on the calling thread's looper delays only the listener callback, not the
        // screen launch.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(animationListener != null)
                    animationListener.onClicked();
            }
        }, 300);
    }

    @Override
    protected void onLongPress() {
        if(animationListener != null)
            animationListener.onLongPressed();
    }

    @Override
    protected void onPress() {
        if(animationListener != null)
            animationListener.onPressDown();
    }

    @Override
    protected void onRelease() {
        if(animationListener != null)
            animationListener.onPressUp();
    }

    public void unregister() {
        if (receiver != null)
            context.unregisterReceiver(receiver);
    }

    /**
     * Public so the container can force a redraw; it is also the receiver's only action.
     */
    public void refreshState() {
        if(ActionLauncher.isMobileDataOn(context))
            setImageResource(R.drawable.ic_toggle_data_on);
        else
            setImageResource(R.drawable.ic_toggle_data_off);
    }

    public void setOnAnimationListener(TouchListener listener) {
        this.animationListener = listener;
    }
}
