/*
 * Robolectric tests for SettingTouchActivity. Its position rows, width seek bar and two colour
 * bars each save a preference and send a broadcast with a change type: 0 position, 1 width, 2
 * control colour, 3 notification colour. lastBroadcast checks the action of the newest broadcast,
 * and touch sends a down/up pair onto one of a colour bar's two strips. The second test checks
 * that a new activity restores saved values without broadcasting and that an alpha-only touch
 * keeps the saved hue.
 */
package com.solravex.inotyos11.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.solravex.inotyos11.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTouchTest {

    private static final String ACTION = "broadcast_change_setting_touch_notification_clone";

    /**
     * Returns the newest broadcast and fails the test unless it carries ACTION; it throws if
     * nothing has been sent yet.
     */
    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(ACTION, last.getAction());
        return last;
    }

    private int broadcastCount() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** A touch on the colour bar (upper half) or the alpha bar (lower half) at a fraction of its width. */
    private static void touch(View bar, boolean alphaBar, float fraction) {
        // x stays inside the padded track: fraction 0 is the left padding edge and 1 the right
        // one; width 500 with 20 px padding each side and fraction 0.5 gives 20 + 0.5 * 460 = 250.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // y sits at 15% or 85% of the height above the bottom padding; height 200 with no padding
        // gives 30 for the colour strip and 170 for the alpha strip.
        float y = (bar.getHeight() - bar.getPaddingBottom()) * (alphaBar ? 0.85f : 0.15f);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void eachTouchSettingIsSavedAndBroadcastWithItsChangeType() {
        SettingTouchActivity activity = Robolectric.buildActivity(SettingTouchActivity.class).setup().get();
        int[] rows = {R.id.position_row_0, R.id.position_row_1, R.id.position_row_2, R.id.position_row_3};
        int[] radios = {R.id.position_radio_0, R.id.position_radio_1, R.id.position_radio_2, R.id.position_radio_3};
        // With nothing saved, position 0 starts checked.
        assertTrue(((RadioButton) activity.findViewById(radios[0])).isChecked());

        // The order 2, 3, 1 moves the check away from each earlier pick, not only from the
        // default.
        for (int p : new int[]{2, 3, 1}) {
            activity.findViewById(rows[p]).performClick();
            Intent i = lastBroadcast();
            assertEquals(0, i.getIntExtra("change_type_notification_clone", -1));
            assertEquals(p, i.getIntExtra("position_touch_notification_clone", -1));
            assertEquals(p, prefs().getInt("position_touch_notification_clone", -1));
            // Exactly one radio, the picked one, is checked after each click.
            for (int r = 0; r < 4; r++) {
                assertEquals(r == p, ((RadioButton) activity.findViewById(radios[r])).isChecked());
            }
        }

        ((SeekBar) activity.findViewById(R.id.width_seekbar)).setProgress(77);
        // setProgress fires the bar's listener, so the width goes out as type 1 in the size extra
        // and is saved under the width key.
        Intent width = lastBroadcast();
        assertEquals(1, width.getIntExtra("change_type_notification_clone", -1));
        assertEquals(77, width.getIntExtra("size_touch_notification_clone", -1));
        assertEquals(77, prefs().getInt("width_touch_notification_clone", -1));

        touch(activity.findViewById(R.id.control_color_seekbar), false, 0.5f);
        Intent control = lastBroadcast();
        assertEquals(2, control.getIntExtra("change_type_notification_clone", -1));
        int controlColor = control.getIntExtra("color_touch_notification_clone", 0);
        // A touch on the colour strip gives a fully opaque colour, top byte 0xFF.
        assertEquals(0xFF, controlColor >>> 24);
        assertEquals(controlColor, prefs().getInt("color_with_alpha_control_selected_notification_clone", 0));

        touch(activity.findViewById(R.id.noty_color_seekbar), true, 0f);
        Intent noty = lastBroadcast();
        assertEquals(3, noty.getIntExtra("change_type_notification_clone", -1));
        int notyColor = noty.getIntExtra("color_touch_notification_clone", -1);
        // The left edge of the alpha strip gives alpha 0.
        assertEquals(0, notyColor >>> 24);
        assertEquals(notyColor, prefs().getInt("color_with_alpha_noty_selected_notification_clone", -1));

        activity.findViewById(R.id.back_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reopeningRestoresTheSavedValuesWithoutBroadcastAndKeepsTheHueOnAnAlphaChange() {
        SettingTouchActivity first = Robolectric.buildActivity(SettingTouchActivity.class).setup().get();
        first.findViewById(R.id.position_row_3).performClick();
        ((SeekBar) first.findViewById(R.id.width_seekbar)).setProgress(90);
        touch(first.findViewById(R.id.control_color_seekbar), false, 0.3f);
        // The colour picked at 30% of the bar, kept to compare with the reopened activity.
        int picked = lastBroadcast().getIntExtra("color_touch_notification_clone", 0);

        int before = broadcastCount();
        SettingTouchActivity second = Robolectric.buildActivity(SettingTouchActivity.class).setup().get();
        // Building the second activity restores the saved values but sends no broadcast.
        assertEquals(before, broadcastCount());
        assertTrue(((RadioButton) second.findViewById(R.id.position_radio_3)).isChecked());
        assertFalse(((RadioButton) second.findViewById(R.id.position_radio_0)).isChecked());
        assertEquals(90, ((SeekBar) second.findViewById(R.id.width_seekbar)).getProgress());

        // Only the alpha bar is touched: the colour given back from the saved bar position stays.
        touch(second.findViewById(R.id.control_color_seekbar), true, 0f);
        Intent i = lastBroadcast();
        // An alpha-only touch still reports type 2, the control colour.
        assertEquals(2, i.getIntExtra("change_type_notification_clone", -1));
        // picked & 0x00FFFFFF keeps the picked RGB with alpha 0, e.g. 0xFF3366CC becomes
        // 0x003366CC.
        assertEquals(picked & 0x00FFFFFF, i.getIntExtra("color_touch_notification_clone", -1));
        // The alpha is also saved on its own, under a separate key, as 0.
        assertEquals(0, prefs().getInt("alpha_control_selected_notification_clone", -1));
    }
}
