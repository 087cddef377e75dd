/*
 * Supplies a three-page ViewPager: a WidgetView at page 0, a NotyView at page 1 and a plain black
 * page after them. The adapter keeps the latest widget and noty views it built, and the forwarding
 * methods below reach those pages through them. Each forwarding method checks for a held view
 * before calling it. The WidgetView's open and close events are passed on to the
 * OnPageActionListener as search opened and search closed.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;

import com.solravex.inotyos11.view.noty.NotyView;
import com.solravex.inotyos11.view.noty.WidgetView;

public class WidgetPagerAdapter extends PagerAdapter {

    private OnPageActionListener listener;
    private WidgetView widgetView;
    private NotyView notyView;
    private Context context;
    /**
     * The view group handed to each page view through setViewGroup. Pages are not added to it;
     * they go into the container passed to instantiateItem.
     */
    private ViewGroup container;

    public interface OnPageActionListener {
        public void onSearchOpened();
        public void onSearchClosed();
    }

    public WidgetPagerAdapter(Context context,
                              ViewGroup container,
                              OnPageActionListener listener) {
        this.context = context;
        this.container = container;
        this.listener = listener;

    }


    @Override
    public int getCount() {
        // Fixed count; position 2 falls to the default branch.
        return 3;
    }

    @Override
    public Object instantiateItem (ViewGroup container, int position) {
        ConstraintLayout view;
        switch (position) {
            case 0:
                // Each instantiation builds a new view and replaces the one held, so after the
                // pager rebuilds page 0 the forwarding methods reach the new view.
                widgetView = new WidgetView(context);
                widgetView.setViewGroup(this.container);
                widgetView.setOnWidgetListener(new WidgetView.WidgetListener() {
                    @Override
                    public void onOpen() {
                        if(listener != null) {
                            listener.onSearchOpened();
                        }
                    }

                    @Override
                    public void onClose() {
                        if(listener != null) {
                            listener.onSearchClosed();
                        }
                    }
                });
                view = widgetView;
                break;
            case 1:
                notyView = new NotyView(context);
                notyView.setViewGroup(this.container);
                view = notyView;
                break;
            default:
                view = new ConstraintLayout(context);
                view.setBackgroundColor(Color.BLACK);
                break;

        }

        // The pager's own container holds the page, and the same view is returned as the page's
        // key.
        container.addView(view);



        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the view itself, so an identity check is enough.
        return view == object;
    }


    public void refreshBlur() {
        if(widgetView != null) {
            widgetView.blurViews();
            notyView.refreshAdapter();
        }
    }

    public void setWidgetPosition(int position) {
        if(widgetView != null) {
            widgetView.translateViews(position);
        }
    }

    public void resetSearch() {
        if(widgetView != null) {
            widgetView.resetResults();
        }
    }

    public void refreshSuggestions() {
        if(widgetView != null) {
            widgetView.showSuggestions();
        }
    }

    public void refreshWidget() {
        if(widgetView != null) {
            widgetView.resetCalendar();
        }
    }
    public void showBackgroundSearch() {
        if(widgetView != null) {
            widgetView.setBackgroundSearch();
        }
    }

    /**
     * This method and the two after it go to the noty page and check notyView instead of
     * widgetView.
     */
    public void initFirstUse() {
        if(notyView != null) {
            notyView.setupFirstUse();
        }
    }
    public void startNoty() {
        if(notyView != null) {
            notyView.openNotyIntent();
        }
    }

    public void stopNoty() {
        if(notyView != null) {
            notyView.unregisterReceivers();
        }
    }



}
