/*
 * Single-choice list of background styles shown as radio rows. The chosen index is read from
 * PreferenceStore under one key at construction and stored back on each tap. Every row is then
 * rebound, so exactly one radio is checked whenever the index is in range. The label set depends
 * on the OS level: four options from Lollipop on, three before it.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solravex.inotyos11.R;

public class ThemeColorAdapter extends RecyclerView.Adapter {

    private String[] labels;
    private Context context;
    private OnSelectionChangedListener listener;
    /**
     * Index into labels. A stored value with no matching row, such as 3 on a device with three
     * labels, leaves every radio unchecked.
     */
    private int selectedIndex;
    private PreferenceStore prefs;

    public ThemeColorAdapter(Context context, OnSelectionChangedListener listener) {
        this.context = context;
        prefs = new PreferenceStore(context);
        // Passes 0, the first label, as the default value.
        selectedIndex = prefs.getInt("background_selected_notification", 0);
        this.listener = listener;



        // Indexes follow the array order, so index 0 is the first label on both levels and index 3
        // exists only from Lollipop on.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            labels = new String[]{context.getString(R.string.dynamic),
                    context.getString(R.string.caurina),
                    context.getString(R.string.light),
                    context.getString(R.string.glass)};
        } else {
            labels = new String[]{context.getString(R.string.dynamic),
                    context.getString(R.string.caurina),
                    context.getString(R.string.light)};
        }

    }


    @Override
    public int getItemCount() {
        return labels.length;
    }


    public class OptionViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        TextView titleText;

        public OptionViewHolder(View itemView) {
            super(itemView);
            radioButton = (RadioButton) itemView.findViewById(R.id.radio_item);
            titleText = (TextView) itemView.findViewById(R.id.option_text);
        }


    }

    public OptionViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.single_option, parent, false);
        return new OptionViewHolder(itemView);
    }




    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((OptionViewHolder) holder, position);
    }


    public void bindHolder(final OptionViewHolder holder, final int position) {
        holder.titleText.setText(labels[position]);

        if(selectedIndex == position) {
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // Called before selectedIndex changes, so the second argument is the previous
                    // choice: tapping row 2 while row 0 is selected reports (2, 0).
                    listener.onSelectionChanged(position, selectedIndex);

                }
                // Saved and rebound even when the tapped row was already selected; in that case
                // the listener was told (n, n).
                selectedIndex = position;
                prefs.putInt("background_selected_notification", selectedIndex);
                notifyDataSetChanged();

            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public interface OnSelectionChangedListener {
        public void onSelectionChanged(int newSelected, int oldSelected);

    }

    /**
     * Moves the check mark without writing the preference or calling the listener.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }
}
