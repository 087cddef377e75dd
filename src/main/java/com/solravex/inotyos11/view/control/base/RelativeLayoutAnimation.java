/*
 * Adds fade-and-scale show and hide animations to a RelativeLayout, cancelling any running one
 * first. animateIn goes from 0.8 scale and transparent to full size and opaque over 300 ms.
 * animateOut runs the reverse with an accelerating curve.
 */
package com.solravex.inotyos11.view.control.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

public class RelativeLayoutAnimation extends RelativeLayout {
    private ViewPropertyAnimator animator = null;

    public RelativeLayoutAnimation(Context context) {
        super(context);
    }

    public RelativeLayoutAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void animateIn() {
        if (animator != null) animator.cancel();
        // Start values are forced so the animation always begins from the same state, even when an
        // earlier one was cut off midway.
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
}
