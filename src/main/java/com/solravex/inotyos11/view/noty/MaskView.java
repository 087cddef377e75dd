package com.solravex.inotyos11.view.noty;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of the widget cards (search bar, next event, app suggestions): a card whose frosted
 * background (an ImageBackgroundView) shows the Notification Center's blurred wallpaper behind it.
 */
public class MaskView extends RelativeLayout {
    private ImageBackgroundView backgroundView;
    private NotyCenterView centerView;

    public MaskView(Context context) {
        super(context);
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewBackground(ImageBackgroundView backgroundView) {
        this.backgroundView = backgroundView;
    }

    public void setViewGroup(NotyCenterView centerView) {
        this.centerView = centerView;
        getBitmapBlur();
    }

    /**
     * Takes the panel's current blurred wallpaper and redraws the card's background slice with it.
     */
    public Bitmap getBitmapBlur() {
        if (centerView == null) {
            return null;
        }
        Bitmap blur = centerView.getBitmapBlur();
        if (backgroundView != null) {
            backgroundView.setBitmap(blur);
        }
        return blur;
    }
}
