/*
 * Lets the user choose and order up to eight control items, and choose one of two panel styles,
 * then saves both. onCreate reads the saved keys and style, and initViews shows a loading dialog
 * and wires two RecyclerViews over still-empty lists. About 500 ms later LoadInstalledAppsTask
 * builds the default items plus launchable user apps and splits them into selected and available
 * by the saved keys. Tapping an available item moves it to the end of the selected list; removing
 * a selected item puts it back at the top of the available list. Saving stores the style and the
 * selected keys in list order, then broadcasts a change; back always asks first whether to save.
 */
package com.solravex.inotyos11.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.solravex.inotyos11.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ControlItem;
import unnamed.ControlItemStore;
import unnamed.DragStartListener;
import unnamed.IconListAdapter;
import unnamed.PreferenceStore;
import unnamed.ReorderableListAdapter;
import unnamed.SwipeTouchCallback;

public class CustomizeControlActivity extends AppCompatActivity {

    private ImageView backButton;
    private TextView saveButton;
    private View panelOne, panelTwo;
    private ImageView styleOneButton, styleTwoButton;
    private NestedScrollView scrollView;
    private RecyclerView selectedRecycler;
    private RecyclerView availableRecycler;

    private ProgressDialog loadingDialog;
    private AlertDialog exitDialog;

    /**
     * Holds the saved keys from onCreate until the load task has matched them; saveSelection
     * overwrites it with the current selection.
     */
    private String[] selectedKeys;
    private PreferenceStore prefs;
    /**
     * 0 shows panelOne; any other value shows panelTwo.
     */
    private int style = 0;

    private ArrayList<ControlItem> selectedItems;
    private ArrayList<ControlItem> availableItems;

    private ReorderableListAdapter selectedAdapter;
    private IconListAdapter availableAdapter;

    private ItemTouchHelper itemTouchHelper;

