/*
 * Shows the screen brightness system setting on a vertical seek bar with a level icon, and lets
 * the user change it or toggle automatic brightness. initView inflates the layout, fills the bar
 * from the stored value, then attaches listeners. A user drag writes the new value, and
 * updateBrightness reads it back to refresh the bar and icon. The mode button flips the stored
 * brightness mode between automatic and manual and enables or disables the bar to match.
 */
package com.solravex.inotyos11.view.control.group4;

import android.content.Context;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.view.control.base.verticalseekbar.VerticalSeekBar;

public class BrightnessExpandView extends ConstraintLayout {
    private Context context;
    private VerticalSeekBar seekBar;
    private ImageView iconView;
    private ImageView modeButton;

    private int brightness;

    public BrightnessExpandView(Context context) {
        super(context);
        initView(context);
    }

    public BrightnessExpandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BrightnessExpandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.setting_expand_brightness_layout, this, true);

        seekBar = findViewById(R.id.sb);
        modeButton = findViewById(R.id.mode_btn);
        iconView = findViewById(R.id.icon);

        // Runs before the listener is attached, so setting the initial progress here cannot reach
        // onProgressChanged.
        updateBrightness();   // update and bind the changes on & from screen to the seekbar

        seekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {}

            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags write the setting, and the progress is stored as the raw
                // brightness value; the read-back in updateBrightness then keeps the bar and icon
                // in line with what was stored.
                if (fromUser) {
                    brightness = progress;
                    Settings.System.putInt(context.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS, brightness);
                    updateBrightness();
                }
            }

            @Override
            public void onTrackingRelease(VerticalSeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {}
        });

        // Adjust auto-mode
        modeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int lightMode = Settings.System.getInt(context.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS_MODE);
                    // Any mode value other than automatic or manual leaves both the setting and
                    // the bar unchanged; a missing setting is only logged.
                    if (lightMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                        // Switch to manual mode
                        Settings.System.putInt(context.getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                        seekBar.setEnabled(true);
                    } else if (lightMode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                        // Switch to auto-mode
                        Settings.System.putInt(context.getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                        seekBar.setEnabled(false);
                    }
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Re-enables the bar on each successful read; a missing setting is only logged, leaving the
     * bar and icon as they were.
     */
    public void updateBrightness() { // Update the new screen brightness value
        try {
            brightness = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
            seekBar.setProgress(brightness);
            seekBar.setEnabled(true);
            // The raw value is scaled against 255 to choose the icon: 50 gives 0.196 and the dark
            // icon, 128 gives 0.502 and the day icon, and 200 gives 0.784 and the bright icon.
            final float val = brightness / 255f;
            if (val < 0.3f) {
                iconView.setImageResource(R.drawable.ic_dark_mode);
            } else if (0.3f < val && val < 0.6f) {
                iconView.setImageResource(R.drawable.ic_day_mode);
			} else if (0.6f <= val) {
                iconView.setImageResource(R.drawable.ic_bright_mode);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }
}
