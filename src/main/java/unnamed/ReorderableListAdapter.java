/*
 * Shows ControlItem rows with a remove button and a drag handle, and lets the user reorder them.
 * Touching the handle asks the DragStartListener to start a drag for that holder. The drag then
 * calls onItemMove through ItemTouchAdapter, which swaps entries in the shared list, animates the
 * move and tells the OnItemChangeListener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solravex.inotyos11.R;

import java.util.ArrayList;
import java.util.Collections;

public class ReorderableListAdapter
        extends RecyclerView.Adapter
        implements ItemTouchAdapter {

    private Context context;
    private ArrayList<ControlItem> items;
    private DragStartListener dragStarter;
    private OnItemChangeListener listener;


    public interface OnItemChangeListener {
        public void onItemRemoved(int position);
        /**
         * Gets the two positions of the swap just made in the list.
         */
        public void onItemMoved(int initial, int current);
    }


    public ReorderableListAdapter(Context context,
                                         ArrayList<ControlItem> items,
                                         DragStartListener dragStarter,
                                  OnItemChangeListener listener) {
        this.context = context;
        this.items = items;
        this.dragStarter = dragStarter;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder  {
        ImageView removeButton;
        ImageView iconView;
        ImageView dragHandle;
        TextView labelView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            removeButton = (ImageView) itemView.findViewById(R.id.remove_button);

            iconView = (ImageView) itemView.findViewById(R.id.icon_view);
            dragHandle = (ImageView) itemView.findViewById(R.id.drag_handle);
            labelView = (TextView) itemView.findViewById(R.id.label_view);
        }
    }


    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.single_item, parent, false);
        return new ItemViewHolder(itemView);
    }




    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ItemViewHolder) holder, position);
    }


    public void bindHolder(final ItemViewHolder holder, final int position) {
        ControlItem item = items.get(position);
        holder.labelView.setText(item.getLabel());



        // Type 0 is an app whose icon is looked up by package name; any other type uses the item's
        // resource id.
        if(item.getType() != 0) {
            holder.iconView.setImageResource(item.getIconResId());
        } else {
            holder.iconView.setImageDrawable(IconUtils.getAppIcon(context, item.getPackageName()));
        }

        // Only ACTION_DOWN starts the drag, so pressing the handle starts it at once. Returning
        // true consumes every event on the handle, so the row does not also receive them.
        holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    dragStarter.onStartDrag(holder);
                }

                return true;
            }
        });

        // Removal is left to the listener; this adapter neither drops the item nor notifies. The
        // holder's current position is reported, since the bind-time one is stale after moves.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onItemRemoved(holder.getAdapterPosition());
                }
            }
        });

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The swap and notifyItemMoved describe the same change when the positions are neighbours,
        // as when a drag steps one row at a time: a move from 2 to 3 exchanges just those two
        // entries.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        if(listener != null) {
            // Called after the list has changed, so the listener reads the new order.
            listener.onItemMoved(fromPosition, toPosition);
        }
        // Returns true on every call, so every move is accepted.
        return true;
    }

    @Override
    public void onItemDismiss(int position) {

    }
}
