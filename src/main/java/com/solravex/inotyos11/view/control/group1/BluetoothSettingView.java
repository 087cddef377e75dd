/*
 * Shows a Bluetooth tile that reads the adapter's enabled state into a local flag, draws the
 * matching icon, and toggles Bluetooth when tapped. On a click the flag and icon flip at once.
 * ActionLauncher.toggleBluetooth and the TouchListener's onClicked both run 300 ms later, so a
 * listener reading isBluetoothOn sees the new flag. refreshState rereads the adapter and redraws,
 * replacing any flip the system did not follow. The receiver registered in init is released
 * through unregister.
 */
package com.solravex.inotyos11.view.control.group1;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.AttributeSet;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.view.control.base.ImageBase;

import unnamed.ActionLauncher;

@SuppressLint("AppCompatCustomView")
public class BluetoothSettingView extends ImageBase {

    private Context context;

    private BluetoothStateReceiver receiver;

    private IntentFilter intentFilter;

    /**
     * Mirror of the adapter state, set by readAdapterState and flipped ahead of the real toggle in
     * onClick, so between those two it can differ from the adapter.
     */
    private boolean enabled;

    private TouchListener animationListener;

    /**
     * Created in init on the constructing thread, so delayed click work runs on that thread's
     * looper.
     */
    private Handler handler;

    class BluetoothStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    public BluetoothSettingView(Context context) {
        super(context);
        init(context);
    }

    public BluetoothSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BluetoothSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        handler = new Handler();
        receiver = new BluetoothStateReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // The four actions cover adapter on/off and device connection changes; registration uses
        // the constructor context, which unregister must reuse.
        context.registerReceiver(receiver, intentFilter);

        // Draws the icon from the adapter at construction, so the tile shows real state before any
        // outside refresh.
        refreshState();
    }

    private void readAdapterState() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // devices without Bluetooth have no default adapter
        if(adapter == null || !adapter.isEnabled())
            this.enabled = false;
        else
            this.enabled = true;
    }

    private void updateIcon() {
        if(!enabled)
            setImageResource(R.drawable.ic_toggle_bluetooth_off);
        else
            setImageResource(R.drawable.ic_toggle_bluetooth_on);

    }

    @Override
    protected void onClick() {
        // Example: flag false, tap, flag becomes true and the on icon shows immediately; the
        // toggle itself waits 300 ms in the posted runnable.
        this.enabled = !this.enabled;
        updateIcon();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActionLauncher.toggleBluetooth();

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

    /**
     * Returns the local flag, not a fresh adapter read; call refreshState first when the live
     * value matters.
     */
    public boolean isBluetoothOn() {
        return enabled;
    }

    public void unregister() {
        if(receiver != null)
            context.unregisterReceiver(receiver);
    }

    public void refreshState() {
        readAdapterState();
        updateIcon();
    }

    public void setOnAnimationListener(TouchListener listener) {
        this.animationListener = listener;
    }
}
