/*
 * A flashlight toggle tile whose icon and border follow the static FlashlightController.flashOn
 * flag: a lit icon with a yellow border when on, and a transparent border otherwise. A click first
 * checks for a flash unit and the CAMERA permission. With both, it waits 300 ms, flips the icon,
 * waits another 300 ms and asks the shared FlashlightController instance to switch the torch. The
 * result comes back through flashCallback, and refreshIcon lets outside code resync the tile with
 * flashOn.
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
import android.widget.Toast;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.view.control.base.ImageBase;

import unnamed.ActionLauncher;
import unnamed.ClickSettingListener;
import unnamed.FlashlightController;

/**
 * 手电筒
 * 支持检测硬件是否支持。
 */

public class FlashLightView extends ImageBase {

    private Context context;
    private Handler handler;

    public FlashLightView(Context context) {
        super(context);
        init(context);
    }

    public FlashLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FlashLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        this.handler = new Handler();
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The starting look is read from the shared flag, so a view created while the torch is
        // already on shows as on.
        if (!FlashlightController.flashOn){
            setImageResource(R.drawable.flashlight_off);
            setBackgroundResource(R.drawable.shape_rect_stroke_transparent);
        }else{
            setImageResource(R.drawable.flashlight_on);
            setBackgroundResource(R.drawable.shape_rect_stroke_yellow);
        }
    }

    /**
     * 更新图标
     */
    public void refreshIcon(){
        if (FlashlightController.flashOn){
            setImageResource(R.drawable.flashlight_on);
            setBackgroundResource(R.drawable.shape_rect_stroke_yellow);
        }else{
            setImageResource(R.drawable.flashlight_off);
            setBackgroundResource(R.drawable.shape_rect_stroke_transparent);
        }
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
        // When no flash is reported, only a short toast shows; no listener is called and nothing
        // is posted.
        if (!FlashlightController.hasFlash(context)){
            Toast.makeText(context, "no flash!", Toast.LENGTH_SHORT).show();
        }else{
            // LOLLIPOP_MR1 is API 22, so this is the same API 23-and-up test as in the camera
            // tile. A denied permission notifies the setting listener and requests CAMERA instead
            // of toggling.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                if (settingListener!=null){
                    settingListener.onClickSetting();
                }
                ActionLauncher.requestPermissions(context, new String[]{Manifest.permission.CAMERA});
            }else{
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toggleFlash();
                    }
                }, 300);
            }
        }
    }

    /**
     * 切换按钮状态
     */
    private void toggleFlash(){
        // 切换图标
        if (FlashlightController.flashOn){
            // The icon flips at once from the current flashOn value, before the torch call, so the
            // press shows feedback; a failed torch call puts it back.
            setImageResource(R.drawable.flashlight_off);
            setBackgroundResource(R.drawable.shape_rect_stroke_transparent);
        }else{
            setImageResource(R.drawable.flashlight_on);
            setBackgroundResource(R.drawable.shape_rect_stroke_yellow);
        }
        // 切换闪光灯
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // flashOn is read again 300 ms after the icon flip, and the flip does not
                    // change the flag. So flashOn true leads to setTorch(false), the opposite of
                    // what the tile showed before the click.
                    if (FlashlightController.flashOn){
                        FlashlightController.getInstance().setTorch(false, flashCallback);
                    }else{
                        FlashlightController.getInstance().setTorch(true, flashCallback);
                    }
                }catch (Exception e){
                    // Catching here keeps an exception from escaping the posted runnable into the
                    // Handler's Looper.
                    e.printStackTrace();
                    refreshIcon();
                }

            }
        }, 300);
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

    /**
     * flash回调
     */
    private FlashlightController.TorchListener flashCallback = new FlashlightController.TorchListener() {
        @Override
        public void onTorchOn() {
            setImageResource(R.drawable.flashlight_on);
            setBackgroundResource(R.drawable.shape_rect_stroke_yellow);
        }
        @Override
        public void onTorchOff() {
            setImageResource(R.drawable.flashlight_off);
            setBackgroundResource(R.drawable.shape_rect_stroke_transparent);
        }
    };

}
