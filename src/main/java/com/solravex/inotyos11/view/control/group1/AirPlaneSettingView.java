/*
 * Shows an airplane-mode tile whose icon follows the system airplane-mode state and whose tap
 * opens the airplane settings screen. init registers a receiver for the standard airplane-mode
 * change broadcast, and each broadcast calls refreshState. refreshState picks the on or off
 * drawable from ActionLauncher.isAirplaneModeOn. Touch hooks from ImageBase are passed to an
 * optional TouchListener so the parent container can animate and react. The owner must call
 * unregister to release the registration made in the constructor.
 */
package com.solravex.inotyos11.view.control.group1;

import android.annotation.SuppressLint;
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
public class AirPlaneSettingView extends ImageBase {

    private Context context;

    private AirPlaneModeReceiver receiver;

    private IntentFilter intentFilter;

    private TouchListener animationListener;
    /**
     * Ignores the intent contents; each airplane-mode broadcast simply redraws the icon from
     * current state.
     */
    class AirPlaneModeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshState();
        }
    }

    public AirPlaneSettingView(Context context) {
        super(context);
        init(context);
    }

    public AirPlaneSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AirPlaneSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        receiver = new AirPlaneModeReceiver();
        intentFilter = new IntentFilter("android.intent.action.AIRPLANE_MODE");
        // Registered on the constructor context, so unregister must call unregisterReceiver on
        // that same context; the registration stays live until then.
        context.registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onClick() {
        ActionLauncher.openAirplaneSettings(context);

        // The Handler binds to the looper of the thread running onClick, so the listener callback
        // runs there 300 ms after the settings screen is launched.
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

    public void refreshState() {
        if(ActionLauncher.isAirplaneModeOn(context))
            setImageResource(R.drawable.ic_toggle_airplanemode_on);
        else
            setImageResource(R.drawable.ic_toggle_airplanemode_off);
    }

    public void unregister() {
        if(receiver != null)
            context.unregisterReceiver(receiver);
    }

    public void setOnAnimationListener(TouchListener listener) {
        this.animationListener = listener;
    }
}
