/*
 * Shows grouped notifications in a RecyclerView next to flashlight, camera and clear-all buttons,
 * and passes user actions on as broadcasts or as calls on the NotificationListener instance.
 * initView inflates the layout, builds the adapter on the notys list and registers two broadcast
 * receivers, so whoever holds the view must call unregisterReceivers when done with it. Group data
 * comes from NotificationGroupManager through reloadNotys, which hands it to the adapter on the
 * view's message queue. Change broadcasts reload the list only after setupFirstUse has set
 * initialized and while NotyCenterView.isCollapsed is true. A note click stores currentNoty so
 * that a later openNotyIntent call can fire its PendingIntent.
 */
package com.solravex.inotyos11.view.noty;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.service.NotificationListener;

import java.util.ArrayList;

import unnamed.FlashlightController;
import unnamed.IconUtils;
import unnamed.NotificationGroup;
import unnamed.NotificationGroupManager;
import unnamed.NotyAdapter;
import unnamed.NotyModel;

public class NotyView extends ConstraintLayout {

    private Context context;
    /**
     * The adapter is built on this instance, but reloadNotys later swaps the reference and passes
     * the new list through setGroups.
     */
    private ArrayList<NotificationGroup> notys;
    private NotyAdapter adapter;
    private LinearLayout emptyView;
    private ImageView flashButton;
    private ImageView clearAllButton;
    private ImageView cameraButton;
    private RecyclerView notyList;
    /**
     * Both receivers are registered on context in initView and kept here so that
     * unregisterReceivers can remove them.
     */
    private NotyChangeReceiver changeReceiver;
    private RemoveGroupReceiver removeGroupReceiver;
    /**
     * Set only by onNoteClick and read by openNotyIntent, so it is null until the first note
     * click.
     */
    private NotyModel currentNoty;
    /**
     * Stays false until the end of setupFirstUse, and NotyChangeReceiver ignores broadcasts while
     * it is false.
     */
    private boolean initialized;
    private ViewGroup parentGroup;

    /**
     * A single listener serves both buttons and tells them apart by comparing the clicked view's
     * identity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == flashButton) {
                toggleFlash();
            } else if (v == cameraButton) {
                openCamera();
            }
        }
    };

    /**
     * This is passed to setTorch, so the icon is set again from the torch's actual state after
     * each change.
     */
    private FlashlightController.TorchListener flashListener = new FlashlightController.TorchListener() {
        @Override
        public void onTorchOff() {
            flashButton.setImageResource(R.drawable.flashlight_off);
        }

        @Override
        public void onTorchOn() {
            flashButton.setImageResource(R.drawable.flashlight_on);
        }
    };

    public NotyView(Context context) {
        super(context);
        initView(context);
    }

