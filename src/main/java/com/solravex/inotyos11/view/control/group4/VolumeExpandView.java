package com.solravex.inotyos11.view.control.group4;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.view.control.base.verticalseekbar.VerticalSeekBar;

import unnamed.VolumeController;

/**
 * Expanded volume panel with three seek bars: first for the music stream, second for the system
 * stream, and third for the ring stream. Each maps 0..255 onto its own stream maximum.
 */
public class VolumeExpandView extends ConstraintLayout {
    private Context context;
    private VerticalSeekBar firstSeekBar, secondSeekBar, thirdSeekBar;
    private ImageView firstIcon, secondIcon, thirdIcon;
    private int firstMax, secondMax, thirdMax;
    private int firstLevel, secondLevel, thirdLevel;

    public VolumeExpandView(Context context) {
        super(context);
        initView(context);
    }

    public VolumeExpandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VolumeExpandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.setting_expand_volume_layout, this, true);

        // Maxima are read once here, and the update methods divide by them.
        firstMax = VolumeController.getInstance(this.context).getMusicMaxVolume();
        thirdMax = VolumeController.getInstance(this.context).getRingMaxVolume();
        secondMax = VolumeController.getInstance(this.context).getSystemMaxVolume();

        secondSeekBar = findViewById(R.id.second_sb);
        firstSeekBar = findViewById(R.id.first_sb);
        thirdSeekBar = findViewById(R.id.third_sb);

        secondIcon = findViewById(R.id.second_ic);
        firstIcon = findViewById(R.id.first_ic);
        thirdIcon = findViewById(R.id.third_ic);


        // No update method is called in initView, so the bars keep their layout progress until a
        // caller refreshes them. Each listener below writes only user changes and then re-reads
        // its stream, so the bar snaps to the applied step.
        firstSeekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // For example, firstMax 15 and progress 200 give 15*200/255 = 11.
                    firstLevel = firstMax * progress / 255;
                    VolumeController.getInstance(context).setMusicVolume(firstLevel);
                    updateFirst();
                }
            }

            @Override
            public void onTrackingRelease(VerticalSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
            }
        });

        secondSeekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // For example, secondMax 7 and progress 100 give step 2, which is shown back
                    // as 2*255/7 = 72.
                    secondLevel = secondMax * progress / 255;
                    VolumeController.getInstance(context).setSystemVolume(secondLevel);
                    updateSecond();
                }
            }

            @Override
            public void onTrackingRelease(VerticalSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
            }

        });

        thirdSeekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    thirdLevel = thirdMax * progress / 255;
                    VolumeController.getInstance(context).setRingVolume(thirdLevel);
                    updateThird();
                }
            }

            @Override
            public void onTrackingRelease(VerticalSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
            }

        });
    }


    /**
     * Music step to 0..255. For example, step 11 of 15 gives 187, a fraction of 0.73 and the
     * loudest icon.
     */
    public void updateFirst() {
        firstLevel = VolumeController.getInstance(context).getMusicVolume() * 255 / firstMax;
        firstSeekBar.setProgress(firstLevel);

        final float val = firstLevel / 255f;
        if (val > 0f && val < 0.3f) {
            firstIcon.setImageResource(R.drawable.ic_volume_1);
        } else if (0.3f < val && val < 0.6f) {
            firstIcon.setImageResource(R.drawable.ic_volume_2);
        } else if (0.6f <= val) {
            firstIcon.setImageResource(R.drawable.ic_volume_3);
        } else if (val == 0f) {
            firstIcon.setImageResource(R.drawable.ic_volume_mute);
        }
    }

    /**
     * System-stream counterpart of updateFirst, with the same scaling and thresholds.
     */
    public void updateSecond() {
        secondLevel = VolumeController.getInstance(context).getSystemVolume() * 255 / secondMax;

        secondSeekBar.setProgress(secondLevel);

        final float val = secondLevel / 255f;
        if (val > 0f && val < 0.3f) {
            secondIcon.setImageResource(R.drawable.ic_volume_1);
        } else if (0.3f < val && val < 0.6f) {
            secondIcon.setImageResource(R.drawable.ic_volume_2);
        } else if (0.6f <= val) {
            secondIcon.setImageResource(R.drawable.ic_volume_3);
        } else if (val == 0f) {
            secondIcon.setImageResource(R.drawable.ic_volume_mute);
        }
    }

    /**
     * Ring-stream counterpart of updateFirst, with the same scaling and thresholds.
     */
    public void updateThird() {
        thirdLevel = VolumeController.getInstance(context).getRingVolume() * 255 / thirdMax;

        thirdSeekBar.setProgress(thirdLevel);

        final float val = thirdLevel / 255f;
        if (val > 0f && val < 0.3f) {
            thirdIcon.setImageResource(R.drawable.ic_volume_1);
        } else if (0.3f < val && val < 0.6f) {
            thirdIcon.setImageResource(R.drawable.ic_volume_2);
        } else if (0.6f <= val) {
            thirdIcon.setImageResource(R.drawable.ic_volume_3);
        } else if (val == 0f) {
            thirdIcon.setImageResource(R.drawable.ic_volume_mute);
        }
    }


}
