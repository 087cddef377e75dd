/*
 * Hosts four tiles inflated from R.layout.view_setting and turns their touch events into one
 * container animation and one set of SettingListener callbacks. Each tile gets its own anonymous
 * ImageBase.TouchListener. Press down and up run the inherited container animations, while clicks
 * and long presses are forwarded to the listener if one is set. refreshAll and unregisterAll fan
 * out to the four tiles. unregisterAll must be called before the view is discarded to release the
 * broadcast receivers each tile registered in its constructor.
 */
package com.solravex.inotyos11.view.control.group1;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.view.control.base.ConstraintLayoutBase;
import com.solravex.inotyos11.view.control.base.ImageBase;

public class SettingView extends ConstraintLayoutBase {

    private Context context;

    private AirPlaneSettingView airPlaneView;
    private DataSettingView dataView;
    private WifiSettingView wifiView;
    private BluetoothSettingView bluetoothView;

    /**
     * Airplane and data clicks report an opened settings screen, a Wi-Fi click reports its toggle,
     * a long press on any tile is passed on, and Bluetooth clicks report its flag.
     */
    public interface SettingListener {
        void onSettingOpened();
        void onWifiToggled();
        void onTileLongPressed();
        void onBluetoothChanged(boolean on);
    }

    /**
     * Optional; every forwarding call checks it for null, so events with no listener are dropped.
     */
    private SettingListener listener;

    public SettingView(Context context) {
        super(context);
        initialize(context);
    }

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public SettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
        // Attaching to this root makes the tile views children of this layout, so the lookups
        // below find them by id.
        LayoutInflater.from(context).inflate(R.layout.view_setting, this, true);

        airPlaneView = findViewById(R.id.view_setting_airplane);
        dataView = findViewById(R.id.view_setting_data);
        wifiView = findViewById(R.id.view_setting_wifi);
        bluetoothView = findViewById(R.id.view_setting_bluetooth);

        // Tiles fire onClicked from inside their own 300 ms delayed callbacks, so click forwards
        // arrive that long after the tap rather than at release.
        airPlaneView.setOnAnimationListener(new ImageBase.TouchListener() {
            @Override
            public void onPressDown() {
                // animatePressDown and animatePressUp are inherited from ConstraintLayoutBase and
                // invoked on this container, so a press on any tile animates the same view.
                animatePressDown();
            }

            @Override
            public void onPressUp() {
                animatePressUp();
            }

            @Override
            public void onClicked() {
                // click
                if(listener != null)
                    listener.onSettingOpened();
            }

            @Override
            public void onLongPressed() {
                // long press
                if(listener != null)
                    listener.onTileLongPressed();
            }
        });

        dataView.setOnAnimationListener(new ImageBase.TouchListener() {
            @Override
            public void onPressDown() {
                // press down
                animatePressDown();
            }

            @Override
            public void onPressUp() {
                // press up
                animatePressUp();
            }

            @Override
            public void onClicked() {
                // click
                if(listener != null)
                    listener.onSettingOpened();
            }

            @Override
            public void onLongPressed() {
                // long press
                if(listener != null)
                    listener.onTileLongPressed();
            }
        });

        wifiView.setOnAnimationListener(new ImageBase.TouchListener() {
            @Override
            public void onPressDown() {
                animatePressDown();
            }

            @Override
            public void onPressUp() {
                animatePressUp();
            }

            @Override
            public void onClicked() {
                // click
                if(listener != null)
                    listener.onWifiToggled();
            }

            @Override
            public void onLongPressed() {
                // long press
                if(listener != null)
                    listener.onTileLongPressed();
            }
        });

       bluetoothView.setOnAnimationListener(new ImageBase.TouchListener() {
           @Override
           public void onPressDown() {
               animatePressDown();
           }

           @Override
           public void onPressUp() {
               animatePressUp();
           }

           // The tile flipped its flag before posting this callback, so isBluetoothOn returns the
           // post-tap value; example: off, tap, listener receives true.
           @Override
           public void onClicked() {
               // click
               if(listener != null)
                   listener.onBluetoothChanged(bluetoothView.isBluetoothOn());
           }

           @Override
           public void onLongPressed() {
               // long press
               if(listener != null)
                   listener.onTileLongPressed();
           }
       });
    }

    /**
     * Airplane and data tiles read no state in their constructors, so this call or a broadcast is
     * what first gives them a state-based icon; Wi-Fi and Bluetooth reread here as well.
     */
    public void refreshAll() {
        this.dataView.refreshState();
        this.wifiView.refreshState();
        this.airPlaneView.refreshState();
        this.bluetoothView.refreshState();
    }

    /**
     * Each tile unregisters from the context it was built with, so this pairs once with the
     * registrations made during construction.
     */
    public void unregisterAll() {
        this.wifiView.unregister();
        this.bluetoothView.unregister();
        this.dataView.unregister();
        this.airPlaneView.unregister();
    }

    public void setOnSettingListener(SettingListener listener) {
        this.listener = listener;
    }
}
