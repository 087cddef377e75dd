/*
 * Search bar for the lock-screen notification widget that opens into an editable query field with
 * a cancel button and closes back to a hint. A tap on the bar calls expandSearch and a tap on the
 * cancel button calls collapseSearch. Each of these broadcasts a show or hide action, cancels any
 * running animation, and animates the bar's width between expandedWidth and collapsedWidth, both
 * measured once in initView. Query edits go through textWatcher, and SearchListener receives open,
 * close, per-frame width and query events. setEnable gates only the taps, and resetSearch snaps
 * back to the closed state without animation.
 */
package com.solravex.inotyos11.view.noty.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.view.noty.ImageBackgroundView;
import com.solravex.inotyos11.view.noty.MaskView;

import unnamed.IconUtils;

public class SearchView extends MaskView {
    private Context context;

    private ImageBackgroundView backgroundView;
    /**
     * Holds the current width animation; each opening or closing cancels the previous one before
     * replacing it.
     */
    private ValueAnimator animator;
    private Rect textBounds;

    private RelativeLayout containerLayout;
    private TextView cancelButton;
    private TextView hintView;
    private EditText queryField;

    private RelativeLayout.LayoutParams containerParams;

    private int expandedWidth;
    private int collapsedWidth;

    private SearchListener listener;

    /**
     * Checked only by clickListener; direct calls to the public methods ignore it.
     */
    private boolean enabled = true;

    public SearchView(Context context) {
        super(context);
        initView(context);
    }

    public SearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.clone_lockscreen_notification_widget_search, this, true);
        backgroundView = findViewById(R.id.wgbackground);
        setViewBackground(backgroundView);
        containerLayout = findViewById(R.id.container);
        containerParams = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
        cancelButton = findViewById(R.id.click_button);
        hintView = findViewById(R.id.tv_hint);
        queryField = findViewById(R.id.query_field);

        containerLayout.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        queryField.addTextChangedListener(textWatcher);

        // Measures the cancel button's label with that button's paint at 18dp in the app font, so
        // collapsedWidth leaves the label width plus a margin free for the button.
        textBounds = new Rect();
        Paint paint = cancelButton.getPaint();
        paint.setTextSize(IconUtils.dpToPx(this.context, 18.0F));
        paint.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/SFProText-Regular.ttf"));
        paint.getTextBounds(this.context.getString(R.string.search_button),
                0, this.context.getString(R.string.search_button).length(), textBounds);

        // For example, with a 1080 px screen, 10dp converting to 30 px and a label 150 px wide,
        // expandedWidth is 1050 and collapsedWidth is 870.
        expandedWidth = getResources().getDisplayMetrics().widthPixels - IconUtils.dpToPx(this.context, 10.0F);
        collapsedWidth = expandedWidth - textBounds.width() - IconUtils.dpToPx(this.context, 10.0F);
    }

    // Width of the search bar; the opening and closing animations set it frame by frame.
    private void setWidth(int width) {
        // Changing the params object does not relayout by itself; requestLayout makes the new
        // width take effect.
        containerParams.width = width;
        containerLayout.requestLayout();
    }

    // Gửi broadcast
    private void broadcastAction(String action) {
        context.sendBroadcast(new Intent(action));
    }

    // Mở tìm kiếm
    private void expandSearch() {
        // Clearing the field first runs the text watcher, so the hint shows and listeners get an
        // empty query.
        queryField.setText("");
        broadcastAction("action_show_search_notification_clone");

        // Puts the cancel button back at zero horizontal offset before it is shown.
        cancelButton.setTranslationX(0);
        // Cancel before showing the field and the close button: cancelling a running collapse
        // still runs its onAnimationEnd, which hides them.
        if (animator != null) animator.cancel();
        queryField.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        // The 300 ms delay matches the animation length, so focus and the keyboard come once the
        // bar has finished shrinking.
        queryField.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryField.requestFocus();
                IconUtils.toggleKeyboard(context);
            }
        }, 300);

        // Opening shrinks the bar from expandedWidth to collapsedWidth, making room for the cancel
        // button beside it.
        animator = ValueAnimator.ofFloat(expandedWidth, collapsedWidth);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Listeners get the float width on each frame; the layout gets it truncated to
                // whole pixels.
                float value = (float) animator.getAnimatedValue();
                if (listener != null) listener.onSearchAnimating(value);
                setWidth((int) value);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();

        // Called right after start, not when the animation ends.
        if (listener != null) listener.onSearchOpening();
    }

    // Thực hiện đặt lại ban đầu
    public void resetSearch() {
        // Applies at once the state that collapseSearch reaches at its end, with no animation,
        // broadcast or listener call.
        if (expandedWidth != 0) {
            hideKeyboard();

            containerParams.width = expandedWidth;
            containerLayout.requestLayout();
            cancelButton.setVisibility(View.GONE);
            queryField.setVisibility(View.GONE);
            hintView.setVisibility(View.VISIBLE);
        }
    }

    // Thu gọn tìm kiếm
    public void collapseSearch() {
        broadcastAction("action_hide_search_notification_clone");

        queryField.setText("");

        if (animator != null) animator.cancel();
        // Always starts from collapsedWidth, whatever width the bar has at that moment.
        animator = ValueAnimator.ofFloat(collapsedWidth, expandedWidth);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (float) animator.getAnimatedValue();
                if (listener != null) listener.onSearchAnimating(value);
                setWidth((int) value);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The field and button are hidden only after the bar has grown back, so they stay
                // on screen while it widens.
                cancelButton.setVisibility(View.GONE);
                queryField.setVisibility(View.GONE);
                hintView.setVisibility(View.VISIBLE);

                IconUtils.hideKeyboard(context, queryField);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();

        // Like onSearchOpening, fired as soon as the animation starts rather than when it ends.
        if (listener != null) listener.onSearchClosing();
    }

    // Lắng nghe sự kiện thay đổi từ khóa tìm kiếm
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = s.toString();
            // The hint is shown only while the query is empty.
            if (!text.equals("")) {
                hintView.setVisibility(View.GONE);
            } else
                hintView.setVisibility(View.VISIBLE);

            // Reported on every change, including the clears made by expandSearch and
            // collapseSearch.
            if (listener != null) listener.onQueryChanged(text);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    // Hàm ẩn bàn phím
    public void hideKeyboard() {
        IconUtils.hideKeyboard(context, queryField);
    }

    // Khi bật / tắt
    public void setEnable(boolean enable) {
        enabled = enable;
    }

    // Lắng nghe sự kiện click của người dùng
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (enabled) {
                if (v == containerLayout) {
                    expandSearch();
                } else if (v == cancelButton) {
                    collapseSearch();
                }
            }
        }
    };

    public void setOnSearchViewListener(SearchListener l) {
        listener = l;
    }

    public interface SearchListener {
        void onSearchOpening();

        /**
         * Current bar width in pixels, between collapsedWidth and expandedWidth, sent once per
         * animation frame.
         */
        void onSearchAnimating(float width);

        void onQueryChanged(String query);

        void onSearchClosing();
    }
}
