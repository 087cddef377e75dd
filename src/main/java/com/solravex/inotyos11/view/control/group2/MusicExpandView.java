/*
 * Links a vertical slider to the music volume through VolumeController, in both directions. A user
 * drag turns the slider's 0..255 progress into a volume step and sets it. It then reads the volume
 * straight back, so the slider snaps to the step that was actually set. reloadVolume can also be
 * called on its own to show changes made elsewhere. maxVolume is read once when the view is built,
 * so both conversions use the same step count.
 */
package com.solravex.inotyos11.view.control.group2;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.view.control.base.verticalseekbar.VerticalSeekBar;

import unnamed.VolumeController;

/**
 * Expanded music panel: a vertical slider for the music stream, mapping 0..255 onto its steps
 * like the compact volume control.
 */
public class MusicExpandView extends ConstraintLayout {
    private Context context;
    private VerticalSeekBar seekBar;
    private ImageView iconView;
    /**
     * Step count of the music stream. It scales the slider level to a volume in one direction and
     * back in the other.
     */
    private int maxVolume;

    public MusicExpandView(Context context) {
        super(context);
        initView(context);
    }

    public MusicExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MusicExpandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.music_expand_view, this, true);

        seekBar = findViewById(R.id.music_expand_sb);
        iconView = findViewById(R.id.music_expand_ic);
        maxVolume = VolumeController.getInstance(context).getMusicMaxVolume();

        seekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                // Only changes flagged as coming from the user set the volume.
                if (fromUser) {
                    // Integer division rounds down. With 15 steps, progress 200 gives 15 * 200 /
                    // 255 = 3000 / 255 = 11.
                    VolumeController.getInstance(MusicExpandView.this.context).setMusicVolume(maxVolume * progress / 255);
                    // Reading back moves the slider onto the step just set. Step 11 of 15 shows as
                    // 11 * 255 / 15 = 187, not 200.
                    reloadVolume();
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
     * Shows the current music volume on the slider and picks the icon by its fraction.
     */
    public void reloadVolume() {
        int level = VolumeController.getInstance(context).getMusicVolume() * 255 / maxVolume;
        seekBar.setProgress(level);
        // The icon is picked by the fraction of full volume. With 15 steps, volume 4 gives level
        // 68, or about 0.27. That is under 0.3, so ic_volume_1 is shown.
        final float val = level / 255f;
        if (val == 0f) {
            iconView.setImageResource(R.drawable.ic_volume_mute);
        } else if (val < 0.3f) {
            iconView.setImageResource(R.drawable.ic_volume_1);
        } else if (val < 0.6f) {
            iconView.setImageResource(R.drawable.ic_volume_2);
        } else {
            iconView.setImageResource(R.drawable.ic_volume_3);
        }
    }
}
