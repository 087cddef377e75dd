/*
 * Gives a ConstraintLayout a press effect and show and hide animations, all run through the view's
 * ViewPropertyAnimator, which is held in one field. A touch down grows the layout to 1.15. If the
 * finger is still down when that ends, it settles at 1.1. An up or cancel shrinks it back to 1.0.
 * The pressed flag is shared between the touch methods and the animation listener, and each
 * animation method cancels the running one before it starts, so a new call always takes over from
 * the last.
 */
package com.solravex.inotyos11.view.control.base;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

@SuppressLint("AppCompatCustomView")
public class ConstraintLayoutBase extends ConstraintLayout {
    /**
     * The last animation started, kept so that the next call can cancel it before setting new
     * targets.
     */
    private ViewPropertyAnimator animator = null;
    private boolean pressed;
    public ConstraintLayoutBase(Context context) {
        super(context);
    }

    public ConstraintLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayoutBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void animatePressDown() {
        // Cancel first, because cancelling an earlier press-down fires its onAnimationCancel,
        // which clears pressed; pressed is therefore set only after the cancel.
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
                    // The listener is cleared so that this settle step does not call
                    // onAnimationEnd again and restart itself.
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
        // Start values are forced so the show always runs from 0.8 scale and fully transparent up
        // to full size, whatever state an interrupted animation left behind.
        setScaleX(0.8f);
        setScaleY(0.8f);
        setAlpha(0f);
        animator = animate().scaleX(1).scaleY(1).alpha(1f).setDuration(300).setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    public void animateOut() {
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
                animatePressDown();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                animatePressUp();
                break;
        }
        // Always consumes the event so the following UP or CANCEL still arrives.
        return true;
    }
}
