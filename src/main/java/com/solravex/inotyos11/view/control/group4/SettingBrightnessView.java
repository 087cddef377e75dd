/*
 * Builds a compact brightness tile: a vertical seek bar that writes the screen brightness system
 * setting, an icon for the current level, and press and show/hide animations. A touch start grows
 * the tile. On API 23 and up without write permission, it also tells the click listener and asks
 * for WRITE_SETTINGS through ActionLauncher. Drags write only while the setting is writable.
 * Releasing shrinks the tile, and the long-press listener hears of a stopped track. The press,
 * release, show and hide animations each store their animator in the shared animator field.
 */
package com.solravex.inotyos11.view.control.group4;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.view.control.base.verticalseekbar.VerticalSeekBar;

import unnamed.ActionLauncher;
import unnamed.ClickSettingListener;
import unnamed.LongPressSeekbarListener;

public class SettingBrightnessView extends ConstraintLayout {
    private Context context;
    private VerticalSeekBar seekBar;
    private ImageView iconView;
    private LongPressSeekbarListener longClickSeekbarListener;
    private ClickSettingListener clickSettingListener;
    /**
     * True from the start of a press until release or a cancelled grow; the grow animation's end
     * callback checks it before settling to 1.05.
     */
    private boolean expanded;

    /**
     * Holds the last animation started by scaleUp, scaleDown, showAnimated or hideAnimated, so the
     * next press, show or hide can cancel it.
     */
    private ViewPropertyAnimator animator = null;

    public SettingBrightnessView(Context context) {
        super(context);
        initView(context);
    }

    public SettingBrightnessView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SettingBrightnessView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private int brightness = 0;

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.setting_brightness_layout, this, true);

        seekBar = findViewById(R.id.sb_brightness);
        iconView = findViewById(R.id.icon_brightness);

        // Fills the bar before its listener is attached, so the initial progress cannot be written
        // back to the setting.
        updateBrightness();   // update and bind the changes on & from screen to the seekbar
        seekBar.setOnSeekBarChangeListener(seekBarListener);

    }

    private VerticalSeekBar.OnSeekBarChangeListener seekBarListener = new VerticalSeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(VerticalSeekBar seekBar) {
            scaleUp();
            // Below API 23 no runtime check applies and nothing is requested; the tile still grows
            // either way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
                if (clickSettingListener != null) {
                    clickSettingListener.onClickSetting();
                }
                ActionLauncher.requestPermissions(context, new String[]{Manifest.permission.WRITE_SETTINGS});
            }
        }

        @Override
        public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
            // Drags write the raw progress as the brightness on API 23 and up only when permission
            // is held, and always below 23; otherwise the progress is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(context)) {
                if (fromUser) {
                    brightness = progress;
                    Settings.System.putInt(context.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS, brightness);
                    updateBrightness();

                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (fromUser) {
                    brightness = progress;
                    Settings.System.putInt(context.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS, brightness);
                    updateBrightness();
                }
            }
        }

        @Override
        public void onTrackingRelease(VerticalSeekBar seekBar) {
            scaleDown();
        }

        @Override
        public void onStopTrackingTouch(VerticalSeekBar seekBar) {
            // The seek bar stops tracking on a long hold; the long-press listener is told only
            // when the setting is writable, i.e. permission granted or API below 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(context)) {
                if (longClickSeekbarListener != null) {
                    longClickSeekbarListener.onLongClickSeekbar();
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (longClickSeekbarListener != null) {
                    longClickSeekbarListener.onLongClickSeekbar();
                }
            }
        }
    };

    private void scaleUp() {
        // The cancel comes before expanded is set, because the cancel callback clears expanded.
        if (animator != null) {
            animator.cancel();
        }
        expanded = true;
        animator = animate().scaleX(1.1f).scaleY(1.1f);
        animator.setDuration(200).setInterpolator(new DecelerateInterpolator());
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Grows to 1.1 and then, if the press is still held, settles back to 1.05; the
                // listener is cleared first so that this settle's own end does not trigger
                // another.
                if (expanded) {
                    animate().setListener(null).scaleX(1.05f).scaleY(1.05f).start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                expanded = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    private void scaleDown() {
        // View.animate() hands back the same animator for this view, so the grow listener is still
        // attached; clearing expanded first stops it from growing the view again when the shrink
        // ends.
        expanded = false;
        animator = animate().scaleX(1.0f).scaleY(1.0f);
        animator.setDuration(200).setInterpolator(new AccelerateInterpolator());
        animator.start();
    }


    public void updateBrightness() { // update the new screen brightness value
        try {
            brightness = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);

            // Uses the same 255-based thresholds as the expanded brightness view: 60 gives 0.235
            // and the dark icon, 180 gives 0.706 and the bright icon.
            final float val = brightness / 255f;
            if (val < 0.3f) {
                iconView.setImageResource(R.drawable.ic_dark_mode);
            } else if (0.3f < val && val < 0.6f) {
                iconView.setImageResource(R.drawable.ic_day_mode);
            } else if (0.6f <= val) {
                iconView.setImageResource(R.drawable.ic_bright_mode);
            }
            seekBar.setProgress(brightness);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void showAnimated() {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from 80% scale and full transparency, whatever state a cancelled animation left,
        // then grows and fades in over 300 ms.
        setScaleX(0.8f);
        setScaleY(0.8f);
        setAlpha(0.0f);
        animator = animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f);
        animator.setDuration(300).setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    public void hideAnimated() {
        if (animator != null) {
            animator.cancel();
        }
        // Hiding only fades the view and shrinks it to 80% over 300 ms; the view keeps its
        // visibility and layout space at alpha 0.
        setScaleX(1.0f);
        setScaleY(1.0f);
        setAlpha(1.0f);
        animator = animate().scaleX(0.8f).scaleY(0.8f).alpha(0.0f);
        animator.setDuration(300).setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    public void setOnClickSettingListener(ClickSettingListener clickSettingListener) {
        this.clickSettingListener = clickSettingListener;
    }

    public void setOnLongClickSeekbarListener(LongPressSeekbarListener longClickSeekbarListener) {
        this.longClickSeekbarListener = longClickSeekbarListener;
    }
}