    public NotyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NotyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private NotyAdapter.NotyAdapterListener adapterListener = new NotyAdapter.NotyAdapterListener() {
        @Override
        public void onNoteClick(NotyModel noty) {
            // The note is remembered for openNotyIntent, because the broadcast carries only a
            // fixed marker string and not the note itself.
            currentNoty = noty;
            Intent intent = new Intent("action_open_app_lockscreen_notification_clone");
            intent.putExtra("package_name_app_open_notification_clone", "open_app_noty_lockscree_notification_clone");
            context.sendBroadcast(intent);
        }

        @Override
        public void onGroupClick(ArrayList<NotyModel> notySet) {
            // Builds one cancel key per note: the numeric id as text below Lollipop and the
            // notification key from Lollipop on. For example, notes with ids 7 and 12 on KitKat
            // give {"7", "12"}.
            String[] keys = new String[notySet.size()];
            for (int i = 0; i < notySet.size(); i++) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    keys[i] = notySet.get(i).getId() + "";
                } else {
                    keys[i] = notySet.get(i).getKey();
                }
            }
            // When the listener service has no instance, the click does nothing.
            if (NotificationListener.getInstance() != null) {
                NotificationListener.getInstance().cancelByKeys(keys);
            }
        }

        @Override
        public void onNoteDelete(NotyModel notyModel) {
            // Package, id and key are all passed, and cancelNotificationCompat decides which of
            // them to use.
            if (NotificationListener.getInstance() != null) {
                NotificationListener.getInstance()
                        .cancelNotificationCompat(notyModel.getPackageName(),
                                notyModel.getId(), notyModel.getKey());
            }
        }
    };

    private void initView(Context context) {
        this.context = context;
        // attachToRoot is true, so the layout's views become children of this ConstraintLayout and
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_noty, this, true);

        notys = new ArrayList<>();
        flashButton = (ImageView) findViewById(R.id.flashlight);
        cameraButton = (ImageView) findViewById(R.id.camera);
        emptyView = (LinearLayout) findViewById(R.id.view_empty);
        clearAllButton = (ImageView) findViewById(R.id.clear_all);
        notyList = (RecyclerView) findViewById(R.id.noty_list);
        notyList.setLayoutManager(new LinearLayoutManager(context));

        adapter = new NotyAdapter(context, notys, adapterListener);
        adapter.setRecyclerView(notyList);
        // The dimension is turned into pixels and then cut to an int.
        adapter.setBottomPadding((int) getResources().getDimension(R.dimen.noty_list_padding_bottom));
        notyList.setAdapter(adapter);

        changeReceiver = new NotyChangeReceiver();
        IntentFilter filter = new IntentFilter("action_noty_change_notification_clone");
        // Registered on the context given to the constructor; unregisterReceivers must later be
        // called on that same context.
        context.registerReceiver(changeReceiver, filter);

        removeGroupReceiver = new RemoveGroupReceiver();
        IntentFilter filterRemoveGroup = new IntentFilter("remove_group_notification_clone");
        context.registerReceiver(removeGroupReceiver, filterRemoveGroup);

        clearAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing is left entirely to the listener service, so the button does nothing
                // when the service has no instance.
                if (NotificationListener.getInstance() != null) {
                    NotificationListener.getInstance().clearAndReload();
                }
            }
        });
        flashButton.setOnClickListener(clickListener);
        cameraButton.setOnClickListener(clickListener);
    }

    private void openCamera() {
        Intent intent = new Intent("action_open_app_lockscreen_notification_clone");
        intent.putExtra("package_name_app_open_notification_clone", "open_camera_lockscreen_notification_clone");
        context.sendBroadcast(intent);
    }

    private void toggleFlash() {
        if (FlashlightController.hasFlash(context)) {
            // Runtime camera permission applies above LOLLIPOP_MR1. When it is denied, a broadcast
            // asks for it and the method returns without touching the torch.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    Intent i = new Intent("action_open_app_lockscreen_notification_clone");
                    i.putExtra("package_name_app_open_notification_clone", "request_permission_camera_notification_clone");
                    context.sendBroadcast(i);
                    return;
                }
            }

            // The icon flips at once, before the torch changes, so the button responds straight
            // away.
            if (FlashlightController.flashOn) {
                flashButton.setImageResource(R.drawable.flashlight_off);
            } else {
                flashButton.setImageResource(R.drawable.flashlight_on);
            }

            // The torch switch runs 300 ms later on the button's handler, and flashOn is read
            // again at that moment, so the toggle follows the state as it is then.
            flashButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (FlashlightController.flashOn) {
                            FlashlightController.getInstance().setTorch(false, flashListener);
                        } else {
                            FlashlightController.getInstance().setTorch(true, flashListener);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The torch kept its state, so the icon shows it again.
                        flashButton.setImageResource(FlashlightController.flashOn ? R.drawable.flashlight_on : R.drawable.flashlight_off);
                    }
                }
            }, 300);
        } else {
            Toast.makeText(context, "no flash!", Toast.LENGTH_SHORT).show();
        }
    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    public void reloadNotys() {
        // The adapter sees the new list only when the posted runnable calls setGroups.
        notys = NotificationGroupManager.getInstance().getGroups();
        // Posting runs the adapter update and the visibility change on the view's UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                adapter.setGroups(notys);
                if (notys.size() == 0) {
                    emptyView.setVisibility(INVISIBLE);
                } else {
                    emptyView.setVisibility(VISIBLE);
                }
            }
        });
    }

    public void openNotyIntent() {
        // Does nothing when the note has no PendingIntent, and a cancelled intent is only logged.
        if (currentNoty.getIntent() != null) {
            try {
                currentNoty.getIntent().send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Call this once per view, because unregisterReceiver throws IllegalArgumentException for a
     * receiver that is no longer registered.
     */
    public void unregisterReceivers() {
        if (changeReceiver != null) {
            context.unregisterReceiver(changeReceiver);
        }

        if (removeGroupReceiver != null) {
            context.unregisterReceiver(removeGroupReceiver);
        }
    }

    public void setPaddingBot(int paddingBot) {
        adapter.setBottomPadding(paddingBot);
    }

    class NotyChangeReceiver extends BroadcastReceiver {
        private NotyChangeReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // The reload is posted, and reloadNotys posts its adapter update again, so the list
            // changes two queue turns after the broadcast.
            if (initialized && NotyCenterView.isCollapsed) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        NotyView.this.reloadNotys();
                    }
                });
            }
        }
    }

    public void setViewGroup(ViewGroup viewGroup) {
        this.parentGroup = viewGroup;
        // The same group is handed to the adapter so that its items can reach the center view.
        adapter.setCenterView(viewGroup);
    }

    class RemoveGroupReceiver extends BroadcastReceiver {
        private RemoveGroupReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // When the extra is missing, -1 is passed to resetExpanded unchanged.
            int groupPosition = intent.getIntExtra("position_group_remove_notification_clone", -1);
            adapter.resetExpanded(groupPosition);
        }
    }

    public void setupFirstUse() {
        // An enabled listener is first disabled and reloaded, before the access check below
        // decides what to show.
        if (NotificationListener.getInstance() != null
                && NotificationListener.getInstance().enabled) {
            NotificationListener.getInstance().disableAndReload();
        }

        // Without notification access, the list is hidden and all groups are cleared. With access,
        // the list is shown and reloaded.
        if (!IconUtils.isNotificationListenerEnabled(context)) {
            notyList.setVisibility(GONE);
            emptyView.setVisibility(INVISIBLE);
            NotificationGroupManager.getInstance().clearAll();
        } else {
            notyList.setVisibility(VISIBLE);
            reloadNotys();
        }

        // The icon is synced with the current flashOn value, because the torch may have changed
        // while the view was not shown.
        if (FlashlightController.flashOn) {
            flashButton.setImageResource(R.drawable.flashlight_on);
        } else {
            flashButton.setImageResource(R.drawable.flashlight_off);
        }
        // Set last, so that change broadcasts start reloading only after the list state above is
        // in place.
        initialized = true;
    }
}
