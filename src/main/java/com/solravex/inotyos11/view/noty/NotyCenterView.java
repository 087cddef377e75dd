package com.solravex.inotyos11.view.noty;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.view.CustomViewpager;

import unnamed.ActionLauncher;
import unnamed.IconUtils;
import unnamed.WidgetPagerAdapter;

/**
 * The Notification Center panel. NotyControlCenterService parks it one screen off the edge its
 * handle sits on, moves it while the handle is pulled, and on release calls snapBackX/snapBackY to
 * open it or slideOutUp/Down/Left/Right to send it away. It holds the pages (widgets, notifications,
 * a black page) over the wallpaper, opens what the pages ask for through
 * action_open_app_lockscreen_notification_clone, and tells the service through OnCloseListener
 * when it has closed.
 */
public class NotyCenterView extends RelativeLayout {
    /**
     * False only while the user drags the open panel away. NotyView reloads the list on feed
     * changes otherwise, so the open list follows Delete and Clear All at once but does not change
     * under the finger that moves it.
     */
    public static boolean isCollapsed = true;
    // True from opening until the panel starts to slide out; only an open panel can be swiped away.
    private boolean open;

    private static final int DURATION = 300;
    // Edges, numbered like the service's handle positions.
    private static final int EDGE_TOP = 0;
    private static final int EDGE_LEFT = 1;
    private static final int EDGE_BOTTOM = 2;
    private static final int EDGE_RIGHT = 3;

    private Context context;
    private ImageView backgroundView;
    private ImageView blurView;
    private CustomViewpager viewPager;
    private WidgetPagerAdapter pagerAdapter;
    private Bitmap backgroundBitmap;
    private boolean defaultBackground;
    private Bitmap bitmapBlur;
    private OnCloseListener closeListener;
    private OpenAppReceiver openAppReceiver;
    private ValueAnimator animator;
    private int edge = EDGE_TOP;

    private int touchSlop;
    private float downX;
    private float downY;
    private boolean downInCloseZone;
    private boolean dragging;

    public NotyCenterView(Context context) {
        super(context);
        initView(context);
    }

    public NotyCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NotyCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        isCollapsed = true;
        LayoutInflater.from(context).inflate(R.layout.view_noty_center, this, true);
        backgroundView = (ImageView) findViewById(R.id.noty_center_background);
        blurView = (ImageView) findViewById(R.id.noty_center_blur);
        viewPager = (CustomViewpager) findViewById(R.id.noty_center_pager);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // The blurred wallpaper must exist before the pages are made: their cards draw from it.
        loadBackground();
        pagerAdapter = new WidgetPagerAdapter(context, this, pageListener);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(1, false);
        viewPager.addOnPageChangeListener(pageChangeListener);

