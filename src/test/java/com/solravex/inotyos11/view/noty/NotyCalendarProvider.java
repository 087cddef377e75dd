/*
 * Provides an in-memory content provider under the calendar authority that serves event rows to
 * the code under test. install clears the static event list and last projection, then registers
 * the provider with Robolectric. add appends rows, and query filters them by a start time parsed
 * from the selection, sorts them when asked and returns only the requested columns. State is
 * static, so call install at the start of each test, before add.
 */
package com.solravex.inotyos11.view.noty;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The calendar provider's events table: answers "(dtstart>=T)" ordered by "dtstart ASC". */
public class NotyCalendarProvider extends ContentProvider {
    /**
     * Each row holds its values in COLUMNS order. The list is static so that the instance
     * Robolectric registers and the one install returns share the same rows.
     */
    static final List<Object[]> EVENTS = new ArrayList<>();
    /**
     * Records the projection of the latest query, so a test can check which columns were asked
     * for.
     */
    static String[] lastProjection;

    static NotyCalendarProvider install() {
        EVENTS.clear();
        lastProjection = null;
        Robolectric.setupContentProvider(NotyCalendarProvider.class, "com.android.calendar");
        // This instance is not the registered one; it serves only for chaining add calls onto the
        // shared static list.
        return new NotyCalendarProvider();
    }

    /**
     * id and start/end are boxed as Long and eventColor as Integer, which the (long) casts in
     * query depend on.
     */
    NotyCalendarProvider add(long id, String title, String description, long start, long end, int eventColor) {
        EVENTS.add(new Object[]{id, title, description, start, end, eventColor});
        return this;
    }

    /**
     * Column names must follow the order in which add lays out its array.
     */
    private static final List<String> COLUMNS = Arrays.asList("_id", "title", "description", "dtstart", "dtend", "eventColor");

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        lastProjection = projection;
        // matches() needs the whole selection in exactly this form, such as "(dtstart>=1000)",
        // which gives from = 1000. Any other text, including different spacing or extra clauses,
        // leaves from at Long.MIN_VALUE, so every event is returned. selection must not be null.
        Matcher m = Pattern.compile("\\(dtstart>=(\\d+)\\)").matcher(selection);
        long from = m.matches() ? Long.parseLong(m.group(1)) : Long.MIN_VALUE;
        List<Object[]> rows = new ArrayList<>();
        for (Object[] e : EVENTS) {
            // e[3] is dtstart.
            if ((long) e[3] >= from) rows.add(e);
        }
        // With any other sort order the rows keep the order in which they were added.
        if ("dtstart ASC".equals(sortOrder)) {
            // Collections.sort is stable, so events with equal dtstart stay in insertion order.
            Collections.sort(rows, (a, b) -> Long.compare((long) a[3], (long) b[3]));
        }
        // projection must be non-null; the cursor's columns are named exactly as requested.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] e : rows) {
            Object[] out = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // A requested name that is not in COLUMNS yields null: the projection {"title",
                // "location"} gives {"Dentist", null}.
                int col = COLUMNS.indexOf(projection[i]);
                out[i] = col < 0 ? null : e[col];
            }
            cursor.addRow(out);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports a successful creation when Robolectric sets the provider up.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
