/*
 * An alarm shortcut tile with a fixed clock icon that animates on press and release. On click it
 * checks the SET_ALARM permission by its string name. If the permission is denied, it notifies the
 * setting listener at once and requests the permission 300 ms later. Otherwise, after 300 ms, it
 * notifies the listener and calls ActionLauncher.openAlarm.
 */
package com.solravex.inotyos11.view.control.group5;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.view.control.base.ImageBase;

import unnamed.ActionLauncher;
import unnamed.ClickSettingListener;

/**
 * 闹钟控件
 */
public class TimeActionView extends ImageBase {
    
    private Context context;
    private Handler handler;

    public TimeActionView(Context context) {
        super(context);
        init(context);
    }

    public TimeActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors, so the icon, scaling and border do not depend on how the
     * view is inflated.
     */
    private void init(Context context){
        this.context = context;
        handler = new Handler();
        setImageResource(R.drawable.clock);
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
        // 没有闹钟权限则先请求权限
        if (ContextCompat.checkSelfPermission(context, "com.android.alarm.permission.SET_ALARM") == PackageManager.PERMISSION_DENIED) {
            // Here the listener fires before the delay, while in the granted path it fires inside
            // the delayed runnable. Either way it runs before the ActionLauncher call.
            if (settingListener!=null){
                settingListener.onClickSetting();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ActionLauncher.requestPermissions(context, new String[]{"com.android.alarm.permission.SET_ALARM"});
                }
            }, 300);
        }else{
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (settingListener!=null){
                        settingListener.onClickSetting();
                    }
                    ActionLauncher.openAlarm(context);
                }
            }, 300);
        }
    }

    @Override
    protected void onLongPress() {

    }

    private ClickSettingListener settingListener;

    /**
     * 给外部设置点击事件。
     */
    public void setOnClickSettingListener(ClickSettingListener listener){
        this.settingListener = listener;
    }

}
