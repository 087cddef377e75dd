/*
 * Robolectric tests for CustomizeControlActivity, which shows a selected list and an available
 * list of controls, with launcher apps from the package manager among them. Helpers install fake
 * launcher apps, launch the activity and advance the paused main looper, read row labels, click
 * row buttons and drive a drag by synthetic touch events. setUp clears ControlItemStore's static
 * state and runs AsyncTask work inline, so each launch loads from the current test's preferences.
 * Tests cover adding, removing, reordering, the style switch, saving with a broadcast, the
 * eight-control cap, the load handing the lists over, and the back-button prompt.
 */
package com.solravex.inotyos11.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solravex.inotyos11.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ControlItemStore;

@RunWith(RobolectricTestRunner.class)
public class SettingsCustomizeTest {

    /**
     * Preference key for the selected controls as comma-terminated names: built-in controls by
     * label, apps by package name, e.g. "Camera,Clock,".
     */
    private static final String SAVED = "control_customize_save_notification_clone";

    private CustomizeControlActivity activity;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setApplicationIcon(RuntimeEnvironment.getApplication().getPackageName(), new ColorDrawable(0xFF336699));
        // The store is a process-wide singleton holding the previous test's preferences.
        ReflectionHelpers.setStaticField(ControlItemStore.class, "instance", null);
        ReflectionHelpers.setStaticField(ControlItemStore.class, "selectedNames", null);
        // AsyncTask background work runs at once on the calling thread, so a test only has to
        // advance the main looper for whatever the task posts back.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // Glide keeps process-wide state; tearing it down after each test keeps image loads from
        // one test out of the next.
        Glide.tearDown();
    }

    /**
     * Installs pkg with a launcher activity pkg + ".Main" (ACTION_MAIN plus CATEGORY_LAUNCHER), so
     * a query for launchable apps finds it and the activity lists it under label.
     */
    private static void installApp(String pkg, String label) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        app.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = app;
        pm.installPackage(info);
        pm.setApplicationIcon(pkg, new ColorDrawable(0xFF996633));
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /**
     * Advances the paused main looper's clock by ms, running whatever is posted or delayed within
     * that span, such as animations and posted task results.
     */
    private static void settle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void launch() {
        activity = Robolectric.buildActivity(CustomizeControlActivity.class).setup().get();
        // 1200 ms leaves room for the load to post its result and for both lists to lay out.
        settle(1200);
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    /**
     * Reads each adapter position's label from its bound holder; every position must be on screen,
     * or its holder is null.
     */
    private static List<String> labels(RecyclerView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            labels.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.label_view)).getText().toString());
        }
        return labels;
    }

    private void clickIn(int listId, String label, int buttonId) {
        RecyclerView list = list(listId);
        // A label that is not in the list gives -1, which finds no holder, so the click fails
        // instead of passing silently.
        int i = labels(list).indexOf(label);
        list.findViewHolderForAdapterPosition(i).itemView.findViewById(buttonId).performClick();
        settle(100);
    }

    /** Drags a selected row by its handle from one position to another, as a finger would. */
    private void drag(int from, int to) {
        RecyclerView list = list(R.id.selected_recycler);
        View row = list.findViewHolderForAdapterPosition(from).itemView;
        View handle = row.findViewById(R.id.drag_handle);
        // Touch coordinates are in the RecyclerView's space: the row's offset plus the handle's
        // offset plus half the handle's size gives the handle's centre.
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four move events per row crossed plus two, e.g. from 3 to 1 gives 2 * 4 + 2 = 10 moves,
        // 20 ms apart.
        int steps = Math.abs(to - from) * 4 + 2;
        // The finger travels the row distance plus a quarter row more in the same direction, so
        // the dragged row ends past the target row; with 100 px rows, 3 to 1 gives -200 - 25 =
        // -225.
        float dy = (to - from) * row.getHeight() + Math.signum(to - from) * row.getHeight() / 4f;
        for (int s = 1; s <= steps; s++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + s * 20, MotionEvent.ACTION_MOVE, x, y + dy * s / steps, 0));
            settle(20);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 20 + 20, MotionEvent.ACTION_UP, x, y + dy, 0));
        // 600 ms lets the drop settle before the lists are read.
        settle(600);
    }

    @Test
    public void addRemoveReorderPickStyleAndSaveTheControls() {
        installApp("com.example.notes", "Notes");
        launch();
        // With nothing saved, the selection starts with these four built-ins in this order.
        assertEquals(Arrays.asList("Flash light", "Clock", "Calculator", "Camera"), labels(list(R.id.selected_recycler)));
        assertEquals("Screen Record", labels(list(R.id.available_recycler)).get(0));
        assertTrue(labels(list(R.id.available_recycler)).contains("Notes"));

        clickIn(R.id.available_recycler, "Notes", R.id.action_button);
        clickIn(R.id.selected_recycler, "Clock", R.id.remove_button);
        // Notes is appended at the end, and removing Clock closes its gap.
        assertEquals(Arrays.asList("Flash light", "Calculator", "Camera", "Notes"), labels(list(R.id.selected_recycler)));
        // A removed built-in goes back to the head of the available list.
        assertEquals("Clock", labels(list(R.id.available_recycler)).get(0));

        drag(3, 1);
        // Moving Notes from 3 to 1 shifts Calculator and Camera down by one.
        assertEquals(Arrays.asList("Flash light", "Notes", "Calculator", "Camera"), labels(list(R.id.selected_recycler)));

        activity.findViewById(R.id.select_style_two).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.panel_one).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.panel_two).getVisibility());

        activity.findViewById(R.id.save_button).performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Style two is stored as 1, so style indices count from 0.
        assertEquals(1, prefs.getInt("style_control_notification_clone", -1));
        // Apps are saved by package name, and every entry, the last included, ends with a comma.
        assertEquals("Flash light,com.example.notes,Calculator,Camera,", prefs.getString(SAVED, ""));
        assertEquals(Arrays.asList("Flash light", "com.example.notes", "Calculator", "Camera"),
                Arrays.asList(ControlItemStore.getInstance(activity).getSelectedNames()));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the newest broadcast is checked, the one sent by the save.
        assertEquals("broadcast_change_control_custom_notification_clone", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void theListsChangeOnlyWhenTheLoadHandsThemOver() {
        // Background runnables are queued instead of run, so the test decides when the load's work
        // happens.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        activity = Robolectric.buildActivity(CustomizeControlActivity.class).setup().get();
        settle(600);
        background.remove(0).run(); // the load's background part
        // A layout pass before onPostExecute finds the lists as they were last told to be.
        assertEquals(0, list(R.id.selected_recycler).getAdapter().getItemCount());
        assertEquals(0, list(R.id.available_recycler).getAdapter().getItemCount());
        // Another 600 ms runs the posted result, which hands over the four default selections.
        settle(600);
        assertEquals(4, list(R.id.selected_recycler).getAdapter().getItemCount());
    }

    @Test
    public void atMostEightControlsCanBeSelected() {
        // Four extra apps: three fill the selection to eight and the fourth must be refused.
        for (int i = 0; i < 4; i++) {
            installApp("com.example.app" + i, "App " + i);
        }
        launch();
        clickIn(R.id.available_recycler, "Screen Record", R.id.action_button);
        for (int i = 0; i < 3; i++) {
            clickIn(R.id.available_recycler, "App " + i, R.id.action_button);
        }
        // 4 defaults + Screen Record + 3 apps = 8.
        assertEquals(8, list(R.id.selected_recycler).getAdapter().getItemCount());

        clickIn(R.id.available_recycler, "App 3", R.id.action_button);
        // The refused add leaves eight selected, keeps App 3 in the available list and shows the
        // no-free-slot toast.
        assertEquals(8, list(R.id.selected_recycler).getAdapter().getItemCount());
        assertTrue(labels(list(R.id.available_recycler)).contains("App 3"));
        assertEquals(activity.getString(R.string.available_control_slot), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removeAfterADragRemovesTheDraggedRow() {
        launch();
        drag(0, 1);
        // Dragging row 0 down by one swaps the first two controls.
        assertEquals(Arrays.asList("Clock", "Flash light", "Calculator", "Camera"), labels(list(R.id.selected_recycler)));
        // The holder that was bound at position 0 now shows "Flash light" at position 1.
        list(R.id.selected_recycler).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.remove_button).performClick();
        settle(100);
        assertEquals(Arrays.asList("Clock", "Calculator", "Camera"), labels(list(R.id.selected_recycler)));
        // The removed row is the dragged Flash light, now back at the head of the available list.
        assertEquals("Flash light", labels(list(R.id.available_recycler)).get(0));
    }

    @Test
    public void theSavedOrderComesBackAndBackSavesOnYesOnly() {
        installApp("com.example.notes", "Notes");
        // The saved order names a package that is not installed, "com.example.gone"; the launch
        // leaves it out and keeps the others in saved order.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(SAVED, "Camera,com.example.notes,com.example.gone,Clock,")
                .putInt("style_control_notification_clone", 1).commit();
        launch();
        assertEquals(Arrays.asList("Camera", "Notes", "Clock"), labels(list(R.id.selected_recycler)));
        // The stored style 1 shows panel two on launch.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.panel_two).getVisibility());

        clickIn(R.id.selected_recycler, "Notes", R.id.remove_button);
        // Back after an unsaved removal brings up a prompt instead of finishing at once.
        activity.onBackPressed();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle(100);
        assertTrue(activity.isFinishing());
        // The negative answer finishes without saving, so the stored string is unchanged,
        // uninstalled package included.
        assertEquals("Camera,com.example.notes,com.example.gone,Clock,",
                PreferenceManager.getDefaultSharedPreferences(activity).getString(SAVED, ""));

        launch();
        clickIn(R.id.selected_recycler, "Notes", R.id.remove_button);
        activity.onBackPressed();
        // The positive answer saves before finishing; the rewritten value keeps only what the list
        // showed, so Notes and the uninstalled package are both gone.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(100);
        assertTrue(activity.isFinishing());
        assertEquals("Camera,Clock,", PreferenceManager.getDefaultSharedPreferences(activity).getString(SAVED, ""));
    }
}
