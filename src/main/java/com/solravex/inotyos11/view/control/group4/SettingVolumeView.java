/*
 * Builds a compact media-volume tile: a vertical seek bar whose 0–255 progress maps onto the music
 * stream's volume steps from VolumeController, an icon for the level, and the same press, release
 * and show/hide animations as the brightness tile. initView caches the music maximum, fills the
 * bar, then attaches the listener. A drag converts progress to a step, stores it and reads it back
 * through updateVolume, so the bar snaps to the nearest lower step.
 */
package com.solravex.inotyos11.view.control.group4;

import android.animation.Animator;
import android.content.Context;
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

import unnamed.VolumeController;
import unnamed.LongPressSeekbarListener;

public class SettingVolumeView extends ConstraintLayout {
    private Context context;
    private VerticalSeekBar seekBar;
    private ImageView iconView;
    private boolean expanded;
    private LongPressSeekbarListener longClickSeekbarListener;

    private ViewPropertyAnimator animator = null;
    /**
     * The music stream's maximum step, read once at setup and used as divisor and multiplier in
     * both directions.
     */
    private int maxVolume;

    public SettingVolumeView(Context context) {
        super(context);
        initView(context);
    }

    public SettingVolumeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SettingVolumeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Holds a volume step inside the drag handler but a 0–255 bar value after updateVolume.
     */
    private int volume;

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.setting_volume_layout, this, true);

        seekBar = findViewById(R.id.sb_volume);
        iconView = findViewById(R.id.icon_volume);
        maxVolume = VolumeController.getInstance(context).getMusicMaxVolume();

        updateVolume();

        seekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    private VerticalSeekBar.OnSeekBarChangeListener seekBarListener = new VerticalSeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(VerticalSeekBar seekBar) {
            scaleUp();
        }

        @Override
        public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Integer division truncates: with 15 steps, progress 100 gives 1500/255 = 5, and
                // updateVolume then shows 5*255/15 = 85 on the bar.
                volume = maxVolume * progress / 255;
                VolumeController.getInstance(context).setMusicVolume(volume);
                updateVolume();
            }
        }

        @Override
        public void onTrackingRelease(VerticalSeekBar seekBar) {
            scaleDown();
        }

        @Override
        public void onStopTrackingTouch(VerticalSeekBar seekBar) {
            // The seek bar stops tracking on a long hold, which always reports the long press.
            if (longClickSeekbarListener != null) {
                longClickSeekbarListener.onLongClickSeekbar();
            }
        }
    };

    private void scaleUp() {
        if (animator != null) {
            animator.cancel();
        }
        // The cancel comes before expanded is set, because the cancel callback clears expanded.
        expanded = true;
        animator = animate().scaleX(1.1f).scaleY(1.1f);
        animator.setDuration(200).setInterpolator(new DecelerateInterpolator());
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (expanded) {
                    // Settles to 1.05 only while the press is held, clearing the listener first so
                    // that this settle does not trigger it again.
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
        // Cleared first because the grow listener stays on the view's shared animator and would
        // otherwise grow the view again when this shrink ends.
        expanded = false;
        animator = animate().scaleX(1.0f).scaleY(1.0f);
        animator.setDuration(200).setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    public void updateVolume() {
        // Maps the current music step onto the bar's 0–255 range; for example, step 3 of 15 gives
        // 51.
        volume = VolumeController.getInstance(context).getMusicVolume() * 255 / maxVolume;
        seekBar.setProgress(volume);
        final float val = volume / 255f;
        // Exactly 0 shows the mute icon; 51 gives 0.2 and the lowest icon, and 200 gives 0.784 and
        // the loudest.
        if (val > 0f && val < 0.3f) {
            iconView.setImageResource(R.drawable.ic_volume_1);
        } else if (0.3f < val && val < 0.6f) {
            iconView.setImageResource(R.drawable.ic_volume_2);
        } else if (0.6f <= val) {
            iconView.setImageResource(R.drawable.ic_volume_3);
        } else if (val == 0f) {
            iconView.setImageResource(R.drawable.ic_volume_mute);
        }
    }

    public void showAnimated() {
        if (animator != null) {
            animator.cancel();
        }
        // Shows the tile by snapping it to 80% and transparent, then growing and fading it in over
        // 300 ms; hideAnimated runs the reverse and leaves the view at alpha 0 rather than
        // changing its visibility.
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
        setScaleX(1.0f);
        setScaleY(1.0f);
        setAlpha(1.0f);
        animator = animate().scaleX(0.8f).scaleY(0.8f).alpha(0.0f);
        animator.setDuration(300).setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    public void setOnLongClickSeekbarListener(LongPressSeekbarListener longClickSeekbarListener) {
        this.longClickSeekbarListener = longClickSeekbarListener;
    }
}
