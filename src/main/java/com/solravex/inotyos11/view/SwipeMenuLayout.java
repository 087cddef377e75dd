/*
 * Reveals menu buttons by scrolling the row sideways: the first visible child is the content, and
 * later children sit beside it off-screen, either to the right or at negative x on the left.
 * dispatchTouchEvent drags the scroll and clamps it to the menu width. On release it settles open
 * or closed, by fling speed or a 40% threshold, through the animated openMenu and closeMenu.
 * Static fields shared by all instances let only one row run a gesture at a time and remember the
 * open row, so touching another row closes it. onInterceptTouchEvent takes events from children
 * once a drag passes touch slop or a tap hits an open row's content.
 */
package com.solravex.inotyos11.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.solravex.inotyos11.R;

public class SwipeMenuLayout extends ViewGroup {
    /**
     * Listeners get getScrollX() on every frame of the open and close animations. During a drag
     * they are called only when the unclamped scroll lies between 0 and the menu width, which
     * skips the negative positions of a left menu.
     */
    public interface OnSwipeListener {
        /**
         * menu swipe
         *
         * @param position current horizontal scroll of the layout
         */
        void onSwipe(int position);
    }
    /**
     * Row whose menu is open or opening, shared by all instances. openMenu sets it, any closeMenu
     * call clears it, and ACTION_DOWN on a different row closes the menu it points to.
     */
    private static SwipeMenuLayout viewCache;
    /**
     * indicate current state of layout whether it is finger is touching
     */
    private static boolean touchActive;
    /**
     * whether the menu is open
     */
    private boolean menuOpen;
    /**
     * first child, the content view
     */
    private View contentView;
    /**
     * just to save last position of scroll
     */
    private int scrollPosition = 0;
    /**
     * to hold last touched point position
     */
    private PointF lastTouch = new PointF();
    /**
     * to check if we are swiping or clicking
     */
    private boolean moved;
    /**
     * to check that user made click up after finger touch down
     */
    private boolean clickGesture = true;
    /**
     * to lock scrolling and perform click
     */
    private boolean dragBlocked;
    /**
     * start x point of touch down
     */
    private PointF downTouch = new PointF();
    /**
     * should be always equal to ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity()
     */
    private int maxFlingVelocity;
    /**
     * flag to enable swipe
     */
    private boolean swipeEnabled;
    /**
     * whether dragging is blocked while another open menu is being closed
     */
    private boolean iosMode;
    /**
     * flag to indicate menu place
     */
    private boolean rightMenu;
    /**
     * object for swipe determination
     */
    private VelocityTracker velocityTracker;
    /**
     * id of touched first finger
     */
    private int pointerId;
    /**
     * touch slop on view
     */
    private int touchSlop;
    /**
     * max children height
     */
    private int maxChildHeight;
    /**
     * max menu width should not scroll over this border
     */
    private int rightMenuWidths;
    /**
     * scroll distance past which the menu opens on release
     */
    private int swipeThreshold;
    /**
     * close animation
     */
    private ValueAnimator closeAnimator;
    /**
     * open animation
     */
    private ValueAnimator openAnimator;
    /**
     * inteface for swipe listener
     */
    private OnSwipeListener swipeListener;

    /**
     * Returns that shared row, or null when no menu is open or opening.
     */
    public static SwipeMenuLayout getViewCache() {
        return viewCache;
    }

