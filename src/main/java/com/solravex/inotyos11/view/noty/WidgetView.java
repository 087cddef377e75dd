/*
 * Hosts search, suggestion and calendar widgets over a blurred wallpaper and runs a search over
 * the installed apps. initView inflates the layout, places the search view below the status bar
 * and connects the SearchView callbacks. Those callbacks drive the background fade, the switch
 * between the bottom suggestions and the result grid, and the WidgetListener open and close calls.
 * Filtering refills filteredApps, the same list the IconAdapter was built on, and then notifies
 * the adapter. Picking an app broadcasts its package name and collapses the search.
 */
package com.solravex.inotyos11.view.noty;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.view.noty.widget.EventCalendarView;
import com.solravex.inotyos11.view.noty.widget.SearchView;
import com.solravex.inotyos11.view.noty.widget.SuggestView;

import java.util.ArrayList;

import unnamed.AppInstallModel;
import unnamed.AppSuggestManager;
import unnamed.IconAdapter;
import unnamed.IconUtils;
import unnamed.PreferenceStore;

public class WidgetView extends ConstraintLayout {

    /**
     * The search view's own params object, whose top margin is changed in place in initView.
     */
    private ConstraintLayout.LayoutParams searchLayoutParams;
    private TextView hintView;
    private RecyclerView resultList;
    private ImageView backgroundImage;
    private Context context;
    private SearchView searchView;
    private PreferenceStore dataHelper;
    private SuggestView topSuggest;
    private SuggestView bottomSuggest;
    private IconAdapter appAdapter;
    /**
     * Filled lazily on the first query from AppSuggestManager.
     */
    private ArrayList<AppInstallModel> allApps;
    /**
     * Shared with appAdapter, so it is only cleared and refilled and never replaced, which keeps
     * the adapter pointing at it.
     */
    private ArrayList<AppInstallModel> filteredApps;
    private WidgetListener widgetListener;
    private EventCalendarView calendarView;
    /**
     * The last source bitmap, compared by reference so that the same bitmap is not blurred twice.
     */
    private Bitmap backgroundBitmap;

    public WidgetView(Context context) {
        super(context);
        initView(context);
    }

    public WidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        allApps = new ArrayList<>();
        filteredApps = new ArrayList<>();
        dataHelper = new PreferenceStore(this.context);

        LayoutInflater.from(this.context).inflate(R.layout.view_widget, this, true);
        calendarView = (EventCalendarView) findViewById(R.id.event_calendar);
        hintView = (TextView) findViewById(R.id.search_hint);
        searchView = (SearchView) findViewById(R.id.search);
        searchLayoutParams = (ConstraintLayout.LayoutParams) searchView.getLayoutParams();
        // Pushes the search bar below the status bar with 10 extra pixels.
        searchLayoutParams.topMargin = IconUtils.getStatusBarHeight(this.context) + 10;
        searchView.setOnSearchViewListener(searchListener);
        topSuggest = (SuggestView) findViewById(R.id.top_suggest);
        topSuggest.setOnSuggestListener(suggestListener);
        bottomSuggest = (SuggestView) findViewById(R.id.bottom_suggest);
        bottomSuggest.setupWhenSearch(searchView);
        backgroundImage = (ImageView) findViewById(R.id.search_background);
        resultList = (RecyclerView) findViewById(R.id.results_list);

        // Shows the results in a grid of four columns.
        resultList.setLayoutManager(new GridLayoutManager(this.context, 4));
        appAdapter = new IconAdapter(this.context, filteredApps, appListener);
        resultList.setAdapter(appAdapter);
        // The background is prepared here, and hideResults then keeps it hidden until search
        // opens.
        setBackgroundSearch();
        hideResults();

