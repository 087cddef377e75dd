/*
 * Lists AppInstallModel entries as a swatch image with a name drawn in a shared text color. It
 * reports the tapped entry's package name to an OnColorSelectListener. The color starts as black
 * and is applied on each bind, so setTextColor rebinds every row to repaint the names.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solravex.inotyos11.R;

import java.util.ArrayList;

public class SwatchAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<AppInstallModel> items;
    private OnColorSelectListener listener;
    /**
     * Packed ARGB int, as TextView.setTextColor takes it.
     */
    private int textColor = Color.BLACK;


    public interface OnColorSelectListener {
        public void onColorSelected(String packageName);
    }

    public SwatchAdapter(Context context,
                     ArrayList<AppInstallModel> items,
                         OnColorSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A full rebind is needed because the rows on screen still show the old color.
     */
    public void setTextColor(int color) {
        this.textColor = color;
        notifyDataSetChanged();
    }


    public class SwatchViewHolder extends RecyclerView.ViewHolder {
        ImageView swatchView;
        TextView nameView;

        public SwatchViewHolder(View itemView) {
            super(itemView);
            swatchView = (ImageView) itemView.findViewById(R.id.icon_view);
            nameView = (TextView) itemView.findViewById(R.id.label_view);
        }
    }


    public SwatchViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.swatch_layout, parent, false);
        return new SwatchViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SwatchViewHolder) holder, position);
    }


    public void bindHolder(final SwatchViewHolder holder, final int position) {
        final AppInstallModel item = items.get(position);
        holder.swatchView.setImageDrawable(item.getIcon());
        holder.nameView.setText(item.getName());

        // Set on every bind, so a recycled row takes the current color.
        holder.nameView.setTextColor(this.textColor);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // Reports only the package name, not the item or its position.
                    listener.onColorSelected(item.getPackageName());
                }
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }



}
