package com.solravex.inotyos11.view.noty.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.view.noty.ImageBackgroundView;
import com.solravex.inotyos11.view.noty.MaskView;

import java.util.ArrayList;

import unnamed.AppInstallModel;
import unnamed.AppSuggestManager;
import unnamed.IconAdapter;
import unnamed.IconUtils;

/**
 * App suggestions card: up to eight apps from AppSuggestManager in a grid. A tap is broadcast as an
 * app to open, like the search results; the copy shown while searching also closes the search.
 */
public class SuggestView extends MaskView {
    private Context context;

    private ImageBackgroundView backgroundView;
    private RecyclerView appList;
    private IconAdapter adapter;
    private ArrayList<AppInstallModel> apps;
    private SearchView searchView;
    private SuggestListener listener;

    public SuggestView(Context context) {
        super(context);
        initView(context);
    }

    public SuggestView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SuggestView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.clone_lockscreen_notification_widget_suggest, this, true);
        backgroundView = findViewById(R.id.wgbackground);
        setViewBackground(backgroundView);
        apps = new ArrayList<>();
        appList = findViewById(R.id.suggest_list);
        appList.setLayoutManager(new GridLayoutManager(context, 4));
        appList.setNestedScrollingEnabled(false);
        adapter = new IconAdapter(context, apps, iconListener);
        appList.setAdapter(adapter);
    }

    private IconAdapter.OnIconSelectListener iconListener = new IconAdapter.OnIconSelectListener() {
        @Override
        public void onIconSelected(AppInstallModel item) {
            Intent intent = new Intent("action_open_app_lockscreen_notification_clone");
            intent.putExtra("package_name_app_open_notification_clone", item.getPackageName());
            context.sendBroadcast(intent);
            if (searchView != null) {
                searchView.collapseSearch();
            }
        }
    };

    public void setOnSuggestListener(SuggestListener listener) {
        this.listener = listener;
    }

    /**
     * Marks this card as the one shown under the open search, which it closes when an app is tapped.
     */
    public void setupWhenSearch(SearchView searchView) {
        this.searchView = searchView;
    }

    /**
     * Shows the manager's current suggestions.
     */
    public void refresh() {
        apps.clear();
        apps.addAll(AppSuggestManager.getInstance().getSuggestions());
        adapter.notifyDataSetChanged();
    }

    /**
     * Drops the card in from a little above while it fades in.
     */
    public void show() {
        clearAnimation();
        setAlpha(0f);
        setTranslationY(-IconUtils.dpToPx(context, 20));
        animate().alpha(1f).translationY(0).setDuration(300).start();
    }

    public interface SuggestListener {
    }
}
