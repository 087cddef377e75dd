/*
 * Shows, in a RecyclerView of AppEntry items, every component the package manager resolves as a
 * broadcast receiver for ACTION_MEDIA_BUTTON. The list is built once in onCreate and handed to
 * AppListAdapter. A back button leads out of the screen.
 */
package com.solravex.inotyos11.ui;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.solravex.inotyos11.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppEntry;
import unnamed.AppListAdapter;

public class ChooseMusicPlayerActivity extends AppCompatActivity {

    private ImageView backButton;
    private RecyclerView recyclerView;
    private AppListAdapter adapter;

    private ArrayList<AppEntry> receivers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_music_player);

        backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going through onBackPressed makes the on-screen button behave the same as the
                // system back key.
                onBackPressed();
            }
        });

        // Collect every receiver that handles media button events
        receivers = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        List<ResolveInfo> resolveInfos = getPackageManager().queryBroadcastReceivers(intent, 0);
        // Receiver matches report their component in activityInfo. The serviceInfo branch covers a
        // match filled only in that field, and a match with neither is skipped.
        for (ResolveInfo info : resolveInfos) {
            if (info.activityInfo != null) {
                receivers.add(new AppEntry(info.activityInfo.packageName, info.activityInfo.name));
            } else if (info.serviceInfo != null) {
                receivers.add(new AppEntry(info.serviceInfo.packageName, info.serviceInfo.name));
            }
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets the list built above; nothing rebuilds it later, and onResume does no
        // refresh.
        adapter = new AppListAdapter(this, receivers);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
