/*
 * A blank tile whose icon is set from outside. It animates on press and release, and each click
 * only schedules the listener's onAction 300 ms later, so the caller supplies the whole action.
 */
package com.solravex.inotyos11.view.control.group5;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.view.control.base.ImageBase;

/**
 * 自定义按钮，每个点击动作需要外部实现。
 */

public class CustomControlImageView extends ImageBase {

    private Context context;
    private Handler handler;
    private OnCustomControlImageViewListener listener;


    public CustomControlImageView(Context context) {
        super(context);
        init(context);
    }

    public CustomControlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomControlImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        this.handler = new Handler();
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
        // Each click posts its own runnable, so two quick clicks give two onAction calls. The
        // listener is read when the runnable runs, so a listener set or cleared during the delay
        // is the one used.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener!= null){
                    listener.onAction();
                }
            }
        }, 300);
    }

    @Override
    protected void onLongPress() {

    }

    public interface OnCustomControlImageViewListener{
        void onAction();
    }

    public void setOnCustomControlImageViewListener(OnCustomControlImageViewListener listener){
        this.listener = listener;
    }

}
