package com.solravex.inotyos11.view.control.group1;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.view.control.base.ConstraintLayoutBase;
import com.solravex.inotyos11.view.control.base.ImageBase;

/**
 * Row of four tiles that forwards their touch events into this container's press animations and a
 * single SettingListener.
 */
public class SettingView extends ConstraintLayoutBase {

    private Context context;

    private AirPlaneSettingView airPlaneView;
    private DataSettingView dataView;
    private WifiSettingView wifiView;
    private BluetoothSettingView bluetoothView;

    /**
     * Airplane and data clicks map to primary, Wi-Fi clicks to secondary, long presses on any tile
     * to tertiary, and Bluetooth clicks report its flag.
     */
    public interface SettingListener {
        void onPrimaryAction();
        void onSecondaryAction();
        void onTertiaryAction();
        void onBluetoothChanged(boolean b);
    }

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
        LayoutInflater.from(context).inflate(R.layout.view_setting, this, true);

        airPlaneView = findViewById(R.id.view_setting_airplane);
        dataView = findViewById(R.id.view_setting_data);
        wifiView = findViewById(R.id.view_setting_wifi);
        bluetoothView = findViewById(R.id.view_setting_bluetooth);

        airPlaneView.setOnAnimationListener(new ImageBase.TouchListener() {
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
                    listener.onPrimaryAction();
            }

            @Override
            public void onLongPressed() {
                // long press
                if(listener != null)
                    listener.onTertiaryAction();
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
                    listener.onPrimaryAction();
            }

            @Override
            public void onLongPressed() {
                // long press
                if(listener != null)
                    listener.onTertiaryAction();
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
                    listener.onSecondaryAction();
            }

            @Override
            public void onLongPressed() {
                // long press
                if(listener != null)
                    listener.onTertiaryAction();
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

           @Override
           public void onClicked() {
               // click
               if(listener != null)
                   listener.onBluetoothChanged(bluetoothView.isEnabled2());
           }

           @Override
           public void onLongPressed() {
               // long press
               if(listener != null)
                   listener.onTertiaryAction();
           }
       });
    }

    public void refreshAll() {
        this.dataView.refreshState();
        this.wifiView.refreshState();
        this.airPlaneView.refreshState();
        this.bluetoothView.refreshState();
    }

    /**
     * Each child registered a receiver in its constructor, so this must run exactly once before
     * the context is destroyed; a repeat call throws.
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
