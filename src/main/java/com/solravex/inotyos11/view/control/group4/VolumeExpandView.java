/*
 * Shows three vertical seek bars, for the music, system and ring streams, each mapping 0–255
 * progress onto its stream's volume steps through VolumeController, with a level icon beside each.
 * initView caches each stream's maximum, binds the bars and icons, and attaches one listener per
 * bar. A user drag converts progress to a step, stores it and calls that stream's update method.
 * The three public update methods are the only place here that reads levels from the controller,
 * so the bars show current volumes only after one of them or a drag has run.
 */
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

public class VolumeExpandView extends ConstraintLayout {
    private Context context;
    private VerticalSeekBar musicSeekBar, systemSeekBar, ringSeekBar;
    private ImageView musicIcon, systemIcon, ringIcon;
    /**
     * The maximum step of each stream, read once at setup; each is a divisor in its update method
     * and a multiplier in its listener.
     */
    private int musicMax, systemMax, ringMax;
    /**
     * Each holds a volume step inside its drag handler but a 0–255 bar value after its update
     * method runs.
     */
    private int musicLevel, systemLevel, ringLevel;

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

        musicMax = VolumeController.getInstance(this.context).getMusicMaxVolume();
        ringMax = VolumeController.getInstance(this.context).getRingMaxVolume();
        systemMax = VolumeController.getInstance(this.context).getSystemMaxVolume();

        // The music bar and icon use the first slot ids, system the second and ring the third,
        // whatever the order of these lookups.
        systemSeekBar = findViewById(R.id.second_sb);
        musicSeekBar = findViewById(R.id.first_sb);
        ringSeekBar = findViewById(R.id.third_sb);

        systemIcon = findViewById(R.id.second_ic);
        musicIcon = findViewById(R.id.first_ic);
        ringIcon = findViewById(R.id.third_ic);


        // The music, system and ring listeners differ only in stream and maximum; none of them
        // reacts to touch start, release or stop.
        musicSeekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // For example, musicMax 15 and progress 200 give 15*200/255 = 11.
                    musicLevel = musicMax * progress / 255;
                    // The controller receives the truncated step, and updateMusicVolume then reads
                    // it back so the bar lands on that step's exact position rather than on the
                    // raw drag value.
                    VolumeController.getInstance(context).setMusicVolume(musicLevel);
                    updateMusicVolume();
                }
            }

            @Override
            public void onTrackingRelease(VerticalSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
            }
        });

        systemSeekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // For example, systemMax 7 and progress 100 give step 2, which is shown back
                    // as 2*255/7 = 72.
                    systemLevel = systemMax * progress / 255;
                    VolumeController.getInstance(context).setSystemVolume(systemLevel);
                    updateSystemVolume();
                }
            }

            @Override
            public void onTrackingRelease(VerticalSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
            }

        });

        ringSeekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Ring uses the same truncating mapping: with ringMax 7, full progress 255
                    // gives step 7, while any progress up to 36 gives step 0.
                    ringLevel = ringMax * progress / 255;
                    VolumeController.getInstance(context).setRingVolume(ringLevel);
                    updateRingVolume();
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


    public void updateMusicVolume() {
        // Scales the stored step back to the bar's range: step 4 of 15 gives 4*255/15 = 68, so val
        // is 0.267 and the lowest icon is shown.
        musicLevel = VolumeController.getInstance(context).getMusicVolume() * 255 / musicMax;
        musicSeekBar.setProgress(musicLevel);

        final float val = musicLevel / 255f;
        if (val > 0f && val < 0.3f) {
            musicIcon.setImageResource(R.drawable.ic_volume_1);
        } else if (0.3f < val && val < 0.6f) {
            musicIcon.setImageResource(R.drawable.ic_volume_2);
        } else if (0.6f <= val) {
            musicIcon.setImageResource(R.drawable.ic_volume_3);
        } else if (val == 0f) {
            musicIcon.setImageResource(R.drawable.ic_volume_mute);
        }
    }

    /**
     * System-stream counterpart of updateMusicVolume, with the same scaling and thresholds.
     */
    public void updateSystemVolume() {
        // For example, system step 7 of 7 gives 255 and the loudest icon.
        systemLevel = VolumeController.getInstance(context).getSystemVolume() * 255 / systemMax;

        systemSeekBar.setProgress(systemLevel);

        final float val = systemLevel / 255f;
        if (val > 0f && val < 0.3f) {
            systemIcon.setImageResource(R.drawable.ic_volume_1);
        } else if (0.3f < val && val < 0.6f) {
            systemIcon.setImageResource(R.drawable.ic_volume_2);
        } else if (0.6f <= val) {
            systemIcon.setImageResource(R.drawable.ic_volume_3);
        } else if (val == 0f) {
            systemIcon.setImageResource(R.drawable.ic_volume_mute);
        }
    }

    /**
     * Ring-stream counterpart of updateMusicVolume, with the same scaling and thresholds.
     */
    public void updateRingVolume() {
        // Ring step 0 gives 0 and the mute icon for any positive ringMax.
        ringLevel = VolumeController.getInstance(context).getRingVolume() * 255 / ringMax;

        ringSeekBar.setProgress(ringLevel);

        final float val = ringLevel / 255f;
        if (val > 0f && val < 0.3f) {
            ringIcon.setImageResource(R.drawable.ic_volume_1);
        } else if (0.3f < val && val < 0.6f) {
            ringIcon.setImageResource(R.drawable.ic_volume_2);
        } else if (0.6f <= val) {
            ringIcon.setImageResource(R.drawable.ic_volume_3);
        } else if (val == 0f) {
            ringIcon.setImageResource(R.drawable.ic_volume_mute);
        }
    }


}
