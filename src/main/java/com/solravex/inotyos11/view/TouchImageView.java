/*
 * An ImageView with two touch behaviours chosen by a static visibility flag on
 * SettingTouchActivity. While the flag is set, moves report through onDrag a position for dragView
 * centred on the finger along one axis. A release checks how dragView overlaps dropView and
 * reports new positions through onDrag or onDrop, kept within boundary. Otherwise down, move and
 * up events go to the listener unchanged. setup supplies the views, window parameters, boundary
 * and size that the drag behaviour reads, and onDraw paints a thin filled strip along one edge in
 * the colour from setColor.
 */
package com.solravex.inotyos11.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solravex.inotyos11.ui.SettingTouchActivity;

@SuppressLint("AppCompatCustomView")
public class TouchImageView extends ImageView {

    private OnDragListener listener;
    private float rawX;
    private float rawY;

    /**
     * 0 and 2 drag along x, 1 and 3 along y; onDraw puts the strip on the top, left, bottom or
     * right edge for 0 to 3.
     */
    private int direction;
    private int color;

    /**
     * Far limit on the drag axis, in the same coordinates as the window params, that dragView must
     * stay within when placed after a release.
     */
    private int boundary;
    private int dragSize;

    private boolean moved;
    private float downX;
    private float downY;

    private Path outlinePath;
    private Paint outlinePaint;

    private Context context;

    private WindowManager.LayoutParams dropParams;
    private WindowManager.LayoutParams dragParams;
    private WindowManager windowManager;
    private View dragView;
    private View dropView;

