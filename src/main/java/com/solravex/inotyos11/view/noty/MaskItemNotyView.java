package com.solravex.inotyos11.view.noty;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.IconUtils;

/**
 * The collapsed card of a notification row, the content of its SwipeMenuLayout. It clips what it
 * holds (the frosted background and the texts) to the card's shape: a rounded card, plus one or two
 * narrower stacked edges under it when the group holds more notifications (drawn where the two
 * divider views lie). The adapters move it by the swipe offset, which keeps it in place while the
 * menu slides in from the right; the card's right edge then gives way to the menu, up to the
 * menu's width.
 */
public class MaskItemNotyView extends FrameLayout {
    private View firstCard;
    private View secondCard;
    private int moreNoty;
    private int widthLayout;
    private float radius;
    private final Path maskPath = new Path();
    private final RectF shape = new RectF();
    private final Rect childRect = new Rect();

    public MaskItemNotyView(Context context) {
        super(context);
        init(context);
    }

    public MaskItemNotyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MaskItemNotyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        radius = IconUtils.dpToPx(context, 13);
    }

    /**
     * The two views that mark the stacked edges under the card (descendants of this view).
     */
    public void setCard(View firstCard, View secondCard) {
        this.firstCard = firstCard;
        this.secondCard = secondCard;
    }

    /**
     * Number of notifications in the group: two show one stacked edge, three or more show two.
     */
    public void setMoreNoty(int count) {
        this.moreNoty = count;
        applyMask();
    }

    /**
     * Width of the row's swipe menu, the most the card gives way while it is swiped.
     */
    public void setWidthLayout(int width) {
        this.widthLayout = width;
        applyMask();
    }

    public void applyMask() {
        invalidate();
    }

    @Override
    public void setTranslationX(float translationX) {
        super.setTranslationX(translationX);
        applyMask();
    }

    /**
     * Adds the rounded shape of a stacked edge; returns its top, where the card above it ends.
     */
    private float addEdge(View edge, float inset) {
        childRect.set(0, 0, edge.getWidth(), edge.getHeight());
        offsetDescendantRectToMyCoords(edge, childRect);
        shape.set(childRect.left, childRect.top - radius, childRect.right - inset, childRect.bottom);
        maskPath.addRoundRect(shape, radius, radius, Path.Direction.CW);
        return childRect.top;
    }

    private void buildMask() {
        maskPath.reset();
        float shift = Math.max(0, Math.min(getTranslationX(), widthLayout));
        float cardBottom = getHeight();
        if (moreNoty > 2 && secondCard != null && secondCard.getVisibility() == VISIBLE) {
            cardBottom = addEdge(secondCard, shift);
        }
        if (moreNoty > 1 && firstCard != null && firstCard.getVisibility() == VISIBLE) {
            cardBottom = addEdge(firstCard, shift);
        }
        shape.set(0, 0, getWidth() - shift, cardBottom);
        maskPath.addRoundRect(shape, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        buildMask();
        canvas.save();
        canvas.clipPath(maskPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
