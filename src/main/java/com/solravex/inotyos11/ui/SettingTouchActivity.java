/*
 * Lets the user tune the touch area of the overlays: its position (0 to 3), its width, and one
 * colour each for the control and the notification overlays. Each change goes out as a broadcast
 * on "broadcast_change_setting_touch_notification_clone". Its "change_type_notification_clone"
 * extra is 0 for position, 1 for width, 2 for the control colour and 3 for the notification
 * colour, and the value is also stored in PreferenceStore. onCreate reads the stored position, and
 * initViews restores width and colours before it attaches the listeners, so restoring sends no
 * broadcast. A static flag shows whether the screen is between resume and stop.
 */
package com.solravex.inotyos11.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.solravex.inotyos11.R;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import unnamed.PreferenceStore;

public class SettingTouchActivity extends AppCompatActivity {

    private ImageView backButton;
    private LinearLayout positionRow0, positionRow1, positionRow3, positionRow2;
    private RadioButton positionRadio0, positionRadio1, positionRadio3, positionRadio2;
    private SeekBar widthSeekBar;
    private ColorSeekBar controlColorSeekBar, notyColorSeekBar;
    /**
     * Set true in onResume and false in onStop rather than onPause, so it stays true while the
     * screen is paused but still visible.
     */
    public static boolean isActivityVisible = false;

