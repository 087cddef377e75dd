package com.solravex.inotyos11.view.noty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Frosted background of one notification row. The row's MaskItemNotyView gives it the card's
 * shape, so it draws a plain rectangle; it is redrawn when the list scrolls, since its slice of the
 * blurred wallpaper follows its position.
 */
public class ImageBackgroundItemView extends ImageBackgroundView {
    private View itemView;

    public ImageBackgroundItemView(Context context) {
        super(context);
        cornerRadius = 0;
    }

    public ImageBackgroundItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cornerRadius = 0;
    }

    public ImageBackgroundItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cornerRadius = 0;
    }

    /**
     * The list row this background belongs to.
     */
    public void setItemView(View itemView) {
        this.itemView = itemView;
        invalidate();
    }

    /**
     * Redraws the slice after the row moved. A row that has been taken out of its list is skipped;
     * relayout also asks for a new layout pass.
     */
    public void refresh(boolean relayout) {
        if (itemView != null && itemView.getParent() == null) {
            return;
        }
        if (relayout) {
            requestLayout();
        }
        invalidate();
    }
}
