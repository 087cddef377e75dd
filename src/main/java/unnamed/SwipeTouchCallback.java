package unnamed;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Drag and swipe rules for a RecyclerView: grids allow drag in all four directions and no swipe,
 * lists allow vertical drag and horizontal swipe.
 */
public class SwipeTouchCallback extends os.a {
    private final ItemTouchAdapter adapter;

    public SwipeTouchCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int a(RecyclerView recyclerView, RecyclerView.v viewHolder) {
        final int dragFlags;
        final int swipeFlags;

        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // up | down | left | right
            dragFlags = 15;
            swipeFlags = 0;
        } else {
            // up | down
            dragFlags = 3;
            // start | end
            swipeFlags = 48;
        }
        return b(dragFlags, swipeFlags);
    }

    @Override
    public boolean b() {
        return false;
    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public boolean b(RecyclerView recyclerView, RecyclerView.v source, RecyclerView.v target) {
        // Moves are refused between holders of different view types, so the adapter never sees a
        // cross-type swap.
        if (source.h() != target.h()) { // only move between items of the same view type
            return false;
        }

        // Returning true after forwarding positions lets the helper treat the move as done; the
        // adapter must reorder its data to match.
        adapter.onItemMove(source.e(), target.e());

        return true;
    }

    @Override
    public void a(RecyclerView.v viewHolder, int swipeDir) {
        adapter.onItemDismiss(viewHolder.e());
    }

    @Override
    public void d(RecyclerView recyclerView, RecyclerView.v viewHolder) {
        // The swipe draw fades the row, so alpha is restored to 1 here or a recycled view would
        // stay partly transparent.
        super.d(recyclerView, viewHolder);
        viewHolder.a.setAlpha(1);

        if (viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemClear();
        }
    }

    @Override
    public void b(RecyclerView.v viewHolder, int actionState) {
        // any state other than idle
        if (actionState != 0) {
            if (viewHolder instanceof ItemTouchViewHolder) {
                ((ItemTouchViewHolder) viewHolder).onItemSelected();
            }
        }

        super.b(viewHolder, actionState);
    }

    @Override
    public void a(Canvas c, RecyclerView recyclerView, RecyclerView.v viewHolder, float dx, float dy, int actionState, boolean isActive) {
        // swiping
        if (actionState == 1) {
            // Fade out the view as it is swiped
            final float alpha = 1 - Math.abs(dx) / viewHolder.a.getWidth();
            viewHolder.a.setAlpha(alpha);
            viewHolder.a.setTranslationX(dx);
        } else {
            super.a(c, recyclerView, viewHolder, dx, dy, actionState, isActive);
        }
    }
}
