/*
 * A camera shortcut tile with a fixed camera icon that animates on press and release. On click it
 * either asks for the CAMERA permission or, once that is granted, runs two delayed steps on one
 * Handler. The first step notifies the OnCameraActionListener, and the second notifies the
 * ClickSettingListener and opens the camera through ActionLauncher. Both listeners are optional
 * and set from outside.
 */
package com.solravex.inotyos11.view.control.group5;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.view.control.base.ImageBase;

import unnamed.ActionLauncher;
import unnamed.ClickSettingListener;

/**
 * 相机操作控件。
 */

public class CameraAcitonView extends ImageBase {

    private Context context;
    private Handler handler;


    public CameraAcitonView(Context context) {
        super(context);
        init(context);
    }

    public CameraAcitonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraAcitonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor ends here, so the icon, scaling and border are the same whichever
     * inflation path is used.
     */
    private void init(Context context){
        this.context = context;
        this.handler = new Handler();
        setImageResource(R.drawable.ms_shexiangtou);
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
        // The runtime check only applies from API 23 (M), since earlier releases grant manifest
        // permissions at install. When the permission is denied, the setting listener fires, the
        // request goes out, and the camera is not opened on this click.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            if (settingListener!=null){
                settingListener.onClickSetting();
            }
            ActionLauncher.requestPermissions(context, new String[]{Manifest.permission.CAMERA});
        }else{
            // There are two nested 300 ms delays: a click at t=0 calls onAction at about 300 ms
            // and opens the camera at about 600 ms. The inner post is only queued after onAction
            // returns.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (cameraActionListener != null){
                        cameraActionListener.onAction();
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 打开相机应用
                            if (settingListener!=null){
                                settingListener.onClickSetting();
                            }
                            ActionLauncher.openCamera(context);
                        }
                    }, 300);
                }
            }, 300);
        }
    }

    @Override
    protected void onLongPress() {

    }

    /**
     * 供外部设置相机操作监听器
     */
    private OnCameraActionListener cameraActionListener;
    /**
     * Notified before both the permission request and the camera launch; null is allowed and skips
     * the call.
     */
    private ClickSettingListener settingListener;

    /**
     * 相机操作事件监听器
     */
    public interface OnCameraActionListener {
        void onAction();
    }

    /**
     * 供外部设置相机操作监听器
     */
    public void setOnCameraActionListener(OnCameraActionListener listener) {
        this.cameraActionListener = listener;
    }

    /**
     * 给外部设置点击事件
     */
    public void setOnClickSettingListener(ClickSettingListener listener){
        this.settingListener = listener;
    }

}
