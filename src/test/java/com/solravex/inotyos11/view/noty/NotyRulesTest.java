/*
 * Drives the notification center through its panel and checks the behaviour its features rest on.
 * The tests cover groups and cards: only one group opens at a time, a card tap first closes an
 * open group, and taps right after a collapse act on the finished state. The rest cover one scroll
 * listener per rebound row, the hidden list without notification access, the torch asking for the
 * camera permission, search suggestions and the pager lock while searching, the order and cap of
 * app suggestions, and the next calendar event. Each test starts the service, posts or installs
 * its data through the base class and the NotyApps and NotyCalendarProvider helpers, opens the
 * panel, then drives the views by clicks and looper time.
 */
package com.solravex.inotyos11.view.noty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.ui.RequestPermissionActivity;
import com.solravex.inotyos11.view.CustomViewpager;
import com.solravex.inotyos11.view.noty.widget.EventCalendarView;
import com.solravex.inotyos11.view.noty.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppInstallModel;
import unnamed.AppSuggestManager;
import unnamed.FlashlightController;
import unnamed.NotificationGroup;
import unnamed.NotificationGroupManager;

/** The rules the Notification Center's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class NotyRulesTest extends NotyPanelTestBase {
    /**
     * Wall-clock base for notification, usage and event times; now - 1000 is one second ago.
     */
    private final long now = System.currentTimeMillis();

    private static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    private NotificationGroup.GroupState state(int group) {
        // Indexes the manager's group list; the tests treat index n as the group shown in row n.
        return NotificationGroupManager.getInstance().getGroups().get(group).getState();
    }

    /** Rows: mail (two notifications), chat (two), news (one, which opens test.OPEN_NEWS). */
    private void openWithMailChatAndNews() {
        // Posted oldest first; the rows come out newest first, mail at 0, chat at 1 and news at 2,
        // as the tests expect.
        startService();
        post("com.example.news", 3, "News", now - 5000, openIntent("test.OPEN_NEWS"));
        post("com.example.chat", 7, "Chat one", now - 4000, null);
        post("com.example.chat", 8, "Chat two", now - 3000, null);
        post("com.example.mail", 1, "Mail one", now - 2000, null);
        post("com.example.mail", 2, "Mail two", now - 1000, null);
        openPanel();
    }

    @Test
    @Config(qualifiers = "w360dp-h1000dp")
    public void onlyOneGroupExpandsAndACardTapWhileOneIsOpenOnlyClosesIt() {
        openWithMailChatAndNews();

        click(row(0), R.id.expand_area);
        // idle(500) gives the expansion time to finish before the state is read.
        idle(500);
        assertEquals(NotificationGroup.GroupState.EXPANDED, state(0));
        // Another group's card collapses the open one and does not expand itself.
        click(row(1), R.id.expand_area);
        idle(500);
        assertEquals(NotificationGroup.GroupState.NONE, state(0));
        assertEquals(NotificationGroup.GroupState.NONE, state(1));
        click(row(1), R.id.expand_area);
        idle(500);
        assertEquals(NotificationGroup.GroupState.EXPANDED, state(1));

        // A single notification's card first collapses the open group, then opens on the next tap.
        click(row(2), R.id.expand_area);
        idle(500);
        assertEquals(NotificationGroup.GroupState.NONE, state(1));
        // No activity started and the panel still takes touches: the first tap on the single card
        // only closed the group.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(overlayPassesTouches());
        click(row(2), R.id.expand_area);
        idle(400);
        // The second tap fires the card's content intent, test.OPEN_NEWS.
        assertEquals("test.OPEN_NEWS", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    @Config(qualifiers = "w360dp-h1000dp")
    public void aCardTappedRightAfterACollapseSeesTheCollapseDone() {
        openWithMailChatAndNews();

        // Mail collapsed by a tap and chat expanded at once: chat stays the open group, so the
        // next tap on mail only closes chat.
        click(row(0), R.id.expand_area);
        idle(500);
        // No idle between these two taps: chat is tapped while mail's collapse is still under way.
        click(row(0), R.id.expand_area);
        click(row(1), R.id.expand_area);
        idle(500);
        click(row(0), R.id.expand_area);
        idle(500);
        // The later mail tap only closed chat, so neither group is open.
        assertEquals(NotificationGroup.GroupState.NONE, state(0));
        assertEquals(NotificationGroup.GroupState.NONE, state(1));

        // Chat closed by its close button: a single card tapped at once opens its notification.
        click(row(1), R.id.expand_area);
        idle(500);
        // Again no idle between the close button and the next card tap.
        click(row(1), R.id.close_button);
        click(row(2), R.id.expand_area);
        idle(400);
        assertEquals("test.OPEN_NEWS", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void reboundRowsKeepOneScrollListenerEach() {
        startService();
        post("com.example.chat", 7, "Chat", now - 3000, null);
        post("com.example.mail", 1, "Mail one", now - 2000, null);
        post("com.example.mail", 2, "Mail two", now - 1000, null);
        openPanel();
        click(row(0), R.id.expand_area);
        idle(500);
        // Listener count after the first bind; three rebinds must leave it unchanged.
        ViewTreeObserver tree = notyList().getViewTreeObserver();
        int listeners = scrollListeners(tree);
        for (int i = 0; i < 3; i++) {
            // notifyDataSetChanged rebinds the visible rows; idle(100) lets each rebind pass run.
            notyList().getAdapter().notifyDataSetChanged();
            idle(100);
        }
        assertEquals(listeners, scrollListeners(tree));
    }

    private static int scrollListeners(ViewTreeObserver tree) {
        // Reads the ViewTreeObserver's private listener list by reflection; a null field counts as
        // 0.
        Object list = ReflectionHelpers.getField(tree, "mOnScrollChangedListeners");
        return list == null ? 0 : (int) ReflectionHelpers.callInstanceMethod(list, "size");
    }

    @Test
    public void withoutNotificationAccessTheListIsHiddenAndEmptied() {
        // An empty setting leaves the app's listener out of the enabled ones.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        startService();
        post("com.example.mail", 1, "Mail one", now - 1000, null);
        openPanel();
        assertEquals(View.GONE, notyList().getVisibility());
        // The posted notification is dropped as well: no group is kept.
        assertTrue(NotificationGroupManager.getInstance().getGroups().isEmpty());
    }

    @Test
    public void torchWithoutCameraPermissionAsksForItAndStaysOff() {
        // The device reports a flash and the torch starts off, so only the missing permission
        // decides what the click does.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        FlashlightController.flashOn = false;
        startService();
        openPanel();
        click(find(panel, NotyView.class), R.id.flashlight);
        idle(400);
        Intent ask = shadowOf(app).getNextStartedActivity();
        // The click starts RequestPermissionActivity asking for CAMERA alone.
        assertEquals(RequestPermissionActivity.class.getName(), ask.getComponent().getClassName());
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                ask.getStringArrayExtra(RequestPermissionActivity.EXTRA_PERMISSIONS));
        assertFalse(FlashlightController.flashOn);
        // The overlay passes touches afterwards, so the panel has given the screen back for the
        // request.
        assertTrue(overlayPassesTouches());
    }

    @Test
    public void searchWithoutMatchesShowsSuggestionsAndHoldsThePagesWhileOpen() {
        // Maps is installed so that the query "ma" has a match.
        NotyApps.install(app, "com.example.maps", "Maps");
        startService();
        openPanel();
        CustomViewpager pager = find(panel, CustomViewpager.class);
        // Page 0 holds the widgets and search; jump there without a smooth scroll and let it
        // settle.
        pager.setCurrentItem(0, false);
        idle(100);
        WidgetView widgets = find(panel, WidgetView.class);
        SearchView search = find(panel, SearchView.class);
        TextView query = search.findViewById(R.id.query_field);
        View results = widgets.findViewById(R.id.results_list);
        View suggestions = widgets.findViewById(R.id.bottom_suggest);

        click(search, R.id.container);
        idle(500);
        // While search is open the pager refuses a touch down.
        assertFalse(pagerTakes(pager));
        // No match, and an empty query, show the suggestions instead of the results.
        for (String none : new String[]{"zz", ""}) {
            // Typing "ma", which matches Maps, first makes each following text a change away from
            // a result list, so the check sees the results hidden again.
            query.setText("ma");
            query.setText(none);
            assertEquals(View.GONE, results.getVisibility());
            assertEquals(View.VISIBLE, suggestions.getVisibility());
        }

        // Cancel closes the search; paging works again once it has faded out.
        click(widgets, R.id.search_hint);
        idle(500);
        assertTrue(pagerTakes(pager));
        assertEquals(View.GONE, widgets.findViewById(R.id.search_background).getVisibility());
    }

    private static boolean pagerTakes(CustomViewpager pager) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // Whether the pager takes a down at (10, 10) tells whether it would start a drag; the
        // cancel ends that gesture so the next check starts clean.
        boolean taken = pager.onTouchEvent(down);
        MotionEvent cancel = MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 10, 10, 0);
        pager.onTouchEvent(cancel);
        return taken;
    }

    private static List<String> names(List<AppInstallModel> apps) {
        List<String> names = new ArrayList<>();
        for (AppInstallModel app : apps) {
            names.add(app.getName());
        }
        return names;
    }

    @Test
    public void suggestionsPutTheNewestUsedFirstTopUpWithInstalledAppsAndStopAtEight() {
        // Nine installed apps, one more than the cap of eight.
        List<String> labels = Arrays.asList("A1", "A2", "A3", "A4", "A5", "A6", "A7", "A8", "A9");
        for (String label : labels) {
            NotyApps.install(app, "com.example." + label.toLowerCase(), label);
        }
        AppSuggestManager manager = AppSuggestManager.getInstance();
        final int[] finished = {0};
        AppSuggestManager.SuggestionCallback callback = () -> finished[0]++;

        // Without usage access the apps are listed but nothing is suggested.
        NotyApps.usageAccess(app, false);
        // Without usage access the callback is never called, yet every installed app is listed.
        manager.loadSuggestions(app, callback);
        idle(0);
        assertEquals(0, finished[0]);
        assertTrue(names(manager.getInstalledApps()).containsAll(labels));

        NotyApps.usageAccess(app, true);
        // a2 is used after a5, so A2 comes before A5.
        NotyApps.used(app, "com.example.a5", now - 3000);
        NotyApps.used(app, "com.example.a2", now - 2000);
        // An app with a styled label, and a day's worth of packages not used today.
        NotyApps.install(app, "com.example.styled", new SpannableString("Styled"));
        NotyApps.used(app, "com.example.styled", now - 4000);
        for (int i = 0; i < 40; i++) {
            // Forty packages with last-used time 0, none of them installed; the suggestions still
            // hold eight entries.
            NotyApps.used(app, "com.example.idle" + i, 0);
        }
        manager.loadSuggestions(app, callback);
        idle(0);
        assertEquals(1, finished[0]);
        List<String> first = names(manager.getSuggestions());
        // Used apps come newest first: A2 (now - 2000), A5 (now - 3000), Styled (now - 4000); the
        // other five fill up to eight, and A5 is not repeated among them.
        assertEquals(Arrays.asList("A2", "A5", "Styled"), first.subList(0, 3));
        assertEquals(8, first.size());
        assertFalse(first.subList(2, 8).contains("A5"));

        // Seven more apps used since: nine suggestions, of which the eight most recently used are
        // shown, newest first.
        for (String label : Arrays.asList("A1", "A3", "A4", "A6", "A7", "A8", "A9")) {
            // Each time is now - 1000 plus the digit's char code, '1' being 49 and '9' being 57,
            // so A9 is the newest and A1 the oldest of these, all newer than A2.
            NotyApps.used(app, "com.example." + label.toLowerCase(), now - 1000 + label.charAt(1));
        }
        manager.loadSuggestions(app, callback);
        idle(0);
        // The eight newest are the seven just used and A2, so A5 and Styled drop out.
        assertEquals(Arrays.asList("A9", "A8", "A7", "A6", "A4", "A3", "A1", "A2"), names(manager.getSuggestions()));
    }

    @Test
    public void theNextEventIsTheEarliestStillToComeInItsEventColourElseAMessage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        // Installs a calendar provider; the first event started an hour ago and ended half an hour
        // ago.
        NotyCalendarProvider provider = NotyCalendarProvider.install();
        provider.add(1, "Past", null, now - 3600000, now - 1800000, 0x0000FF);
        startService();
        openPanel();
        EventCalendarView calendar = find(panel, EventCalendarView.class);
        // With only a past event the message view shows the no-event text and the event layout is
        // hidden.
        assertEquals(app.getString(R.string.msg_calendar_permission_not_event), text(calendar, R.id.message_permission));
        assertEquals(View.GONE, calendar.findViewById(R.id.event_calendar_layout).getVisibility());
        click(calendar, R.id.message_permission);
        idle(400);
        // Tapping the message starts no activity and the panel keeps the screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(overlayPassesTouches());

        // Later starts in two hours and Soon in one, so Soon is the earliest still to come.
        provider.add(2, "Later", "", now + 7200000, now + 9000000, 0xFF0000)
                .add(3, "Soon", "", now + 3600000, now + 5400000, 0x00AA00);
        // The events are added while the panel is open, so it is closed and reopened before the
        // check.
        panel.close();
        idle(400);
        openPanel();
        assertEquals("Soon", text(calendar, R.id.title));
        // The provider records the columns of its last query; eventColor must be among them for
        // the colour to show.
        assertTrue(Arrays.asList(NotyCalendarProvider.lastProjection).contains("eventColor"));
        // The event colour 0x00AA00 carries no alpha; the view shows it opaque, as 0xFF00AA00.
        assertEquals(0xFF00AA00, ((ColorDrawable) calendar.findViewById(R.id.event_color).getBackground()).getColor());
    }
}
