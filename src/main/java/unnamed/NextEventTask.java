/*
 * Finds the calendar event with the earliest start at or after the current time and delivers it to
 * a listener on the main thread. doInBackground queries the calendar events provider through
 * loadNextEvent. onPostExecute then passes the result, which may be null, to OnNextEventListener
 * through deliverResult.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.Calendar;

public class NextEventTask extends AsyncTask<Void, Void, EventCalendarUpNext> {
    private Context context;
    private OnNextEventListener listener;

    public NextEventTask(Context context, OnNextEventListener listener) {
        this.context = context;
        this.listener = listener;
    }

    protected EventCalendarUpNext loadNextEvent(Void... params) {
        EventCalendarUpNext event = new EventCalendarUpNext();
        Calendar calendar = Calendar.getInstance();
        long startMils = calendar.getTimeInMillis();

        Uri EVENTS_URI = Uri.parse("content://com.android.calendar/events");
        ContentResolver cr = context.getContentResolver();
        // Only events that start now or later match; with the sort by start ascending, the first
        // row is the next event.
        String selection = "(dtstart>=" + startMils + ")";
        String[] selectionArgs = null;

        // The cursor columns are read by index in this order: id, title, description, start, end,
        // colour.
        String[] projection = new String[]{"_id", "title", "description", "dtstart", "dtend", "eventColor"};
        Cursor eventCursor = cr.query(EVENTS_URI, projection, selection, selectionArgs, "dtstart ASC");
        if (eventCursor != null && eventCursor.getCount() > 0) {
            eventCursor.moveToFirst();
            event.setId(eventCursor.getString(0));
            event.setName(eventCursor.getString(1));
            event.setDescription(eventCursor.getString(2));
            // Start and end are epoch milliseconds, turned into display text by
            // IconUtils.formatDate.
            event.setStartAt(IconUtils.formatDate(eventCursor.getLong(3)));
            event.setEndAt(IconUtils.formatDate(eventCursor.getLong(4)));
            event.setColor(eventCursor.getInt(5));
            eventCursor.close();
            return event;
        }

        if (eventCursor != null) {
            eventCursor.close();
        }
        // Null when the provider returns no cursor or no future event; the cursor is closed on
        // both paths.
        return null;
    }

    protected void deliverResult(EventCalendarUpNext data) {
        super.onPostExecute(data);
        if (listener != null) {
            listener.onNextEvent(data);
        }
    }

    @Override
    protected EventCalendarUpNext doInBackground(Void[] params) {
        return loadNextEvent(params);
    }

    @Override
    protected void onPostExecute(EventCalendarUpNext data) {
        deliverResult(data);
    }

    public interface OnNextEventListener{
        void onNextEvent(EventCalendarUpNext event);
    }
}
