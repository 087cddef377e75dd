/*
 * Shows ControlItem rows with a label, an icon and an action button, and reports taps on the
 * button by position to an OnItemClickListener. The item's type chooses the icon source: a
 * drawable resource, or the icon of the app named by the item's package, looked up through
 * IconUtils. Only the action button gets a click handler here; the rest of the row has none.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solravex.inotyos11.R;

import java.util.ArrayList;

public class IconListAdapter
        extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<ControlItem> items;
    private OnItemClickListener listener;


    /**
     * Gets the position the row had when it was bound, so the receiver looks the item up in the
     * same list the adapter holds.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);

    }


    public IconListAdapter(Context context,
                           ArrayList<ControlItem> items,
                           OnItemClickListener listener) {
        this.context = context;
        this.items = items;

        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    public class IconViewHolder extends RecyclerView.ViewHolder  {
        ImageView actionButton;
        ImageView iconView;

        TextView labelView;

        public IconViewHolder(View itemView) {
            super(itemView);
            actionButton = (ImageView) itemView.findViewById(R.id.action_button);

            iconView = (ImageView) itemView.findViewById(R.id.icon_view);

            labelView = (TextView) itemView.findViewById(R.id.label_view);
        }
    }


    public IconViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.icon_item, parent, false);
        return new IconViewHolder(itemView);
    }




    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((IconViewHolder) holder, position);
    }


    public void bindHolder(final IconViewHolder holder, final int position) {

        ControlItem item = items.get(position);
        holder.labelView.setText(item.getLabel());


        // Type 0 marks an app entry, whose icon is loaded by package name; any other type uses the
        // item's resource id.
        if(item.getType() != 0) {
            holder.iconView.setImageResource(item.getIconResId());
        } else {
            holder.iconView.setImageDrawable(IconUtils.getAppIcon(context, item.getPackageName()));
        }

        // Reports the position passed at bind time; it matches the list for as long as the list
        // changes only through full rebinds.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


}
