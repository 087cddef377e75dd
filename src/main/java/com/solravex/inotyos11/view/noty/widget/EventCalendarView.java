/*
 * Shows the next calendar event in a lock-screen notification widget, or a message in its place
 * when calendar access is missing or no event is found. initView inflates the layout and, without
 * the READ_CALENDAR permission, shows a clickable prompt. loadNextEvent, called later from
 * outside, checks the permission again and asks NextEventTask for the event, filling the views
 * from its callback. The event from that callback is kept in nextEvent, which the shared click
 * listener reads to decide what to broadcast.
 */
package com.solravex.inotyos11.view.noty.widget;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.view.noty.ImageBackgroundView;
import com.solravex.inotyos11.view.noty.MaskView;

import unnamed.EventCalendarUpNext;
import unnamed.NextEventTask;
import unnamed.UsageAccessHelper;

public class EventCalendarView extends MaskView {
    private Context context;

    private ImageBackgroundView backgroundView;
    private TextView permissionView;
    private ConstraintLayout eventLayout;
    private View colorBar;
    private TextView titleView;
    private TextView locationView;
    private TextView timeView;

    /**
     * Last result handed to loadNextEvent's callback, or null; while it is null, clicks on the
     * event layout send nothing.
     */
    private EventCalendarUpNext nextEvent;

    public EventCalendarView(Context context) {
        super(context);
        initView(context);
    }

    public EventCalendarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EventCalendarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this view as root and attach set to true puts the layout's views under
        // this view, so the findViewById calls below search inside it.
        LayoutInflater.from(context).inflate(R.layout.clone_lockscreen_notification_widget_event_calendar, this, true);
        backgroundView = findViewById(R.id.wgbackground);
        setViewBackground(backgroundView);
        permissionView = findViewById(R.id.message_permission);
        eventLayout = findViewById(R.id.event_calendar_layout);
        titleView = findViewById(R.id.title);
        locationView = findViewById(R.id.location);
        timeView = findViewById(R.id.time);
        colorBar = findViewById(R.id.event_color);

        // Kiểm tra quyền, nếu chưa có thì hiện lên thông báo
        if (!UsageAccessHelper.getInstance().hasPermission(context, Manifest.permission.READ_CALENDAR)) {
            // The prompt stays until loadNextEvent finds the permission granted. clickListener is
            // already set when used below, even though it is declared lower down, because field
            // initializers run before any constructor body calls initView.
            permissionView.setText(context.getString(R.string.msg_calendar_permission));
            permissionView.setVisibility(View.VISIBLE);
            eventLayout.setVisibility(GONE);
            colorBar.setVisibility(View.GONE);

            // Mở app cho người dùng nhấn vào
            permissionView.setOnClickListener(clickListener);
        }
    }

    public void loadNextEvent() {
        if (UsageAccessHelper.getInstance().hasPermission(context, Manifest.permission.READ_CALENDAR)) {
            // Once the permission is granted, the event layout becomes clickable and the prompt
            // loses its listener, so the "no event" message set below does nothing when tapped.
            eventLayout.setOnClickListener(clickListener);
            permissionView.setOnClickListener(null);

            // The listener fills the views with whatever the task hands back; a null event means
            // none was found and shows a message in place of the layout.
            new NextEventTask(context, new NextEventTask.OnNextEventListener() {
                @Override
                public void onNextEvent(EventCalendarUpNext event) {
                    nextEvent = event;

                    if (event != null) {
                        permissionView.setVisibility(GONE);
                        eventLayout.setVisibility(VISIBLE);

                        titleView.setText(event.getName());

                        // The location row shows the description and is hidden when it is null or
                        // empty.
                        if (event.getDescription() != null && !event.getDescription().equals("")) {
                            locationView.setVisibility(VISIBLE);
                            locationView.setText(event.getDescription());
                        } else
                            locationView.setVisibility(GONE);

                        timeView.setText("from " + event.getStartAt() + " to " + event.getEndAt());

                        colorBar.setVisibility(VISIBLE);
                        // Adds an opaque alpha byte to the event colour: a getColor() of 0x3366CC
                        // gives 0xFF3366CC.
                        colorBar.setBackgroundColor(0xFF000000 + event.getColor());
                    } else {
                        permissionView.setVisibility(VISIBLE);
                        eventLayout.setVisibility(GONE);
                        permissionView.setText(R.string.msg_calendar_permission_not_event);
                    }
                }
            }).execute();
        }
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both branches send the same broadcast action and differ in the extra that tells the
            // receiver what to open; the event branch also passes the id of nextEvent.
            if (v == permissionView) {
                Intent intent = new Intent("action_open_app_lockscreen_notification_clone");
                intent.putExtra("package_name_app_open_notification_clone",
                        "request_permission_calendar_lockscreen_notification_clone");
                context.sendBroadcast(intent);
            } else if (v == eventLayout && nextEvent != null) {
                Intent intent = new Intent("action_open_app_lockscreen_notification_clone");
                intent.putExtra("package_name_app_open_notification_clone",
                        "open_event_next_up_notification_clone");
                intent.putExtra("id_event_next_up_notification_clone",
                        nextEvent.getId());
                context.sendBroadcast(intent);
            }
        }
    };
}
