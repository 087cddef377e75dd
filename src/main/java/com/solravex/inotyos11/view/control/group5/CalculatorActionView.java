/*
 * An image tile that opens the calculator. init sets the icon, CENTER_INSIDE scaling and a
 * transparent stroke background. Press and release only run the press animations. A click
 * schedules its work on a Handler: the listener runs first, then the calculator is launched in the
 * same step. A long press does nothing.
 */
package com.solravex.inotyos11.view.control.group5;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.view.control.base.ImageBase;

import unnamed.ActionLauncher;
import unnamed.ClickSettingListener;

/**
 * Calculator slot: a tap collapses the panel and opens the calculator app.
 */
public class CalculatorActionView extends ImageBase {

    private Context context;
    /**
     * Created in init on the thread that builds the view, so the delayed click work runs on that
     * thread.
     */
    private Handler handler;
    private ClickSettingListener settingListener;

    public CalculatorActionView(Context context) {
        super(context);
        init(context);
    }

    public CalculatorActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalculatorActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.handler = new Handler();
        setImageResource(R.drawable.calculator);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setBackgroundResource(R.drawable.shape_rect_stroke_transparent);
    }

    @Override
    protected void onPress() {
        animatePressDown();
    }

    @Override
    protected void onRelease() {
        animatePressUp();
    }

    @Override
    protected void onClick() {
        // Like the clock, the listener and the launch wait 300 ms for the press animation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (settingListener != null) {
                    settingListener.onClickSetting();
                }
                // Called after the listener has run, so whatever the listener does happens before
                // the calculator opens.
                ActionLauncher.openCalculator(context);
            }
        }, 300);
    }

    /**
     * A long press neither animates nor launches anything.
     */
    @Override
    protected void onLongPress() {

    }

    public void setOnClickSettingListener(ClickSettingListener listener) {
        this.settingListener = listener;
    }
}