        openAppReceiver = new OpenAppReceiver();
        context.registerReceiver(openAppReceiver, new IntentFilter("action_open_app_lockscreen_notification_clone"));
    }

    /**
     * The wallpaper when storage may be read and it can be had, else the bundled default picture;
     * it is blurred again only when it changed.
     */
    private void loadBackground() {
        Bitmap wallpaper = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            wallpaper = IconUtils.getWallpaperBitmap(context);
        }
        if (wallpaper == null) {
            if (defaultBackground && backgroundBitmap != null) {
                return;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            wallpaper = BitmapFactory.decodeResource(getResources(), R.drawable.wallpaper_default, options);
            defaultBackground = true;
        } else {
            defaultBackground = false;
        }
        if (wallpaper == backgroundBitmap) {
            return;
        }
        backgroundBitmap = wallpaper;
        bitmapBlur = IconUtils.blurBitmap(context, wallpaper, 20f, 4);
        backgroundView.setImageBitmap(backgroundBitmap);
        blurView.setImageBitmap(bitmapBlur);
    }

    /**
     * The blurred wallpaper, stretched over the whole panel like the sharp one; cards draw the part
     * under them.
     */
    public Bitmap getBitmapBlur() {
        return bitmapBlur;
    }

    public void setOnNotyCenterCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * Opens the panel pulled from the top (offset below 0) or the bottom edge.
     */
    public void snapBackY(int offset) {
        edge = offset <= 0 ? EDGE_TOP : EDGE_BOTTOM;
        onOpen();
        animateTo(true, offset, 0, false);
    }

    /**
     * Opens the panel pulled from the left (offset below 0) or the right edge.
     */
    public void snapBackX(int offset) {
        edge = offset <= 0 ? EDGE_LEFT : EDGE_RIGHT;
        onOpen();
        animateTo(false, offset, 0, false);
    }

    public void slideOutUp(int offset) {
        animateTo(true, offset, -getHeight(), true);
    }

    public void slideOutDown(int offset) {
        animateTo(true, offset, getHeight(), true);
    }

    public void slideOutLeft(int offset) {
        animateTo(false, offset, -getWidth(), true);
    }

    public void slideOutRight(int offset) {
        animateTo(false, offset, getWidth(), true);
    }

    /**
     * Sends the panel back to the edge it came from.
     */
    public void close() {
        if (edge == EDGE_TOP) {
            slideOutUp((int) getTranslationY());
        } else if (edge == EDGE_BOTTOM) {
            slideOutDown((int) getTranslationY());
        } else if (edge == EDGE_LEFT) {
            slideOutLeft((int) getTranslationX());
        } else {
            slideOutRight((int) getTranslationX());
        }
    }

    /**
     * Unregisters the receivers of the panel and its notification page; called when the service
     * is destroyed.
     */
    public void release() {
        if (animator != null) {
            animator.cancel();
        }
        if (openAppReceiver != null) {
            context.unregisterReceiver(openAppReceiver);
            openAppReceiver = null;
        }
        pagerAdapter.stopNoty();
    }

    /**
     * Opening loads the notifications and refreshes the widgets (next event, suggestions, the
     * search background).
     */
    private void onOpen() {
        open = true;
        loadBackground();
        pagerAdapter.initFirstUse();
        pagerAdapter.refreshWidget();
        pagerAdapter.refreshSuggestions();
        pagerAdapter.showBackgroundSearch();
    }

    /**
     * Closing resets the search and goes back to the notifications page.
     */
    private void onClosed() {
        pagerAdapter.resetSearch();
        viewPager.setCurrentItem(1, false);
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    private void animateTo(final boolean vertical, int from, int to, final boolean closing) {
        if (animator != null) {
            animator.cancel();
        }
        if (closing) {
            open = false;
        }
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (vertical) {
                    setTranslationY(value);
                } else {
                    setTranslationX(value);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                if (closing) {
                    onClosed();
                } else {
                    pagerAdapter.refreshBlur();
                }
            }
        });
        animator.start();
    }

    // Swiping the open panel away: a drag that starts in the fifth of the panel farthest from the
    // edge it came from and moves toward that edge carries the panel along; released past a
    // quarter of the way it slides out, else it settles back.

    private boolean isVerticalEdge() {
        return edge == EDGE_TOP || edge == EDGE_BOTTOM;
    }

    private boolean inCloseZone(float x, float y) {
        if (edge == EDGE_TOP) {
            return y > getHeight() * 4 / 5;
        } else if (edge == EDGE_BOTTOM) {
            return y < getHeight() / 5;
        } else if (edge == EDGE_LEFT) {
            return x > getWidth() * 4 / 5;
        }
        return x < getWidth() / 5;
    }

    /**
     * How far the finger moved toward the panel's edge (negative when away from it).
     */
    private float closeDistance(MotionEvent event) {
        if (edge == EDGE_TOP) {
            return downY - event.getRawY();
        } else if (edge == EDGE_BOTTOM) {
            return event.getRawY() - downY;
        } else if (edge == EDGE_LEFT) {
            return downX - event.getRawX();
        }
        return event.getRawX() - downX;
    }

    private float crossDistance(MotionEvent event) {
        return isVerticalEdge() ? Math.abs(event.getRawX() - downX) : Math.abs(event.getRawY() - downY);
    }

    private boolean startSwipe(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                downInCloseZone = open && inCloseZone(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                float distance = closeDistance(event);
                if (downInCloseZone && distance > touchSlop && distance > crossDistance(event)) {
                    dragging = true;
                    isCollapsed = false;
                    if (animator != null) {
                        animator.cancel();
                    }
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return startSwipe(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging && !startSwipe(event)) {
            // Keeps getting the gesture of a touch in the close zone that no page took.
            return downInCloseZone;
        }
        float distance = Math.max(0, closeDistance(event));
        float size = isVerticalEdge() ? getHeight() : getWidth();
        // Toward the top or left edge means a negative translation.
        float sign = edge == EDGE_TOP || edge == EDGE_LEFT ? -1 : 1;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (isVerticalEdge()) {
                    setTranslationY(sign * distance);
                } else {
                    setTranslationX(sign * distance);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                isCollapsed = true;
                downInCloseZone = false;
                int offset = (int) (sign * distance);
                if (distance > size / 4) {
                    close();
                } else {
                    animateTo(isVerticalEdge(), offset, 0, false);
                }
                break;
        }
        return true;
    }

    private WidgetPagerAdapter.OnPageActionListener pageListener = new WidgetPagerAdapter.OnPageActionListener() {
        /**
         * The widgets page opened its search: paging stops until it closes.
         */
        @Override
        public void onSearchOpened() {
            viewPager.setCanScroll(false);
        }

        @Override
        public void onSearchClosed() {
            viewPager.setCanScroll(true);
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        /**
         * While the widgets page shows, its cards lag behind the page by half (parallax) and the
         * wallpaper blurs in as it comes.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (position == 0) {
                pagerAdapter.setWidgetPosition(positionOffsetPixels / 2);
                blurView.setAlpha(1f - positionOffset);
            } else {
                blurView.setAlpha(0f);
            }
        }

        /**
         * Once paging stops, the cards take their background slices again at their new places.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                pagerAdapter.refreshBlur();
            }
        }
    };

    /**
     * What the pages ask to open. Each request closes the panel.
     */
    class OpenAppReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String target = intent.getStringExtra("package_name_app_open_notification_clone");
            if (target == null) {
                return;
            }
            if (target.equals("open_app_noty_lockscree_notification_clone")) {
                pagerAdapter.startNoty();
            } else if (target.equals("open_camera_lockscreen_notification_clone")) {
                ActionLauncher.openCamera(context);
            } else if (target.equals("request_permission_camera_notification_clone")) {
                ActionLauncher.requestPermissions(context, new String[]{Manifest.permission.CAMERA});
            } else if (target.equals("request_permission_calendar_lockscreen_notification_clone")) {
                ActionLauncher.requestPermissions(context, new String[]{Manifest.permission.READ_CALENDAR});
            } else if (target.equals("open_event_next_up_notification_clone")) {
                ActionLauncher.openCalendarEvent(context, intent.getStringExtra("id_event_next_up_notification_clone"));
            } else {
                ActionLauncher.launchApp(context, target);
            }
            close();
        }
    }

    public interface OnCloseListener {
        void onClose();
    }
}