    public TouchImageView(Context context) {
        super(context);
        initView(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        color = Color.TRANSPARENT;

        outlinePath = new Path();
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setColor(color);
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        outlinePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each branch traces a trapezoid 10 px thick on one edge, dragSize long, with ends slanted
        // 10 px inward; direction 0 with dragSize 100 gives (0,0), (100,0), (90,10), (10,10). For
        // any other direction the path keeps the shape it last had.
        if(direction == 0){
            outlinePath.reset();
            outlinePath.moveTo(0, 0);
            outlinePath.lineTo(dragSize, 0);
            outlinePath.lineTo(dragSize-10, 10);
            outlinePath.lineTo(10, 10);
            outlinePath.lineTo(0, 0);
        }
        else if(direction == 1){
            outlinePath.reset();
            outlinePath.moveTo(0, 0);
            outlinePath.lineTo(10, 10);
            outlinePath.lineTo(10, dragSize-10);
            outlinePath.lineTo(0, dragSize);
            outlinePath.lineTo(0, 0);
        }
        else if(direction == 2){
            outlinePath.reset();
            outlinePath.moveTo(0, getHeight());
            outlinePath.lineTo(dragSize, getHeight());
            outlinePath.lineTo(dragSize-10, getHeight()-10);
            outlinePath.lineTo(10, getHeight()-10);
            outlinePath.lineTo(0, getHeight());
        }
        else if(direction == 3){
            outlinePath.reset();
            outlinePath.moveTo(getWidth(), 0);
            outlinePath.lineTo(getWidth(), dragSize);
            outlinePath.lineTo(getWidth()-10, dragSize-10);
            outlinePath.lineTo(getWidth()-10, 10);
            outlinePath.lineTo(getWidth(), 0);
        }

        outlinePath.close();
        canvas.drawPath(outlinePath, outlinePaint);
    }

    /**
     * The default colour is transparent, so the strip shows only after this sets a visible colour
     * and invalidates.
     */
    public void setColor(int color){
        this.color = color;
        outlinePaint.setColor(color);
        invalidate();
    }

    /**
     * onDrag and onDrop receive window positions computed in drag mode; onDown, onMove and onUp
     * receive the raw events in the other mode.
     */
    public interface OnDragListener{
        void onDrag(View view, float x, float y);
        void onDrop(View view, float dragX, float dragY, float dropX, float dropY);
        void onMove(View view, MotionEvent event);
        void onDown(View view, MotionEvent event);
        void onUp(View view, MotionEvent event);
    }

    public void setOnTouchImageViewListener(OnDragListener listener){
        this.listener = listener;
    }

    public void setWindowManager(WindowManager windowManager){
        this.windowManager = windowManager;
    }

    /**
     * Must run before drag mode sees a touch, since the touch handler reads dragView, dropView,
     * both window params and boundary directly.
     */
    public void setup(int direction,View dragView, WindowManager.LayoutParams dragParams, View dropView, WindowManager.LayoutParams dropParams, int boundary, int dragSize) {
            this.direction = direction;
            this.boundary = boundary;
            this.dragSize = dragSize;
            this.dragView = dragView;
            this.dropView = dropView;
            this.dropParams = dropParams;
            this.dragParams = dragParams;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(SettingTouchActivity.isActivityVisible){
            rawX = event.getRawX();
            rawY = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    moved = true;
                    if(listener != null){
                        if (direction == 0 || direction == 2) {
                            // Centres dragView on the finger along the drag axis and keeps the
                            // other coordinate: rawX 500 with a 120 px wide view gives x 440.
                            float newx = rawX - (dragView.getMeasuredWidth() / 2);
                            listener.onDrag(this, newx, dragParams.y);
                        } else if(direction == 1 || direction == 3){
                            float newy = rawY - (dragView.getMeasuredHeight() / 2);
                            listener.onDrag(this, dragParams.x, newy);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    // Compares dragView's span [start, end) with dropView's to find which of
                    // dragView's edges landed inside dropView.
                    if(direction == 0 || direction == 2){

                        int dragStart = dragParams.x;
                        int dragEnd = dragParams.x + dragView.getMeasuredWidth();
                        int dropStart = dropParams.x;
                        int dropEnd = dropParams.x + dropView.getMeasuredWidth();

                        // Exactly touching edges count as no overlap, and no callback is made. A
                        // drag view lying right on the drop view counts as leading edge inside.
                        if(dragStart >= dropStart && dragStart < dropEnd){
                            // Leading edge inside: dragView moves just past dropView's end if it
                            // still fits before boundary. Otherwise onDrop puts dragView flush
                            // with boundary and dropView one drag width before it; boundary 1080
                            // and width 120 give 960 and 840.
                            if(dropEnd <= boundary - dragView.getMeasuredWidth()){
                                //left to right
                                listener.onDrag(this, dropEnd, dragParams.y);
                            }
                            else{
                                //right to left, right bounds
                                listener.onDrop(this, boundary - dragView.getMeasuredWidth(), dragParams.y, boundary-dragView.getMeasuredWidth()*2, dropParams.y);
                            }
                        }
                        else if(dragEnd > dropStart && dragEnd < dropEnd){
                            // Trailing edge inside: dragView moves just before dropView if there
                            // is room after 0. Otherwise onDrop puts dragView at 0 and dropView at
                            // x equal to its own width.
                            if(dropStart >= dragView.getMeasuredWidth()){
                                //right to left
                                listener.onDrag(this, dropStart-dragView.getMeasuredWidth(), dragParams.y);
                            }
                            else{
                                //left to right, left bound
                                listener.onDrop(this, 0, dragParams.y, dropView.getMeasuredWidth(), dropParams.y);
                            }
                        }

                    }
                    else if(direction == 1 || direction == 3){

                        // The vertical case applies the same rules to y positions and heights.
                        int dragStart = dragParams.y;
                        int dragEnd = dragParams.y + dragView.getMeasuredHeight();
                        int dropStart = dropParams.y;
                        int dropEnd = dropParams.y + dropView.getMeasuredHeight();


                        if(dragStart >= dropStart && dragStart < dropEnd){
                            if(dropEnd <= boundary - dragView.getMeasuredHeight()){
                                //top to bottom
                                listener.onDrag(this, dragParams.x, dropEnd);
                            }
                            else{
                                //bottom to top, bottom bounds
                                listener.onDrop(this, dragParams.x, boundary-dragView.getMeasuredHeight(), dropParams.x, boundary-(dragView.getMeasuredHeight()*2));
                            }
                        }
                        else if(dragEnd > dropStart && dragEnd < dropEnd){
                            if(dropStart >= dragView.getMeasuredHeight()){
                                // bottom to top
                                listener.onDrag(this, dragParams.x, dropStart-dragView.getMeasuredHeight());
                            }
                            else{
                                //top to bottom, top bounds
                                listener.onDrop(this, dragParams.x, 0, dropParams.x, dropView.getMeasuredHeight());
                            }
                        }
                    }
                    break;
            }

        }
        else{
            // In this mode the listener is called for down, move and up without a null check, so
            // it must be set before touches arrive.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    listener.onDown(this, event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    listener.onMove(this, event);
                    break;
                case MotionEvent.ACTION_UP:
                    listener.onUp(this, event);
                    break;
            }
        }
        // Returning true for every event keeps the whole gesture coming to this view in both
        // modes.
        return true;
    }
}
