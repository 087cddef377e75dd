/*
 * Shows installed apps as rows of icon, label and checkbox, with one app marked as chosen. The
 * chosen package name is read from PreferenceStore when the adapter is built and kept in
 * selectedPackage. Tapping a row writes that package and its receiver name back under two keys,
 * then rebinds every row so the checkbox moves. Icon and label come from the PackageManager at
 * bind time, not from the AppEntry list.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solravex.inotyos11.R;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<AppEntry> apps;

    private PackageManager packageManager;
    /**
     * Package of the checked row, compared by equals on each bind; a null value leaves no row
     * checked.
     */
    private String selectedPackage;
    private PreferenceStore prefs;

    public AppListAdapter(Context context, ArrayList<AppEntry> apps) {
        this.context = context;
        this.apps = apps;
        // Taken from the application context, so the manager is not tied to the context passed in.
        packageManager = context.getApplicationContext().getPackageManager();
        prefs = new PreferenceStore(context);
        selectedPackage = prefs.getString("music_player_selected_packagename_notification_clone");
    }


    public class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public CheckBox checkBox;

        public AppViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon_view);
            nameView = (TextView) itemView.findViewById(R.id.app_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Inflated without attaching, since RecyclerView adds the row to its parent itself.
     */
    public AppViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.app_grid_item, parent, false);
        return new AppViewHolder(itemView);
    }




    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AppViewHolder) holder, position);
    }


    public void bindHolder(final AppViewHolder holder, int position) {
        final String packageName = apps.get(position).getPackageName();
        final String receiverName = apps.get(position).getReceiverName();

        // A package that is no longer installed shows no icon and "(unknown)", not what the
        // recycled holder showed before.
        try {

            holder.iconView.setImageDrawable(packageManager.getApplicationIcon(packageName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            holder.iconView.setImageDrawable(null);
        }


        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
            // A styled label is read as plain text.
            final String appName = (appInfo != null ? packageManager.getApplicationLabel(appInfo) : "(unknown)").toString();
            holder.nameView.setText(appName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            holder.nameView.setText("(unknown)");
        }



        // Set in both branches on every bind, because a recycled holder still carries the checkbox
        // state of the row it showed before.
        if(packageName.equals(selectedPackage)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }


        // Each bind replaces the previous listener with one that captures this row's package and
        // receiver names.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field changes before the rebind below, so the rebind checks the new row.
                // Both keys are written together so the stored package and receiver stay a
                // matching pair.
                selectedPackage = packageName;
                prefs.putString("music_player_selected_packagename_notification_clone",
                        selectedPackage);
                prefs.putString("music_player_selected_receivername_notification_clone",
                       receiverName);
                // A full rebind is used because the row that was checked before can be anywhere in
                // the list.
                notifyDataSetChanged();
            }
        });


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }



}
