/*
 * Shows a wifi strength icon while wifi is on, and swaps it for a mobile network-generation text
 * from ActionLauncher while wifi is off. Setup inflates the layout and registers an inner receiver
 * for connectivity changes and for wifi being switched on or off. Each broadcast re-reads the wifi
 * state from WifiManager and redraws either the icon or the text. release() unregisters that
 * receiver, and StatusBarView calls it when the whole row is released.
 */
package com.solravex.inotyos11.view.status;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solravex.inotyos11.R;

import unnamed.ActionLauncher;

@SuppressLint("AppCompatCustomView")
public class WifiView extends RelativeLayout {

    private Context context;

    private WifiBroadCast wifiReceiver;

    private ImageView wifiIcon;
    private TextView wifiText;


    public WifiView(Context context) {
        super(context);
        initView(context);
    }

    public WifiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WifiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context ctx) {
        context = ctx;

        LayoutInflater.from(context).inflate(R.layout.view_wifi, this, true);
        wifiIcon = findViewById(R.id.wifi_icon_image);
        wifiText = findViewById(R.id.wifi_text_view);

        registerWifiReceiver();
    }

    private void registerWifiReceiver() {
        wifiReceiver = new WifiBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // The filter is copied into a new IntentFilter before registering. Both actions carry over
        // to the copy.
        context.registerReceiver(wifiReceiver, new IntentFilter(filter));
    }

    public void release() {
        if (wifiReceiver != null)
            context.unregisterReceiver(wifiReceiver);
    }


    public class WifiBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // The state comes from WifiManager rather than from the intent, so either action leads
            // to the same full redraw.
            WifiManager wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // When no WifiManager is available, the broadcast changes nothing and the previous
            // icon or text stays.
            if (wifiManager != null) {
                if (wifiManager.isWifiEnabled()) {
                    // Undoes the swap to text made while wifi was off.
                    wifiIcon.setVisibility(VISIBLE);
                    wifiText.setVisibility(GONE);
                    WifiInfo info = wifiManager.getConnectionInfo();
                    // The RSSI is mapped onto levels 0 to 99. For example, 80 shows wifi_4, 60
                    // shows wifi_3 and 30 shows wifi_2.
                    int level = WifiManager.calculateSignalLevel(info.getRssi(), 100);

                    try {
                        if (level >= 75) {
                            wifiIcon.setImageResource(R.drawable.wifi_4);
                        } else if (level >= 50) {
                            wifiIcon.setImageResource(R.drawable.wifi_3);
                        } else if (level >= 25) {
                            wifiIcon.setImageResource(R.drawable.wifi_2);
                        }
                    } catch (ArithmeticException ae) {
                        ae.printStackTrace();
                    }
                } else {
                    // Wifi off swaps the icon for the mobile network generation, e.g. 4G.
                    wifiIcon.setVisibility(GONE);
                    wifiText.setVisibility(VISIBLE);
                    wifiText.setText(ActionLauncher.getNetworkGeneration(ctx));
                }
            }
        }
    }

}