    /**
     * Linear scan returning the first item whose key equals the given key, or null if there is
     * none; the key must be non-null because equals is called on it.
     */
    private ControlItem findItemByKey(ArrayList<ControlItem> list, String key) {
        for (int i = 0; i < list.size(); i++) {
            if (key.equals(list.get(i).getKey()))
                return list.get(i);
        }

        return null;
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it. Both finish the activity,
     * and YES saves first.
     */
    private void setupExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to save?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                saveSelection();
                dialog.cancel();
                finish();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                finish();
            }
        });
        builder.setCancelable(false);
        exitDialog = builder.create();
    }

    /**
     * The loading dialog is shown first and is dismissed only by the load task, 500 ms after
     * loading ends. The listener fields are field initializers, so they already exist when they
     * are registered here.
     */
    private void initViews() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.app_loading));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        scrollView = (NestedScrollView) findViewById(R.id.scrollview);
        styleOneButton = (ImageView) findViewById(R.id.select_style_one);
        styleTwoButton = (ImageView) findViewById(R.id.select_style_two);
        panelOne = findViewById(R.id.panel_one);
        panelTwo = findViewById(R.id.panel_two);

        styleOneButton.setOnClickListener(clickListener);
        styleTwoButton.setOnClickListener(clickListener);

        selectedRecycler = (RecyclerView) findViewById(R.id.selected_recycler);
        // Nested scrolling is turned off so both lists move with the enclosing NestedScrollView
        // instead of scrolling on their own.
        selectedRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager selectedLayoutManager = new LinearLayoutManager(this);
        selectedRecycler.setLayoutManager(selectedLayoutManager);

        // Both adapters are built over selectedItems and availableItems, which are empty at this
        // point; the load task fills those same lists later and notifies the adapters.
        selectedAdapter = new ReorderableListAdapter(this, selectedItems, dragListener, selectedChangeListener);
        selectedRecycler.setAdapter(selectedAdapter);

        SwipeTouchCallback swipeCallback = new SwipeTouchCallback(selectedAdapter);
        // dragListener starts drags through this helper, so it must be attached before any row can
        // be dragged.
        itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(selectedRecycler);

        availableRecycler = (RecyclerView) findViewById(R.id.available_recycler);
        availableRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager availableLayoutManager = new LinearLayoutManager(this);
        availableRecycler.setLayoutManager(availableLayoutManager);

        availableAdapter = new IconListAdapter(this, availableItems, availableClickListener);
        availableRecycler.setAdapter(availableAdapter);

        backButton = (ImageView) findViewById(R.id.back_button);
        saveButton = (TextView) findViewById(R.id.save_button);
        backButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);

        Glide.with(this).load(R.drawable.ic_select_style_one).into(styleOneButton);
        Glide.with(this).load(R.drawable.ic_select_style_two).into(styleTwoButton);

        // Applies the style read in onCreate.
        updatePanels();
    }

    private void updatePanels() {
        if (style == 0) {
            panelOne.setVisibility(View.VISIBLE);
            panelTwo.setVisibility(View.GONE);
        } else {
            panelOne.setVisibility(View.GONE);
            panelTwo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keys are written in selectedItems order; for example, a selection [A, B] is stored as ["A",
     * "B"]. The broadcast goes out after both values are stored, so receivers read the new state.
     * Saving from the save button leaves the activity open.
     */
    private void saveSelection() {
        prefs.putInt("style_control_notification_clone", style);

        selectedKeys = new String[selectedItems.size()];
        for (int i = 0; i < selectedItems.size(); i++)
            selectedKeys[i] = selectedItems.get(i).getKey();

        ControlItemStore.getInstance(CustomizeControlActivity.this).setSelectedNames(selectedKeys);
        sendBroadcast(new Intent("broadcast_change_control_custom_notification_clone"));

        Toast.makeText(CustomizeControlActivity.this, "Saved!", Toast.LENGTH_SHORT).show();
    }

    private ReorderableListAdapter.OnItemChangeListener selectedChangeListener = new ReorderableListAdapter.OnItemChangeListener() {
        @Override
        public void onItemRemoved(int pos) {
            // Moves the item back to index 0 of the available list; for example, with selected [A,
            // B, C] and pos 1, B becomes the first available item and selected becomes [A, C]. The
            // size check guards only against an empty list, and pos must be a valid index.
            if (selectedItems.size() > 0) {

                availableItems.add(0, selectedItems.get(pos));
                // Removes by object, which drops the first element equal to that item.
                selectedItems.remove(selectedItems.get(pos));

                selectedAdapter.notifyDataSetChanged();
                availableAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemMoved(int fromPosition, int toPosition) {
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Dispatch is by view identity, so each branch depends on the fields assigned in
            // initViews.
            if (view == backButton) {
                onBackPressed();
            } else if (view == saveButton) {
                saveSelection();
            } else if (view == styleOneButton) {
                style = 0;
                updatePanels();
            } else if (view == styleTwoButton) {
                style = 1;
                updatePanels();
            }
        }
    };

    private DragStartListener dragListener = new DragStartListener() {
        @Override
        public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            itemTouchHelper.startDrag(viewHolder);
        }
    };

    private IconListAdapter.OnItemClickListener availableClickListener = new IconListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Eight is the cap. With eight items already selected, a tap shows a toast and moves
            // nothing; otherwise the tapped item is appended to the end of the selected list.
            if (selectedItems.size() < 8) {

                selectedItems.add(availableItems.get(position));
                availableItems.remove(availableItems.get(position));

                selectedAdapter.notifyDataSetChanged();
                availableAdapter.notifyDataSetChanged();

            } else
                Toast.makeText(CustomizeControlActivity.this, R.string.available_control_slot, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; the dialog's buttons call finish.
        exitDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_control);

        // Must be read before the load task runs, because the task matches items against these
        // keys.
        selectedKeys = ControlItemStore.getInstance(CustomizeControlActivity.this).getSelectedNames();
        selectedItems = new ArrayList<>();
        availableItems = new ArrayList<>();

        prefs = new PreferenceStore(this);
        // Falls back to style 0 when nothing has been saved.
        style = prefs.getInt("style_control_notification_clone", 0);

        initViews();
        // exitDialog exists only after this call, and onBackPressed relies on it.
        setupExitDialog();

        // Loading starts 500 ms after onCreate. The task builds its own lists off the main thread;
        // onPostExecute hands them to the adapters' lists and tells the adapters.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new LoadInstalledAppsTask(CustomizeControlActivity.this).execute();
            }
        }, 500);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    class LoadInstalledAppsTask extends AsyncTask<Void, Void, Void> {

        private Context context;
        /**
         * The task fills its own lists off the main thread. Only onPostExecute touches the
         * activity's lists.
         */
        private ArrayList<ControlItem> loadedSelected = new ArrayList<>();
        private ArrayList<ControlItem> loadedAvailable = new ArrayList<>();

        public LoadInstalledAppsTask(Context context) {
            this.context = context;
        }

        private Void loadItems(Void... params) {

            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

            // Default entries come first, with type 1 and the name doubling as the key. Icons are
            // read from defaultIcons at the same index, so that array must be at least as long as
            // defaultNames.
            for (int i = 0; i < ControlItemStore.defaultNames.length; i++) {
                ControlItem item = new ControlItem(1, ControlItemStore.defaultNames[i],
                        ControlItemStore.defaultIcons[i], ControlItemStore.defaultNames[i]);
                loadedAvailable.add(item);
            }

            // Only launchable, user-installed apps
            for (ApplicationInfo packageInfo : packages) {
                // Keeps a package only if it has a launch intent and carries neither the system
                // nor the updated-system flag.
                if (pm.getLaunchIntentForPackage(packageInfo.packageName) != null &&
                        (packageInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 &&
                        (packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {

                    String pkgName = packageInfo.packageName;
                    String title = packageInfo.loadLabel(CustomizeControlActivity.this.getPackageManager()).toString();

                    // App entries use type 0 and icon 0, with the package name as the key.
                    ControlItem item = new ControlItem(0, title, 0, pkgName);
                    loadedAvailable.add(item);
                }
            }

            // Walks the saved keys in order and moves the first match for each from available to
            // selected, so the selection keeps its saved order. Keys with no match are dropped;
            // for example, keys ["b", "x", "a"] with only a and b present give a selection of [b,
            // a].
            for (int i = 0; i < selectedKeys.length; i++) {
                ControlItem item = findItemByKey(loadedAvailable, selectedKeys[i]);
                if (item != null) {
                    loadedSelected.add(item);
                    loadedAvailable.remove(item);
                }

            }

            return null;
        }

        /**
         * Runs on the main thread: it appends the loaded items to the adapters' lists, notifies
         * both adapters, and dismisses the loading dialog another 500 ms later.
         */
        protected void onLoadFinished(Void result) {
            super.onPostExecute(result);
            selectedItems.addAll(loadedSelected);
            availableItems.addAll(loadedAvailable);
            selectedAdapter.notifyDataSetChanged();
            availableAdapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            }, 500);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadItems(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onLoadFinished(result);
        }

    }
}
