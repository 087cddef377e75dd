package com.solravex.inotyos11.view.control.group5;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.ui.RequestPermissionActivity;
import com.solravex.inotyos11.view.control.base.ImageBase;

import unnamed.ActionLauncher;
import unnamed.ClickSettingListener;

/**
 * Screen record slot. A tap collapses the panel and asks for the recording grant through
 * RequestPermissionActivity; the service records once it is granted and resets this tile through
 * getInstance().setIconStopRecord() when the recording stops.
 */
public class ScreenRecordActionView extends ImageBase {

    public enum RecordState {
        STOP, RECORD
    }

    /**
     * RECORD from the tap that asks for a recording until the recording stops.
     */
    public static RecordState recordState = RecordState.STOP;

    /**
     * The tile built last, the one on screen.
     */
    private static ScreenRecordActionView instance;

    private Context context;
    private Handler handler;
    private ClickSettingListener settingListener;

    public ScreenRecordActionView(Context context) {
        super(context);
        init(context);
    }

    public ScreenRecordActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScreenRecordActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.handler = new Handler();
        instance = this;
        setImageResource(R.drawable.screen_record);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (recordState == RecordState.RECORD) {
            setBackgroundResource(R.drawable.shape_rect_stroke_red);
        } else {
            setBackgroundResource(R.drawable.shape_rect_stroke_transparent);
        }
    }

    public static ScreenRecordActionView getInstance() {
        return instance;
    }

    /**
     * Same padding on all four sides.
     */
    public void setPadding(int padding) {
        setPadding(padding, padding, padding, padding);
    }

    /**
     * Back to the idle tile once a recording has stopped.
     */
    public void setIconStopRecord() {
        recordState = RecordState.STOP;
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
        recordState = RecordState.RECORD;
        setBackgroundResource(R.drawable.shape_rect_stroke_red);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (settingListener != null) {
                    settingListener.onClickSetting();
                }
                ActionLauncher.requestPermissions(context, new String[]{RequestPermissionActivity.REQUEST_RECORD});
            }
        }, 300);
    }

    @Override
    protected void onLongPress() {

    }

    public void setOnClickSettingListener(ClickSettingListener listener) {
        this.settingListener = listener;
    }
}
