/*
 * An ImageView that clips everything it draws to a rounded rectangle covering its whole bounds.
 */
package com.solravex.inotyos11.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class ImageCustom extends ImageView {
    public ImageCustom(Context context) {
        super(context);
    }
    public ImageCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ImageCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Corner radius in pixels, used for both the x and the y radius of every corner.
     */
    private float cornerRadius=24;

    @Override
    protected void onDraw(Canvas canvas) {

        Path path = new Path();
        int width = getWidth();
        int height = getHeight();

        // The path is rebuilt each frame from the current size. The clip is applied before
        // super.onDraw, so the image is drawn only inside the rounded shape.
        path.addRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
