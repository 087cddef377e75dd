/*
 * Lists AppInstallModel items as an icon with a name, and hands the tapped item to an
 * OnIconSelectListener. Icons and names come straight from the model, so binding does no package
 * lookup. The list is held by reference, and changes to it show only after the caller notifies the
 * adapter.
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

public class IconAdapter extends RecyclerView.Adapter {

    private ArrayList<AppInstallModel> items;
    private Context context;
    private OnIconSelectListener listener;

    /**
     * Receives the model object itself rather than a position, so the callback does not depend on
     * where the item sits in the list.
     */
    public interface OnIconSelectListener{
        void onIconSelected(AppInstallModel item);
    }


    public IconAdapter(Context context,
                     ArrayList<AppInstallModel> items,
                           OnIconSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class IconItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;

        public IconItemViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon_view);
            nameView = (TextView) itemView.findViewById(R.id.item_name);
        }
    }


    public IconItemViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.icon_itemview, parent, false);
        return new IconItemViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((IconItemViewHolder) holder, position);
    }


    public void bindHolder(final IconItemViewHolder holder, final int position) {

        // Captured for the click handler; rebinding the holder installs a new handler that carries
        // the new item.
        final AppInstallModel item = items.get(position);

        holder.iconView.setImageDrawable(item.getIcon());
        holder.nameView.setText(item.getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps do nothing.
                if(listener != null) {
                    listener.onIconSelected(item);
                }
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
