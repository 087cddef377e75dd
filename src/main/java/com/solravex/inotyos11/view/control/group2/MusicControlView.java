/*
 * Turns the touch stages that ImageBase reports into calls on one TouchListener: press down, press
 * up, long press and click each go to the matching listener method. Until setOnAnimationListener
 * is called, or after it is given null, every stage is dropped and the button does nothing of its
 * own.
 */
package com.solravex.inotyos11.view.control.group2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.solravex.inotyos11.view.control.base.ImageBase;

/**
 * Button of the music tile; it only forwards its touch events to the tile's listener.
 */
@SuppressLint("AppCompatCustomView")
public class MusicControlView extends ImageBase {

    /**
     * The only receiver of the forwarded events. Replacing it takes effect from the next touch
     * stage.
     */
    private TouchListener animationListener;

    public MusicControlView(Context context) {
        super(context);
    }

    public MusicControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onPress() {
        if (animationListener != null)
            animationListener.onPressDown();
    }

    @Override
    protected void onRelease() {
        if (animationListener != null)
            animationListener.onPressUp();
    }

    @Override
    protected void onLongPress() {
        if (animationListener != null)
            animationListener.onLongPressed();
    }

    @Override
    protected void onClick() {
        if (animationListener != null)
            animationListener.onClicked();
    }

    public void setOnAnimationListener(TouchListener listener) {
        this.animationListener = listener;
    }
}
