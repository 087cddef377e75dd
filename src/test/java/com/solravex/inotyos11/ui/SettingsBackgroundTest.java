/*
 * Robolectric test that builds the background-style dialog around a ThemeColorAdapter, records
 * each selection callback in a field, and checks the row labels, the radio check, the stored
 * preference and that a fresh dialog restores the stored choice. showDialog shows the dialog and
 * idles the main looper so rows are bound. row and checked read bound view holders, so they only
 * work for positions that are laid out.
 */
package com.solravex.inotyos11.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solravex.inotyos11.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ThemeColorAdapter;

@RunWith(RobolectricTestRunner.class)
public class SettingsBackgroundTest {

    /**
     * Holds {newSelected, oldSelected} from the most recent listener call; it stays null until the
     * first click.
     */
    private int[] lastChange;

    /** The background dialog as the launcher builds it (setupBackgroundDialog). */
    private RecyclerView showDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_background_select);
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new ThemeColorAdapter(activity, new ThemeColorAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int newSelected, int oldSelected) {
                lastChange = new int[]{newSelected, oldSelected};
            }
        }));
        dialog.show();
        // Idling runs the pending layout pass, so findViewHolderForAdapterPosition returns bound
        // holders instead of null.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * Returns null for a position that is not laid out; callers dereference it directly, so such a
     * position ends in a NullPointerException.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int i) {
        return list.findViewHolderForAdapterPosition(i);
    }

    private static boolean checked(RecyclerView list, int i) {
        return ((RadioButton) row(list, i).itemView.findViewById(R.id.radio_item)).isChecked();
    }

    @Test
    public void pickingAStyleStoresItsIndexAndMovesTheCheck() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = showDialog(activity);

        String[] labels = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = ((TextView) row(list, i).itemView.findViewById(R.id.option_text)).getText().toString();
        }
        assertArrayEquals(new String[]{activity.getString(R.string.dynamic), activity.getString(R.string.caurina),
                activity.getString(R.string.light), activity.getString(R.string.glass)}, labels);
        // With no stored choice yet, position 0 starts checked.
        assertEquals(true, checked(list, 0));

        row(list, 3).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking row 3 while row 0 is checked reports new 3 and old 0; the same index 3 is
        // written to "background_selected_notification".
        assertArrayEquals(new int[]{3, 0}, lastChange);
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(activity).getInt("background_selected_notification", -1));
        assertEquals(true, checked(list, 3));
        assertEquals(false, checked(list, 0));

        // There is no idle before this assert, and lastChange already reads {1, 3} right after the
        // click.
        row(list, 1).itemView.performClick();
        assertArrayEquals(new int[]{1, 3}, lastChange);

        // A new dialog starts from the stored choice.
        RecyclerView reopened = showDialog(activity);
        // The last click stored index 1, so the reopened adapter checks row 1 and leaves row 3
        // unchecked.
        assertEquals(true, checked(reopened, 1));
        assertEquals(false, checked(reopened, 3));
    }
}
