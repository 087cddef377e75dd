package com.solravex.inotyos11.view.noty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import unnamed.IconUtils;

/**
 * Frosted card background: draws the part of the Notification Center's blurred wallpaper that lies
 * under this view, so the card looks like blurred glass over the panel's wallpaper, then a light
 * tint over it. The bitmap covers the whole NotyCenterView (stretched, like the panel's own
 * background), so the slice is found from this view's window position relative to the panel's.
 */
public class ImageBackgroundView extends View {
    private Bitmap bitmap;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint tintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final int[] location = new int[2];
    private final int[] centerLocation = new int[2];
    /** Corner radius of the card in pixels; 0 draws a plain rectangle (a parent mask shapes it). */
    protected float cornerRadius;

    public ImageBackgroundView(Context context) {
        super(context);
        init(context);
    }

    public ImageBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        cornerRadius = IconUtils.dpToPx(context, 13);
        tintPaint.setColor(0xA6FFFFFF);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * The nearest NotyCenterView above this view, or null when the view is not inside one.
     */
    private View findCenter() {
        ViewParent parent = getParent();
        while (parent instanceof View) {
            if (parent instanceof NotyCenterView) {
                return (View) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        canvas.save();
        if (cornerRadius > 0) {
            clipPath.reset();
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            View center = findCenter();
            if (center == null) {
                center = getRootView();
            }
            getLocationInWindow(location);
            center.getLocationInWindow(centerLocation);
            if (center.getWidth() > 0 && center.getHeight() > 0) {
                // Window offsets include the panel's slide, so the slice stays put while it moves.
                canvas.translate(centerLocation[0] - location[0], centerLocation[1] - location[1]);
                canvas.scale((float) center.getWidth() / bitmap.getWidth(),
                        (float) center.getHeight() / bitmap.getHeight());
                canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            }
        }
        canvas.restore();
        if (cornerRadius > 0) {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, tintPaint);
        } else {
            canvas.drawRect(bounds, tintPaint);
        }
    }
}
