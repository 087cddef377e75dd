/*
 * Draws a colour bar above an alpha bar and turns touches into positions. A touch that goes down
 * below the midpoint between the bars moves the alpha position (0 to 255); any other touch moves
 * the colour position (0 to 100). Each down or move reports both positions and the interpolated
 * ARGB colour to the listener.
 */
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ColorSeekBarLog;

/**
 * Stand-in for the ColorSeekBar library (not served by the registries here), with only the
 * members the app calls. It draws a colour bar over an alpha bar; touching the upper bar picks the
 * colour bar position (0 to 100 along the colours below), the lower bar the alpha bar position
 * (0 to 255). The listener gets both positions and the picked ARGB colour with that alpha.
 */
public class ColorSeekBar extends View {

    private static final int[] COLORS = {0xFF000000, 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00,
            0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFFFFFF};
    private static final int MAX_COLOR_POSITION = 100;
    private static final int MAX_ALPHA_POSITION = 255;

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private int colorBarPosition = 0;
    private int alphaBarPosition = MAX_ALPHA_POSITION;
    private OnColorChangeListener listener;
    private boolean touchingAlphaBar;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF colorBar = new RectF();
    private final RectF alphaBar = new RectF();
    private final float barHeight;
    private final float thumbRadius;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        barHeight = 6 * density;
        thumbRadius = 10 * density;
        thumbPaint.setStrokeWidth(2 * density);
    }

    public void setColorBarPosition(int position) {
        colorBarPosition = Math.max(0, Math.min(MAX_COLOR_POSITION, position));
        invalidate();
    }

    public void setAlphaBarPosition(int position) {
        alphaBarPosition = Math.max(0, Math.min(MAX_ALPHA_POSITION, position));
        invalidate();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /** The colour at a colour bar position, interpolated between the two neighbouring colours. */
    private static int colorAt(int position) {
        float f = position * (COLORS.length - 1) / (float) MAX_COLOR_POSITION;
        int i = (int) f;
        if (i >= COLORS.length - 1) {
            return COLORS[COLORS.length - 1];
        }
        float t = f - i;
        int from = COLORS[i], to = COLORS[i + 1];
        return Color.rgb(
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }

    private int colorWithAlpha() {
        int color = colorAt(colorBarPosition);
        return Color.argb(alphaBarPosition, Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ColorSeekBarLog.logMeasureSpec(MeasureSpec.getMode(heightMeasureSpec));
        int height = (int) (4 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float left = getPaddingLeft() + thumbRadius;
        float right = Math.max(left + 1, w - getPaddingRight() - thumbRadius);
        float colorY = getPaddingTop() + thumbRadius;
        float alphaY = colorY + 2 * thumbRadius;
        colorBar.set(left, colorY - barHeight / 2, right, colorY + barHeight / 2);
        alphaBar.set(left, alphaY - barHeight / 2, right, alphaY + barHeight / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = colorAt(colorBarPosition);
        barPaint.setShader(new LinearGradient(colorBar.left, 0, colorBar.right, 0, COLORS, null,
                Shader.TileMode.CLAMP));
        canvas.drawRoundRect(colorBar, barHeight / 2, barHeight / 2, barPaint);
        barPaint.setShader(new LinearGradient(alphaBar.left, 0, alphaBar.right, 0,
                color & 0x00FFFFFF, color, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(alphaBar, barHeight / 2, barHeight / 2, barPaint);

        drawThumb(canvas, colorBar, colorBarPosition / (float) MAX_COLOR_POSITION, color);
        drawThumb(canvas, alphaBar, alphaBarPosition / (float) MAX_ALPHA_POSITION, colorWithAlpha());
    }

    private void drawThumb(Canvas canvas, RectF bar, float fraction, int color) {
        float cx = bar.left + fraction * bar.width();
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(color);
        canvas.drawCircle(cx, bar.centerY(), thumbRadius * 0.8f, thumbPaint);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setColor(Color.GRAY);
        canvas.drawCircle(cx, bar.centerY(), thumbRadius * 0.8f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchingAlphaBar = event.getY() > (colorBar.bottom + alphaBar.top) / 2;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through: the touch-down position is picked as well
            case MotionEvent.ACTION_MOVE:
                RectF bar = touchingAlphaBar ? alphaBar : colorBar;
                float fraction = Math.max(0f, Math.min(1f, (event.getX() - bar.left) / bar.width()));
                ColorSeekBarLog.log("touch " + (touchingAlphaBar ? "alpha " : "color ") + fraction);
                if (touchingAlphaBar) {
                    alphaBarPosition = Math.round(fraction * MAX_ALPHA_POSITION);
                } else {
                    colorBarPosition = Math.round(fraction * MAX_COLOR_POSITION);
                }
                invalidate();
                if (listener != null) {
                    listener.onColorChangeListener(colorBarPosition, alphaBarPosition, colorWithAlpha());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return true;
        }
    }
}
