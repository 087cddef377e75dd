/*
 * Draws a tile that grows while pressed, tells a short tap from a long press, and reports each
 * through OnScreenTimeoutListener. A touch down starts the grow animation and posts a delayed
 * runnable timed to the system long-press timeout; if that runnable runs first, it flags the
 * gesture and fires onLongPress. On release or cancel, the runnable is dropped and the tile
 * shrinks back. A release inside the padded content area fires onShortClick only when no long
 * press fired. The expanded and longPressFired flags carry state between the touch events, the
 * animator callbacks and the runnable.
 */
package com.solravex.inotyos11.view.control.group3;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.view.control.base.ConstraintLayoutBase;

public class ScreenTimeoutView extends ConstraintLayoutBase
{
    private Context context;

    private boolean expanded;
    private boolean longPressFired;
    /**
     * Created in init, so the long-press runnable runs on the looper of the thread that built the
     * view.
     */
    private Handler handler;
    private OnScreenTimeoutListener screenTimeoutListener;
    /**
     * Holds the last animation started, so the next scale change can cancel it first.
     */
    private ViewPropertyAnimator scaleAnimator = null;

    public ScreenTimeoutView(Context context)
    {
        super(context);
        init(context);
    }

    public ScreenTimeoutView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public ScreenTimeoutView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private void init(Context context)
    {
        this.context = context;
        handler = new Handler();
        LayoutInflater.from(context).inflate(R.layout.view_timeout, this, true);
    }

    /**
     * The bounds are inclusive on every side; with a width of 100 and both horizontal paddings at
     * 10, x = 90 is inside and x = 91 is outside.
     */
    private boolean isInside(float x, float y)
    {
        if (x < getPaddingLeft())
            return false;

        if (x > getWidth() - getPaddingRight())
            return false;

        if (y <= getHeight() - getPaddingBottom() && y >= getPaddingTop())
            return true;

        return false;
    }

    private void scaleUp()
    {
        if (scaleAnimator != null)
            scaleAnimator.cancel();

        // Set only after the cancel above, because cancelling a running grow calls
        // onAnimationCancel, which clears this flag.
        expanded = true;
        // Grows to 115% over 200 ms; if the tile is still held, the end callback then settles it
        // at 110%, which gives a small overshoot.
        scaleAnimator = this.animate().scaleX(1.15f).scaleY(1.15f);
        scaleAnimator.setDuration(200).setInterpolator(new DecelerateInterpolator());
        scaleAnimator.setListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation) { }
            @Override
            public void onAnimationEnd(Animator animation)
            {
                if (expanded)
                    ScreenTimeoutView.this.animate().setListener(null).scaleX(1.1f).scaleY(1.1f).start();
            }
            @Override
            public void onAnimationCancel(Animator animation) { expanded = false; }
            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
        scaleAnimator.start();
    }

    private void scaleDown()
    {
        if (scaleAnimator != null)
            scaleAnimator.cancel();

        expanded = false;
        // The shrink back to natural size uses an accelerating curve over the same 200 ms.
        // expanded is already false, so a grow listener that is still attached does not settle
        // after this.
        scaleAnimator = this.animate().scaleX(1f).scaleY(1f);
        scaleAnimator.setDuration(200).setInterpolator(new AccelerateInterpolator());
        scaleAnimator.start();
    }

    private void fireShortClick()
    {
        if (screenTimeoutListener != null)
            screenTimeoutListener.onShortClick();
    }

    private void fireLongPress()
    {
        if (screenTimeoutListener != null) {
            screenTimeoutListener.onLongPress();
        }
    }

    private Runnable longPressRunnable = new Runnable()
    {
        public void run()
        {
            // Set before the callback, so the release that follows knows a long press already
            // fired and skips the short click.
            longPressFired = true;
            fireLongPress();
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Every action returns true, so this view keeps receiving the rest of the gesture after
        // its down event.
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                scaleUp();
                // The delay is the platform's long-press timeout, so a hold longer than that fires
                // the long press while the finger is still down.
                handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Removing the pending runnable on release or cancel keeps a short tap, or a
                // gesture a parent took, from turning into a long press.
                handler.removeCallbacks(longPressRunnable);
                scaleDown();

                // A release outside the content area, or after a long press, and a cancel give no
                // short click.
                if (ev.getAction() == MotionEvent.ACTION_UP && isInside(ev.getX(), ev.getY()) && !longPressFired)
                    fireShortClick();

                // Reset here so the next gesture starts without a stale long-press flag.
                longPressFired = false;
                return true;
            default:
                return true;
        }
    }

    public void setOnScreenTimeoutListener(OnScreenTimeoutListener listener)
    {
        this.screenTimeoutListener = listener;
    }

    public interface OnScreenTimeoutListener
    {
        void onShortClick();
        void onLongPress();
    }
}
