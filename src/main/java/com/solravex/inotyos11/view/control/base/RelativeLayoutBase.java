/*
 * A base for RelativeLayout controls that reports press, release and click to subclasses and
 * offers scale animations. A down calls onPress. An up or cancel calls onRelease, and an up inside
 * the padded area also calls onClick. animatePressDown and animatePressUp share the pressed flag
 * with the listener set on the view's animator. animateIn and animateOut reset scale and alpha
 * before fading. Every animation method first cancels the one stored in animator, and onTouchEvent
 * itself starts no animation.
 */
package com.solravex.inotyos11.view.control.base;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

public abstract class RelativeLayoutBase extends RelativeLayout {
    private ViewPropertyAnimator animator = null;
    private boolean pressed;
    public RelativeLayoutBase(Context context) {
        super(context);
    }

    public RelativeLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Accepts points within the padding bounds, edges included; for example, a height of 60 with 5
     * top and bottom padding accepts y from 5 to 55.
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
    protected abstract void onClick();

    protected void animatePressDown() {
        // Cancelling first lets the old press-down listener clear pressed before it is set true
        // again.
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
                    // Settles from 1.15 to 1.1 only while the view is still pressed; clearing the
                    // listener keeps this step from triggering itself again.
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

    public void animateIn() {
        if (animator != null) animator.cancel();
        setScaleX(0.8f);
        setScaleY(0.8f);
        setAlpha(0f);
        animator = animate().scaleX(1).scaleY(1).alpha(1f).setDuration(300).setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    public void animateOut() {
        // Forced start values make the hide always run from full size and opaque down to 0.8 and
        // transparent.
        if (animator != null) animator.cancel();
        setScaleX(1f);
        setScaleY(1f);
        setAlpha(1f);
        animator = animate().scaleX(0.8f).scaleY(0.8f).alpha(0f).setDuration(300).setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onPress();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onRelease();
                // Release is always reported, click only when the finger lifts inside the padded
                // area; a CANCEL is no click.
                if (event.getAction() == MotionEvent.ACTION_UP && isPointInside(event.getX(), event.getY())) {
                    onClick();
                }
                break;
        }
        // Consuming the down is what makes the matching up or cancel arrive here.
        return true;
    }
}