    private View.OnClickListener onPositionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The back button shares this handler; none of the row checks match it, so only
            // onBackPressed runs.
            if (v == backButton) {
                onBackPressed();
            }
            if (v == positionRow0) {
                sendPositionChange(0);
            } else if (v == positionRow1) {
                sendPositionChange(1);
            } else if (v == positionRow3) {
                sendPositionChange(3);
            } else if (v == positionRow2) {
                sendPositionChange(2);
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener onWidthChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Every progress change, including ones not made by the user, is broadcast and stored
            // at once.
            sendWidthChange(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private ColorSeekBar.OnColorChangeListener controlColorListener = new ColorSeekBar.OnColorChangeListener() {
        @Override
        public void onColorChangeListener(int color, int alpha, int colorWithAlpha) {
            // Only colorWithAlpha is broadcast, but color and alpha are also stored on their own
            // because initViews restores the two bars from them.
            sendControlColorChange(colorWithAlpha);
            preferences.putInt("color_with_alpha_control_selected_notification_clone", colorWithAlpha);
            preferences.putInt("color_control_selected_notification_clone", color);
            preferences.putInt("alpha_control_selected_notification_clone", alpha);
        }
    };

    private ColorSeekBar.OnColorChangeListener notyColorListener = new ColorSeekBar.OnColorChangeListener() {
        @Override
        public void onColorChangeListener(int color, int alpha, int colorWithAlpha) {
            // Same as the control listener, using the noty keys and change type 3.
            sendNotyColorChange(colorWithAlpha);
            preferences.putInt("color_with_alpha_noty_selected_notification_clone", colorWithAlpha);
            preferences.putInt("color_noty_selected_notification_clone", color);
            preferences.putInt("alpha_noty_selected_notification_clone", alpha);
        }
    };

    private PreferenceStore preferences;
    /**
     * Width read in initViews, defaulting to half the screen width.
     */
    private int savedWidth;

    /**
     * Leaves exactly one radio checked for positions 0 to 3. Any other position leaves the radios
     * as they are.
     */
    private void updatePositionRadios(int position) {
        if (position == 0) {
            positionRadio0.setChecked(true);
            positionRadio1.setChecked(false);
            positionRadio3.setChecked(false);
            positionRadio2.setChecked(false);
        } else if (position == 1) {
            positionRadio0.setChecked(false);
            positionRadio1.setChecked(true);
            positionRadio3.setChecked(false);
            positionRadio2.setChecked(false);
        } else if (position == 2) {
            positionRadio0.setChecked(false);
            positionRadio1.setChecked(false);
            positionRadio3.setChecked(false);
            positionRadio2.setChecked(true);
        } else if (position == 3) {
            positionRadio0.setChecked(false);
            positionRadio1.setChecked(false);
            positionRadio3.setChecked(true);
            positionRadio2.setChecked(false);
        }
    }

    /**
     * Broadcasts first, then stores the value and updates the radios; the radios change only here
     * and in onCreate.
     */
    private void sendPositionChange(int position) {
        Intent intent = new Intent("broadcast_change_setting_touch_notification_clone");
        intent.putExtra("change_type_notification_clone", 0);
        intent.putExtra("position_touch_notification_clone", position);
        sendBroadcast(intent);

        preferences.putInt("position_touch_notification_clone", position);
        updatePositionRadios(position);
    }

    /**
     * Nothing else on the screen is updated here, because the seek bar already shows the value.
     */
    private void sendWidthChange(int width) {
        Intent intent = new Intent("broadcast_change_setting_touch_notification_clone");
        intent.putExtra("change_type_notification_clone", 1);
        intent.putExtra("size_touch_notification_clone", width);
        sendBroadcast(intent);
        preferences.putInt("width_touch_notification_clone", width);
    }

    /**
     * Colour values are not stored here; the colour listeners store them.
     */
    private void sendControlColorChange(int color) {
        Intent intent = new Intent("broadcast_change_setting_touch_notification_clone");
        intent.putExtra("change_type_notification_clone", 2);
        intent.putExtra("color_touch_notification_clone", color);
        sendBroadcast(intent);
    }

    private void sendNotyColorChange(int color) {
        Intent intent = new Intent("broadcast_change_setting_touch_notification_clone");
        intent.putExtra("change_type_notification_clone", 3);
        intent.putExtra("color_touch_notification_clone", color);
        sendBroadcast(intent);
    }

    private void initViews() {
        backButton = findViewById(R.id.back_button);
        positionRow0 = findViewById(R.id.position_row_0);
        positionRow1 = findViewById(R.id.position_row_1);
        positionRow3 = findViewById(R.id.position_row_3);
        positionRow2 = findViewById(R.id.position_row_2);
        positionRadio0 = findViewById(R.id.position_radio_0);
        positionRadio1 = findViewById(R.id.position_radio_1);
        positionRadio3 = findViewById(R.id.position_radio_3);
        positionRadio2 = findViewById(R.id.position_radio_2);
        widthSeekBar = findViewById(R.id.width_seekbar);
        // Width ranges from 0 to half the screen width; on a 1080 px wide screen both the maximum
        // and the default are 540.
        widthSeekBar.setMax(getResources().getDisplayMetrics().widthPixels / 2);
        savedWidth = preferences.getInt("width_touch_notification_clone", getResources().getDisplayMetrics().widthPixels / 2);
        widthSeekBar.setProgress(savedWidth);
        widthSeekBar.setOnSeekBarChangeListener(onWidthChangeListener);

        controlColorSeekBar = findViewById(R.id.control_color_seekbar);
        // When nothing is stored, the colour position defaults to 0 and alpha to 255.
        int controlColorSelected = preferences.getInt("color_control_selected_notification_clone", 0);
        controlColorSeekBar.setColorBarPosition(controlColorSelected);
        controlColorSelected = preferences.getInt("alpha_control_selected_notification_clone", 255);
        controlColorSeekBar.setAlphaBarPosition(controlColorSelected);
        controlColorSeekBar.setOnColorChangeListener(controlColorListener);

        notyColorSeekBar = findViewById(R.id.noty_color_seekbar);
        int notyColorSelected = preferences.getInt("color_noty_selected_notification_clone", 0);
        notyColorSeekBar.setColorBarPosition(notyColorSelected);
        notyColorSelected = preferences.getInt("alpha_noty_selected_notification_clone", 255);
        notyColorSeekBar.setAlphaBarPosition(notyColorSelected);
        notyColorSeekBar.setOnColorChangeListener(notyColorListener);

        backButton.setOnClickListener(onPositionClickListener);
        positionRow0.setOnClickListener(onPositionClickListener);
        positionRow1.setOnClickListener(onPositionClickListener);
        positionRow3.setOnClickListener(onPositionClickListener);
        positionRow2.setOnClickListener(onPositionClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_touch);
        preferences = new PreferenceStore(this);
        // Read before initViews but applied after it, because the radios exist only once initViews
        // has found them.
        int positionSelected = preferences.getInt("position_touch_notification_clone", 0);

        initViews();
        updatePositionRadios(positionSelected);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityVisible = false;
    }
}