        hintView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.collapseSearch();
            }
        });

        // Returning false lets the list still scroll and handle clicks after the keyboard is
        // hidden.
        resultList.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchView.hideKeyboard();
                return false;
            }
        });
    }

    /**
     * Hides the background, the suggestions and the results, and resets the search view to its
     * idle state.
     */
    private void hideResults() {
        backgroundImage.setVisibility(GONE);
        bottomSuggest.setVisibility(GONE);
        resultList.setVisibility(GONE);
        searchView.resetSearch();
    }

    private void prepareSuggestions() {
        // Both paths end with the loaded flag false, so the next call goes to loadSuggestions
        // again unless the manager sets the flag back to true.
        if (AppSuggestManager.getInstance().isLoaded()) {
            topSuggest.refresh();
            bottomSuggest.refresh();
            AppSuggestManager.getInstance().setLoaded(false);
        } else {
            AppSuggestManager.getInstance().loadSuggestions(context,
                    new AppSuggestManager.SuggestionCallback() {
                        @Override
                        public void onFinished() {
                            // Each refresh is posted to its own view so that it runs on the UI
                            // thread, whatever thread the callback comes from.
                            topSuggest.post(new Runnable() {
                                @Override
                                public void run() {
                                    topSuggest.refresh();
                                }
                            });
                            bottomSuggest.post(new Runnable() {
                                @Override
                                public void run() {
                                    bottomSuggest.refresh();
                                }
                            });
                            AppSuggestManager.getInstance().setLoaded(false);
                        }
                    });
        }
    }

    public void blurViews() {
        topSuggest.getBitmapBlur();
        searchView.getBitmapBlur();
        calendarView.getBitmapBlur();
    }

    public void translateViews(int translation) {
        topSuggest.setTranslationX(translation);
        searchView.setTranslationX(translation);
        calendarView.setTranslationX(translation);
    }

    public void resetResults() {
        hideResults();
    }

    public void showSuggestions() {
        prepareSuggestions();
    }

    public void resetCalendar() {
        calendarView.loadNextEvent();
    }

    private SuggestView.SuggestListener suggestListener = new SuggestView.SuggestListener() {
    };

    private IconAdapter.OnIconSelectListener appListener = new IconAdapter.OnIconSelectListener() {
        @Override
        public void onIconSelected(AppInstallModel model) {
            // The app's package name travels in the same extra that NotyView uses for its fixed
            // markers.
            Intent intent = new Intent("action_open_app_lockscreen_notification_clone");
            intent.putExtra("package_name_app_open_notification_clone", model.getPackageName());
            context.sendBroadcast(intent);
            searchView.collapseSearch();
        }
    };

    private SearchView.SearchListener searchListener = new SearchView.SearchListener() {
        @Override
        public void onSearchOpening() {
            // The listener is told before the fade starts, while onClose comes only after the
            // closing fade ends.
            if (widgetListener != null) {
                widgetListener.onOpen();
            }
            // Search stays disabled while open and is enabled again only at the end of the closing
            // fade.
            searchView.setEnable(false);
            backgroundImage.setVisibility(VISIBLE);
            backgroundImage.clearAnimation();
            // Alpha is reset to 0 before fading to 1 over 300 ms, and the bottom suggestions
            // appear only once the fade ends.
            backgroundImage.setAlpha(0f);
            backgroundImage.animate().alpha(1f).setDuration(300).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    bottomSuggest.setVisibility(VISIBLE);
                    bottomSuggest.show();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).start();
        }

        @Override
        public void onSearchAnimating(float translation) {
            hintView.setVisibility(VISIBLE);
            // The hint slides along with the search bar's translation.
            hintView.setTranslationX(translation);
        }

        @Override
        public void onQueryChanged(String query) {
            // When the fetch returns an empty list, the fetch is tried again on the next query.
            if (allApps.size() == 0) {
                allApps = AppSuggestManager.getInstance().getInstalledApps();
            }
            filteredApps.clear();
            // An empty query shows the suggestions. Otherwise names are matched by
            // case-insensitive substring, so "ma" matches both "Maps" and "Gmail".
            if (query.equals("")) {
                bottomSuggest.setVisibility(VISIBLE);
                resultList.setVisibility(GONE);
            } else {
                bottomSuggest.setVisibility(GONE);
                resultList.setVisibility(VISIBLE);
                for (AppInstallModel app : allApps) {
                    if (app.getName().toLowerCase().contains(query.toLowerCase())) {
                        filteredApps.add(app);
                    }
                }
                // When nothing matches, the suggestions come back in place of an empty grid.
                if (filteredApps.size() == 0) {
                    bottomSuggest.setVisibility(VISIBLE);
                    resultList.setVisibility(GONE);
                }
            }
            // Runs on every path, because the list was cleared first.
            appAdapter.notifyDataSetChanged();
        }

        @Override
        public void onSearchClosing() {
            // Suggestions hide at once, and the background fades out over 300 ms. When the fade
            // ends, the background and hint hide, search is enabled again and onClose fires.
            bottomSuggest.setVisibility(GONE);
            backgroundImage.clearAnimation();
            backgroundImage.animate().alpha(0f).setDuration(300).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    backgroundImage.setVisibility(GONE);
                    hintView.setVisibility(GONE);
                    searchView.setEnable(true);
                    if (widgetListener != null) {
                        widgetListener.onClose();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).start();
        }
    };

    /**
     * Set background for search view
     */
    public void setBackgroundSearch() {
        Bitmap preBitmap;
        // From M on without storage permission, the bundled default wallpaper is decoded at a
        // quarter of each side; inSampleSize 4 turns 1080x1920 into 270x480. Otherwise the
        // wallpaper comes from IconUtils.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            preBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wallpaper_default, options);
        } else {
            preBitmap = IconUtils.getWallpaperBitmap(context);
        }
        if (backgroundBitmap != preBitmap) {
            backgroundBitmap = preBitmap;
            // Blurs with the values 20f and 4, then paints the dim color over the whole result.
            // Canvas needs the bitmap returned by blurBitmap to be mutable.
            Bitmap blurBitmap = IconUtils.blurBitmap(context, preBitmap, 20f, 4);
            Canvas canvas = new Canvas(blurBitmap);
            canvas.drawColor(ContextCompat.getColor(context,
                    R.color.colorSearchDim));
            backgroundImage.setImageBitmap(blurBitmap);
        }
    }

    /**
     * The listener may be null, because every call to it is null-checked.
     */
    public void setOnWidgetListener(WidgetListener listener) {
        this.widgetListener = listener;
    }

    public void setViewGroup(ViewGroup parentGroup) {
        // The parent must be a NotyCenterView, since any other ViewGroup throws ClassCastException
        // here.
        calendarView.setViewGroup((NotyCenterView) parentGroup);
        searchView.setViewGroup((NotyCenterView) parentGroup);
        topSuggest.setViewGroup((NotyCenterView) parentGroup);
        bottomSuggest.setViewGroup((NotyCenterView) parentGroup);
    }

    /**
     * onOpen fires when the search starts to open, and onClose fires after the closing fade has
     * finished.
     */
    public interface WidgetListener {
        void onOpen();

        void onClose();
    }
}
