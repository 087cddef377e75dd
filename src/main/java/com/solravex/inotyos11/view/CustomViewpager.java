/*
 * A ViewPager whose paging can be switched off at runtime through setCanScroll. While the flag is
 * false it neither intercepts nor handles touches, and canScroll reports that no child can scroll;
 * both constructors start it enabled.
 */
package com.solravex.inotyos11.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomViewpager extends ViewPager {
    private boolean enabled;

    public CustomViewpager(Context context) {
        super(context);
        this.enabled = true;
    }

    public CustomViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.enabled = true;
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return !this.enabled ? false : super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A disabled pager takes no drag from its children, so it never starts paging.
        return this.enabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when disabled declines the gesture, so the pager does not consume the
        // touch and gets no later events of that gesture.
        return this.enabled ? super.onTouchEvent(event) : false;
    }

    public void setCanScroll(boolean state) {
        this.enabled = state;
    }
}
