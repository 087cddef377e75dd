/*
 * A base for image controls that turns raw touches into press, release, click and long-press
 * callbacks for subclasses. A down reports onPress and schedules a long-press check after the
 * system long-press timeout. An up or cancel removes that check and reports onRelease. An up
 * inside the padded area also reports onClick, unless the long press has already fired. The
 * longPressed flag links the delayed runnable to the release step. Touch handling itself runs no
 * animation, and the scale helpers are left for subclasses to call.
 */
package com.solravex.inotyos11.view.control.base;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public abstract class ImageBase extends ImageView {

    public interface TouchListener {
        void onClicked();
        void onPressUp();
        void onLongPressed();
        void onPressDown();
    }

    private boolean longPressed;
    /**
     * Created in init on the thread that constructs the view, so longPressRunnable runs on that
     * thread's looper.
     */
    private Handler handler;
    private boolean pressed;
    private ViewPropertyAnimator animator = null;

    public ImageBase(Context context) {
        super(context);
        init(context);
    }

    public ImageBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        handler = new Handler();
    }

    /**
     * True when the point lies in the content area inside the padding, edges included; with a
     * width of 100 and 10 padding on each side, x from 10 to 90 passes.
     */
    private boolean isPointInside(float x, float y) {
        if (x < getPaddingLeft()) return false;
        if (x > getWidth() - getPaddingRight()) return false;
        if (y > getHeight() - getPaddingBottom()) return false;
        if (y < getPaddingTop()) return false;
        return true;
    }

    protected abstract void onPress();
    protected abstract void onRelease();
    protected abstract void onLongPress();
    protected abstract void onClick();

    protected void animatePressDown() {
        // Cancel before setting pressed, because cancelling a running press-down fires its
        // onAnimationCancel, which clears the flag.
        if (animator != null) animator.cancel();
        pressed = true;
        float scaleLevel = 1.15f;
        animator = animate().scaleX(scaleLevel).scaleY(scaleLevel);
        animator.setDuration(200).setInterpolator(new DecelerateInterpolator());
        animator.setListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {}
            @Override public void onAnimationRepeat(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
                if (pressed) {
                    float scaleLevel = 1.1f;
                    // The listener is removed so that the end of this settle animation does not
                    // run onAnimationEnd again and loop.
                    animate().setListener(null).scaleX(scaleLevel).scaleY(scaleLevel).start();
                }
            }
            @Override public void onAnimationCancel(Animator animation) {
                pressed = false;
            }
        });
        animator.start();
    }

    protected void animatePressUp() {
        if (animator != null) animator.cancel();
        pressed = false;
        float scaleLevel = 1.0f;
        animator = animate().scaleX(scaleLevel).scaleY(scaleLevel);
        animator.setDuration(200).setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onPress();
                // If no up or cancel arrives within the timeout, longPressRunnable fires and marks
                // the gesture as a long press.
                handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Removing the callback first keeps a long press from firing after the finger has
                // lifted or a parent has taken the gesture.
                handler.removeCallbacks(longPressRunnable);
                onRelease();
                // A release after a long press, or a cancelled gesture, does not count as a click
                if (event.getAction() == MotionEvent.ACTION_UP && isPointInside(event.getX(), event.getY())) {
                    if (!longPressed) onClick();
                }
                // Reset here so the next gesture starts without the long-press mark.
                longPressed = false;
                break;
        }
        return true;
    }

    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            // Set before the callback so that the later release sees it and skips onClick.
            longPressed = true;
            onLongPress();
        }
    };
}
