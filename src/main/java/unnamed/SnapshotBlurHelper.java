package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Blurs the content of a root view behind the attached view and can keep the result as a snapshot.
 */
public class SnapshotBlurHelper implements BlurViewDelegate {

    private int[] location = new int[2];

    private float scaleX;
    private float scaleY;
    private float blurRadius;
    private Drawable overlay;
    private boolean enabled;
    private boolean useOffset = true;
    private boolean fullDraw;

    private Canvas blurCanvas;
    private Bitmap blurBitmap;
    private BlurEngine engine;
    boolean drawn;
    View view;
    private ViewGroup rootView;
    private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    @SuppressWarnings("FieldCanBeLocal")
    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    private Rect clipRect = new Rect();
    private Bitmap snapshot;
    private Runnable invalidateRunnable;

    /**
     * Blurs what rootView draws behind view, through engine. Drawing starts once measure gives
     * view a non-zero size.
     */
    public SnapshotBlurHelper(View view, ViewGroup rootView, BlurEngine engine) {
        this.view = view;
        this.rootView = rootView;
        this.engine = engine;
        // Lets every frame go ahead; the blur itself is redrawn in draw().
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                return true;
            }
        };
        invalidateRunnable = new Runnable() {
            @Override
            public void run() {
                view.invalidate();
            }
        };
    }

    /**
     * Downscales by 16, rounding up so any positive size gives at least 1. For example, 1080 / 16
     * = 67.5, which gives 68.
     */
    private int scaledSize(float val) {
        return (int) Math.ceil(val / 16.0F);
    }

    /**
     * Rounds up to a multiple of 16, e.g. 68 becomes 80 and 128 stays 128.
     */
    private int alignTo16(int val) {
        return val % 16 == 0 ? val : val - (val % 16) + 16;
    }

    /**
     * True when either dimension scales to 0, e.g. a width or height of 0.
     */
    private boolean isZeroSize(int width, int height) {
        return scaledSize(height) == 0 || scaledSize(width) == 0;
    }

    /**
     * Allocates {@link Bitmap} for holding the blurred version of the {@link View} Blurring.
     */
    private void initBitmap(int width, int height) {
        // Example: a 1080x1920 view gives 68x120, aligned to 80x128, with scaleX 0.85 and scaleY
        // 0.9375.
        int desiredHeight = scaledSize(height);
        int desiredWidth = scaledSize(width);

        int alignedWidth = alignTo16(desiredWidth);
        int alignedHeight = alignTo16(desiredHeight);

        //these vars are used scale the bitmap to the exact desired size
        scaleY = ((float) desiredHeight) / alignedHeight;
        scaleX = ((float) desiredWidth) / alignedWidth;

        blurBitmap = Bitmap.createBitmap(alignedWidth,
                alignedHeight, engine.getBitmapConfig());
    }

    private void updateCanvasOffset() {
        //Applying offsets to the canvas in order to keep Align view canvas with offsets.

        view.getDrawingRect(clipRect);

        // After one failed offset, later calls use window coordinates. The failing call itself
        // keeps the un-offset rect.
        if (useOffset) {
            try {
                //offsetDescendantRectToMyCoords throws IllegalArgumentException
                //when View is not a descendant of rootView
                rootView.offsetDescendantRectToMyCoords(view, clipRect);
            } catch (IllegalArgumentException ex) {
                //later calls use the window location offsets instead
                useOffset = false;
            }
        } else {
            view.getLocationInWindow(location);
            clipRect.offset(location[0], location[1]);
        }

        // 16 * scale converts bitmap pixels back to view pixels, e.g. 16 * 0.85 = 13.6.
        float localScaleX = 16.0F * scaleX;
        float localScaleY = 16.0F * scaleY;
        final float posX = -clipRect.left / localScaleX;
        final float posY = -clipRect.top / localScaleY;

        final float transX = view.getTranslationX() / localScaleX;
        final float transY = view.getTranslationY() / localScaleY;

        // Translate comes before scale, so the offset is in bitmap pixels. The view's own
        // translation is subtracted so the blur stays fixed to what lies behind it.
        blurCanvas.translate(posX - transX, posY - transY);
        //just as a bitmap scaled to view's size
        blurCanvas.scale(1 / localScaleX, 1 / localScaleY);
    }

    /**
     * Draws blurred bitmap to the real canvas using the scaling onto the it's size.
     *
     * @param canvas real canvas.
     */
    private void drawBlurred(final Canvas canvas) {
        // Scales by the same factor used for capture, so the small bitmap covers the view.
        // save/restore keeps this scale off the caller's canvas.
        canvas.save();
        canvas.scale(16.0F * scaleX,
                16.0F * scaleY);
        canvas.drawBitmap(blurBitmap, 0, 0, paint);
        canvas.restore();
    }

    /**
     * Calls blur algorithm implementation for further modification
     */
    private void applyBlur() {
        // The returned bitmap becomes the one drawn and captured afterwards.
        blurBitmap = engine.blur(blurBitmap, blurRadius);
    }

    @Override
    public void measure() {
        this.resize(view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * A zero size stops drawing and pre-draw listening. Any other size reallocates the bitmap and
     * canvas. In fullDraw mode the offset is applied once to the new canvas; otherwise it is
     * reapplied on every draw inside save/restore.
     */
    void resize(int width, int height) {
        if (isZeroSize(width, height)) {
            enabled = false;
            view.setWillNotDraw(true);
            setPreDrawListening(false);
        } else {
            enabled = true;
            view.setWillNotDraw(false);
            initBitmap(width, height);
            blurCanvas = new Canvas(blurBitmap);
            setPreDrawListening(true);
            if (fullDraw) {
                updateCanvasOffset();
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Marks a frame as drawn, so drawSnapshot will paint once.
        drawn = true;

        if (enabled) {
            // The overlay paints the background under the root content; without it, the buffer is
            // cleared to transparent.
            if (overlay == null) {
                blurBitmap.eraseColor(Color.TRANSPARENT);
            } else {
                overlay.draw(blurCanvas);
            }

            if (fullDraw) {
                rootView.draw(blurCanvas);
            } else {
                blurCanvas.save();
                updateCanvasOffset();
                rootView.draw(blurCanvas);
                blurCanvas.restore();
            }

            applyBlur();
            drawBlurred(canvas);
        }
    }

    @Override
    public void setPreDrawListening(boolean enable) {
        // Removing first keeps repeated enabling from registering the listener twice.
        view.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        if (enable) {
            view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    /**
     * The bitmap is recycled here, so no draw may follow destroy.
     */
    @Override
    public void destroy() {
        setPreDrawListening(false);
        engine.release();
        if (blurBitmap != null) {
            blurBitmap.recycle();
        }
    }

    @Override
    public void drawPost(Canvas canvas) {
        // Posting runs the invalidation after the current frame, not during it.
        view.post(invalidateRunnable);
    }

    /**
     * Same capture as draw(), without painting to a canvas.
     */
    public void captureSnapshot() {
        drawn = true;

        if (enabled) {
            if (overlay == null) {
                blurBitmap.eraseColor(Color.TRANSPARENT);
            } else {
                overlay.draw(blurCanvas);
            }

            if (fullDraw) {
                rootView.draw(blurCanvas);
            } else {
                blurCanvas.save();
                updateCanvasOffset();
                rootView.draw(blurCanvas);
                blurCanvas.restore();
            }

            applyBlur();
        }

        // snapshot holds a reference to the bitmap, not a copy.
        snapshot = blurBitmap;
    }

    @Override
    public void drawSnapshot(Canvas canvas) {
        // Draws at most once per preceding draw or capture, because drawn is cleared afterwards.
        // Nothing is drawn before the first capture.
        if (drawn && snapshot != null) {
            canvas.save();
            canvas.scale(16.0F * scaleX,
                    16.0F * scaleY);
            canvas.drawBitmap(snapshot, 0, 0, paint);
            canvas.restore();

            drawn = false;
        }
    }
}