    /**
     * Runs once this layout's height is known. Each visible child with MATCH_PARENT height is
     * measured again against an EXACTLY spec of that height, so it gets the row height minus
     * padding and margins. lp.width is swapped for the measured width first, which keeps the
     * child's width unchanged; the declared width is then restored for the next pass.
     */
    private void measureMatchParentChildren(int childCount, int widthMeasureSpec) {
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
                if (layoutParams.height == LayoutParams.MATCH_PARENT) {
                    int oldWidth = layoutParams.width;
                    layoutParams.width = child.getMeasuredWidth();
                    measureChildWithMargins(child, widthMeasureSpec, 0, childHeightMeasureSpec, 0);
                    layoutParams.width = oldWidth;
                }
            }
        }
    }

    /**
     * Reads touch slop and maximum fling velocity, and defaults the three flags to true. It then
     * overrides a flag only for attributes actually set, since getIndexCount and getIndex cover
     * just those. leftSwipe true keeps the menu on the right, revealed by swiping left.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
        maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
        swipeEnabled = true;
        iosMode = true;
        rightMenu = true;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SwipeMenuLayout, defStyle, 0);
        int count = a.getIndexCount();
        for (int i = 0; i < count; ++i) {
            int id = a.getIndex(i);
            if (id == R.styleable.SwipeMenuLayout_swipeEnable) {
                swipeEnabled = a.getBoolean(id, true);
            } else if (id == R.styleable.SwipeMenuLayout_ios) {
                iosMode = a.getBoolean(id, true);
            } else if (id == R.styleable.SwipeMenuLayout_leftSwipe) {
                rightMenu = a.getBoolean(id, true);
            }
        }
        a.recycle();
    }

    /**
     * Lazily obtains the tracker and feeds it every event while swiping is enabled.
     * releaseVelocityTracker recycles it at the end of each gesture, so each gesture starts with a
     * fresh tracker.
     */
    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void cancelAnimations() {
        if (closeAnimator != null && closeAnimator.isRunning()) {
            closeAnimator.cancel();
        }
        if (openAnimator != null && openAnimator.isRunning()) {
            openAnimator.cancel();
        }
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Marks this row as the open one at once and disables long-click on the content while it is
     * revealed. It then animates the scroll from where it is to the full menu width, positive for
     * a right menu and negative for a left one. menuOpen turns true when the animation ends, which
     * also happens on cancel.
     */
    public void openMenu() {
        viewCache = this;
        if (contentView != null) {
            contentView.setLongClickable(false);
        }
        cancelAnimations();
        openAnimator = ValueAnimator.ofInt(getScrollX(), rightMenu ? rightMenuWidths : -rightMenuWidths);
        openAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollPosition = (Integer) animation.getAnimatedValue();
                scrollTo((Integer) animation.getAnimatedValue(), 0);
                if (swipeListener != null) {
                    swipeListener.onSwipe(getScrollX());
                }
            }
        });
        // Overshoot tension is the horizontal speed in px/s divided by 1000: a 2500 px/s fling
        // gives 2.5, a 600 px/s release gives 0.6. When the tracker is null outside a gesture, the
        // exception is caught and the default tension is used.
        try {
            float speed = Math.abs(velocityTracker.getXVelocity()) / 1000;
            openAnimator.setInterpolator(new OvershootInterpolator(speed));
        } catch (Exception e) {
            openAnimator.setInterpolator(new OvershootInterpolator());
            e.printStackTrace();
        }
        openAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                menuOpen = true;
            }
        });
        openAnimator.setDuration(300).start();
    }


    /**
     * Clears the shared open-row reference, whichever row held it, re-enables long-click, and
     * animates the scroll back to 0 over 300 ms. withBounce picks an overshoot tied to release
     * speed, as in openMenu. false gives a linear return, as used when a touch on another row
     * closes this one.
     */
    public void closeMenu(boolean withBounce) {
        viewCache = null;
        if (contentView != null) {
            contentView.setLongClickable(true);
        }
        cancelAnimations();
        closeAnimator = ValueAnimator.ofInt(getScrollX(), 0);
        closeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollPosition = (Integer) animation.getAnimatedValue();
                scrollTo((Integer) animation.getAnimatedValue(), 0);
                if (swipeListener != null) {
                    swipeListener.onSwipe(getScrollX());
                }
            }
        });
        if (withBounce) {
            try {
                float speed = Math.abs(velocityTracker.getXVelocity()) / 1000;
                closeAnimator.setInterpolator(new OvershootInterpolator(speed));
            } catch (Exception e) {
                closeAnimator.setInterpolator(new OvershootInterpolator());
                e.printStackTrace();
            }
        } else {
            closeAnimator.setInterpolator(new android.view.animation.LinearInterpolator());
        }
        closeAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                menuOpen = false;
            }
        });
        closeAnimator.setDuration(300).start();
    }

    /**
     * short bounce back to the current scroll position
     */
    public void playBounce() {
        // Starts 5 px past the current scroll and eases back in 100 ms, so at scroll 240 it runs
        // from 245 to 240. scrollPosition and the listener are left untouched.
        int scrollX = getScrollX();
        ValueAnimator bounceAnimator = ValueAnimator.ofInt(scrollX + 5, scrollX);
        bounceAnimator.setDuration(100);
        bounceAnimator.setInterpolator(new DecelerateInterpolator());
        bounceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        bounceAnimator.start();
    }

    /**
     * main gesture decision maker
     *
     * @param event MotionEvent
     * @return boolean
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Swipe handling runs before super.dispatchTouchEvent, so it sees every event even when a
        // child consumes the touch. The moved and dragBlocked values it sets are ready when
        // onInterceptTouchEvent runs for the same event.
        if (swipeEnabled) {
            trackVelocity(event);
            final VelocityTracker velocityTracker = this.velocityTracker;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    moved = false;
                    clickGesture = true;
                    dragBlocked = false;
                    // Flags are reset first. Because touchActive is static, a down on this row
                    // while another row's gesture is still running is refused, and the later
                    // events of that gesture do not come here.
                    if (touchActive) {
                        return false;
                    }
                    touchActive = true;
                    lastTouch.set(event.getRawX(), event.getRawY());
                    downTouch.set(event.getRawX(), event.getRawY());
                    // Some menu is open. Another layout's menu is closed without bounce, and this
                    // gesture's drag is blocked if iosMode. The parent is told not to
                    // intercept, so a tap that closes a menu does not scroll the list.
                    if (viewCache != null) {
                        if (viewCache != this) {
                            viewCache.closeMenu(false);
                            dragBlocked = iosMode;
                        }
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    pointerId = event.getPointerId(0);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!dragBlocked) {
                        // Positive when the finger moves left since the last event: last 300, now
                        // 280 gives 20, and scrollBy(20) reveals 20 px more of a right menu.
                        float deltaX = lastTouch.x - event.getRawX();
                        // A single step over 10 px, or a row already scrolled over 10 px, stops
                        // the parent from intercepting, so the parent cannot take over the swipe.
                        if (Math.abs(deltaX) > 10 || Math.abs(getScrollX()) > 10) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        if (Math.abs(deltaX) > touchSlop) {
                            clickGesture = false;
                        }
                        scrollBy((int) deltaX, 0);
                        if (swipeListener != null && getScrollX() <= rightMenuWidths
                                && getScrollX() >= 0) {
                            swipeListener.onSwipe(getScrollX());
                        }

                        // Clamps the scroll to 0..rightMenuWidths for a right menu, or to
                        // -rightMenuWidths..0 for a left one; with a 300 px menu, a step to 320 is
                        // pulled back to 300.
                        if (rightMenu) {
                            if (getScrollX() < 0) {
                                scrollTo(0, 0);
                            }
                            if (getScrollX() > rightMenuWidths) {
                                scrollTo(rightMenuWidths, 0);
                            }
                        } else {
                            if (getScrollX() < -rightMenuWidths) {
                                scrollTo(-rightMenuWidths, 0);
                            }
                            if (getScrollX() > 0) {
                                scrollTo(0, 0);
                            }
                        }
                        lastTouch.set(event.getRawX(), event.getRawY());
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Total travel from the down point past touch slop marks a drag.
                    // onInterceptTouchEvent, reached later for this UP through super, then keeps
                    // the release from reaching children as a click.
                    if (Math.abs(event.getRawX() - downTouch.x) > touchSlop) {
                        moved = true;
                    }
                    if (!dragBlocked) {
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        float velocityX = velocityTracker.getXVelocity(pointerId);
                        // A release faster than 1000 px/s decides by direction: leftward opens a
                        // right menu or closes a left one, rightward does the opposite. Slower
                        // releases decide by position: with buttons 200 and 100 wide the threshold
                        // is 120, so scroll 150 opens and scroll 100 closes. CANCEL settles the
                        // same way as UP.
                        if (Math.abs(velocityX) > 1000) {
                            if (velocityX < -1000) {
                                if (rightMenu) {
                                    openMenu();
                                } else {
                                    closeMenu(true);
                                }
                            } else {
                                if (rightMenu) {
                                    closeMenu(true);
                                } else {
                                    openMenu();
                                }
                            }
                        } else {
                            if (Math.abs(getScrollX()) > swipeThreshold) {
                                openMenu();
                            } else {
                                closeMenu(true);
                            }
                        }
                    }

                    // The tracker is released only after the settle calls above, because they read
                    // its velocity. Clearing the static flag lets the next down on any row start a
                    // gesture.
                    releaseVelocityTracker();
                    touchActive = false;
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * extand to MarginLayoutParams
     *
     * @param attrs AttributeSet
     * @return MarginLayoutParams
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Gives XML-inflated children MarginLayoutParams, which onMeasure and
        // measureMatchParentChildren cast to.
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * accessor
     *
     * @return int
     */
    public int getmRightMenuWidths() {
        return rightMenuWidths;
    }

    /**
     * on detach from window
     */
    @Override
    protected void onDetachedFromWindow() {
        // If this row holds the open menu, it starts closing and the static reference is cleared,
        // so the shared field stops pointing at a detached view.
        if (this == viewCache) {
            viewCache.closeMenu(true);
            viewCache = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * do intercept touch event
     *
     * @param event MotionEvent
     * @return boolean
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // On UP with the menu revealed past touch slop, a touch on the still-visible content is
        // taken from children, and the menu closes if the gesture was a tap. For a right menu,
        // content shows at x below width minus scroll: width 1000 and scroll 300 give x under 700.
        // For a left menu it shows at x beyond -scrollX. Touches on the buttons fall through.
        if (swipeEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (rightMenu) {
                        if (getScrollX() > touchSlop
                                && event.getX() < getWidth() - getScrollX()) {
                            if (clickGesture) {
                                closeMenu(true);
                            }
                            return true;
                        }
                    } else {
                        if ((-getScrollX()) > touchSlop
                                && event.getX() > -getScrollX()) {
                            if (clickGesture) {
                                closeMenu(true);
                            }
                            return true;
                        }
                    }
                    // After a drag the UP is intercepted, so the child under the finger gets a
                    // cancel instead of a click.
                    if (moved) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Once the finger has moved past touch slop from the down point, this layout
                    // takes the rest of the gesture and the child's press is cancelled.
                    if (Math.abs(event.getRawX() - downTouch.x) > touchSlop) {
                        return true;
                    }
                    break;
            }
            // A blocked gesture, the tap that closed another row's menu, is kept from this row's
            // children from its down event on.
            if (dragBlocked) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * layout children
     *
     * @param changed Boolean
     * @param l       int
     * @param t       int
     * @param r       int
     * @param b       int
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only index 0 counts as content, so if the first child is GONE nothing is laid out as
        // content. Content sits at the left padding. With padding 0, content 1000 wide and buttons
        // 200 and 100, a right menu places the buttons at 1000–1200 and 1200–1300, and a left menu
        // at -200–0 and -300–-200.
        final int count = getChildCount();
        int leftEdge = getPaddingLeft() + 0;
        int rightEdge = getPaddingLeft() + 0;
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() != GONE) {
                if (i == 0) {
                    childView.layout(leftEdge, getPaddingTop(), leftEdge + childView.getMeasuredWidth(),
                            getPaddingTop() + childView.getMeasuredHeight());
                    leftEdge += childView.getMeasuredWidth();
                } else {
                    if (rightMenu) {
                        childView.layout(leftEdge, getPaddingTop(), leftEdge + childView.getMeasuredWidth(),
                                getPaddingTop() + childView.getMeasuredHeight());
                        leftEdge += childView.getMeasuredWidth();
                    } else {
                        childView.layout(rightEdge - childView.getMeasuredWidth(), getPaddingTop(), rightEdge,
                                getPaddingTop() + childView.getMeasuredHeight());
                        rightEdge -= childView.getMeasuredWidth();
                    }
                }
            }
        }
    }

    /**
     * measure
     *
     * @param widthMeasureSpec  int
     * @param heightMeasureSpec int
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure only gives a provisional size, which setMeasuredDimension replaces.
        // Marking this layout and every child clickable makes them consume ACTION_DOWN, so the
        // rest of each gesture keeps arriving here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setClickable(true);
        rightMenuWidths = 0;
        maxChildHeight = 0;
        int contentViewWidth = 0;
        int measureMatchParentChildren = 0;
        int count = getChildCount();
        boolean heightNotExact = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY;
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            childView.setClickable(true);
            if (childView.getVisibility() != GONE) {
                // Each child is measured against this layout's own specs, without margins, so a
                // MATCH_PARENT-width content takes the offered width while the buttons keep their
                // own widths.
                measureChild(childView, widthMeasureSpec, heightMeasureSpec);
                final MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
                maxChildHeight = Math.max(maxChildHeight, childView.getMeasuredHeight());
                // Latches to 1 once any visible child wants MATCH_PARENT height while the height
                // is not fixed. Those children are measured again after the tallest child sets the
                // row height.
                measureMatchParentChildren = heightNotExact && lp.height == LayoutParams.MATCH_PARENT ? 1 : measureMatchParentChildren;
                if (i > 0) {
                    rightMenuWidths += childView.getMeasuredWidth();
                } else {
                    contentView = childView;
                    contentViewWidth = childView.getMeasuredWidth();
                }
            }
        }
        setMeasuredDimension(contentViewWidth + getPaddingLeft() + getPaddingRight(), maxChildHeight
                + getPaddingTop() + getPaddingBottom());
        // 40% of the menu width in integer arithmetic: 300 gives 120, 250 gives 100.
        swipeThreshold = rightMenuWidths * 4 / 10;
        if (measureMatchParentChildren != 0) {
            measureMatchParentChildren(count, widthMeasureSpec);
        }
    }

    /**
     * handle long touch event
     *
     * @return boolean
     */
    @Override
    public boolean performLongClick() {
        // While the row is scrolled more than touch slop either way, the long press is skipped and
        // reported as unhandled.
        if (Math.abs(getScrollX()) > touchSlop) {
            return false;
        }
        return super.performLongClick();
    }

    /**
     * mutator
     *
     * @param listener OnSwipeListener
     */
    public void setOnSwipeListener(OnSwipeListener listener) {
        this.swipeListener = listener;
    }

    /**
     * mutator
     *
     * @param enable boolean
     */
    public void setSwipeEnable(boolean enable) {
        // When false, both touch methods skip all swipe logic, and a menu that is already revealed
        // stays where it is.
        this.swipeEnabled = enable;
    }
}
