package com.solravex.inotyos11.view.control.base.verticalseekbar.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Vertical slider drawn as a rounded box filled from the bottom, with progress 0..255. A drag
 * moves the level by the distance the finger travels; holding still for the long-press timeout
 * stops tracking instead. Subclasses receive the touch stages through the hooks below.
 */
public abstract class BaseVerticalSeekBar extends View {
    private static final int MAX = 255;

    private int progress;
    private Paint trackPaint;
    private Paint progressPaint;
    private RectF bounds = new RectF();
    private Path clipPath = new Path();
    private Handler handler;
    private int touchSlop;

    private float downY;
    private float downPercent;
    /**
     * False once a long hold has stopped tracking, so later moves of the same touch are ignored.
     */
    private boolean tracking;
    private boolean moved;

    public BaseVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new Handler();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(Color.argb(90, 255, 255, 255));
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(Color.WHITE);
    }

    public abstract void onStartTracking();

    public abstract void onTrackingMove();

    /**
     * Called when the finger is held still for the long-press timeout.
     */
    public abstract void onStopTracking();

    /**
     * Called when the finger lifts, whether or not a long hold happened.
     */
    public abstract void onTrackingRelease();

    /**
     * Sets the level from a fraction of the height, clamped to 0..1.
     */
    public void updateProgress(float percent, boolean fromUser) {
        if (percent < 0f) percent = 0f;
        if (percent > 1f) percent = 1f;
        progress = Math.round(percent * MAX);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        updateProgress(progress / (float) MAX, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) * 0.25f;
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        canvas.drawRect(bounds, trackPaint);
        canvas.drawRect(0, getHeight() * (1f - progress / (float) MAX), getWidth(), getHeight(), progressPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downPercent = progress / (float) MAX;
                tracking = true;
                moved = false;
                onStartTracking();
                handler.postDelayed(longHoldRunnable, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) break;
                if (!moved && Math.abs(event.getY() - downY) > touchSlop) {
                    // Once the finger travels, the touch is a drag and no long hold can follow.
                    moved = true;
                    handler.removeCallbacks(longHoldRunnable);
                }
                if (moved && getHeight() > 0) {
                    updateProgress(downPercent + (downY - event.getY()) / getHeight(), true);
                    onTrackingMove();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longHoldRunnable);
                tracking = false;
                onTrackingRelease();
                break;
        }
        return true;
    }

    private Runnable longHoldRunnable = new Runnable() {
        @Override
        public void run() {
            tracking = false;
            onStopTracking();
        }
    };
}
