/*
 * Scans the calendar or tasks provider in the background for events or tasks in the chosen
 * calendars or task lists. It counts each non-empty title, location or attendee into the history
 * store. The caller passes the IDs to execute, and doInBackground builds one selection and walks
 * the result rows. For attendee history it runs a second query per event. Progress goes through
 * publishProgress to the optional ProgressListener: 1 at the start, 5 after the query, then the
 * rows scaled up to 99, with onPostExecute signalling the end.
 */
package com.welmerel.bizcal.ui.dialogs.history;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Events;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.model.HistoryItem;
import com.welmerel.bizcal.data.ops.HistoryManager;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.util.LogUtil;

import java.lang.ref.WeakReference;

/**
 * The type parameters are calendar or task-list IDs in, integer percentages as progress, and no
 * result.
 */
public class AutoFillTask extends AsyncTask<String, Integer, Void> {

    /**
     * Held weakly so the running task does not keep the activity reachable; every provider query
     * and the HistoryManager take their context from it.
     */
    private WeakReference<DialogActivity> mActivityRef;
    /**
     * Picks the column that is read and the history bucket that addContent writes to; values other
     * than 2 to 5 make doInBackground throw.
     */
    private int mHistoryType;
    private ProgressListener mProgressListener;

    public AutoFillTask(DialogActivity aRef, int aHistoryType, ProgressListener aProgressListener) {
        mActivityRef = new WeakReference<>(aRef);
        mHistoryType = aHistoryType;
        mProgressListener = aProgressListener;
    }

    @SuppressLint("MissingPermission")
    @Override
    protected Void doInBackground(String... aColumnIds) {
        long startTimeMs = System.currentTimeMillis();
        publishProgress(1); // ensure that at least 1% is already visible

        // With no IDs there is nothing to query, and returning here also keeps the
        // trailing-separator trim below from running on an empty list.
        if (aColumnIds.length == 0) {
            return null;
        } else {
            // history type 5 = task titles, 2 = event titles, 3 = locations, 4 = attendees
            boolean isTask = mHistoryType == 5;

            // Task-list IDs are wrapped in single quotes in the loop below, while calendar IDs are
            // appended bare.
            String columnName = isTask ? "tasklist_id" : Events.CALENDAR_ID;
            StringBuilder calIdSelection = new StringBuilder(columnName).append(" IN (");

            for (String calId : aColumnIds) {
                if (isTask) {
                    calIdSelection.append("'");
                }
                calIdSelection.append(calId);
                if (isTask) {
                    calIdSelection.append("'");
                }
                calIdSelection.append(", ");
            }

            // Swaps the trailing comma and space for the closing bracket and the join to the type
            // filter, e.g. IDs 3 and 7 give calendar_id IN (3, 7) AND followed by the condition
            // below.
            calIdSelection.replace(calIdSelection.length() - 2, calIdSelection.length(), ") AND ");

            if (mHistoryType == 2) {
                calIdSelection.append(Events.TITLE).append(" IS NOT NULL AND ").append(Events.TITLE).append(" != ''");
            } else if (mHistoryType == 5) {
                calIdSelection.append("task_title").append(" IS NOT NULL AND ").append("task_title").append(" != ''");
            } else if (mHistoryType == 3) {
                calIdSelection.append(Events.EVENT_LOCATION).append(" IS NOT NULL AND ").append(Events.EVENT_LOCATION).append(" != ''");
            } else if (mHistoryType == 4) {
                // Attendee rows are not filtered on a text column; only events flagged as having
                // attendee data come back, and their attendees are read in a second query.
                calIdSelection.append(Events.HAS_ATTENDEE_DATA).append(" = 1");
            } else {
                throw new IllegalStateException("The history dialog only supports title and location");
            }

            Uri contentUri = isTask ? TasksContract.Tasks.CONTENT_URI : Events.CONTENT_URI;
            Cursor resultCursor = mActivityRef.get().getContentResolver().query(contentUri, null, calIdSelection.toString(), null, null);

            float progressOffset = 5.f;

            publishProgress((int) progressOffset);

            if (resultCursor != null) {
                int columnPosition;
                if (mHistoryType == 2) {
                    columnPosition = resultCursor.getColumnIndex(Events.TITLE);
                } else if (mHistoryType == 5) {
                    columnPosition = resultCursor.getColumnIndex("task_title");
                } else if (mHistoryType == 3) {
                    columnPosition = resultCursor.getColumnIndex(Events.EVENT_LOCATION);
                } else if (mHistoryType == 4) {
                    // For attendees the event ID is read, and it becomes the selection argument of
                    // the per-event attendee query.
                    columnPosition = resultCursor.getColumnIndex(Events._ID);
                } else {
                    throw new IllegalStateException("The history dialog only supports title and location");
                }

                HistoryManager historyManager = new HistoryManager(mActivityRef.get());

                resultCursor.moveToPosition(-1);

                // Kept as a float so the division in the progress formula is not integer division.
                float totalPosts = resultCursor.getCount();

                while (resultCursor.moveToNext()) {
                    String readContent = resultCursor.getString(columnPosition);

                    if (mHistoryType == 4) {
                        Cursor attendeeCursor = mActivityRef.get().getContentResolver().query(Attendees.CONTENT_URI, null, Attendees.EVENT_ID + "=?", new String[]{readContent}, null);

                        if (attendeeCursor != null) {
                            int columnPositionName = attendeeCursor.getColumnIndex(Attendees.ATTENDEE_NAME);
                            int columnPositionMail = attendeeCursor.getColumnIndex(Attendees.ATTENDEE_EMAIL);
                            attendeeCursor.moveToPosition(-1);

                            while (attendeeCursor.moveToNext()) {
                                // String concatenation turns a missing name into the text null, so
                                // such attendees are stored as null <mail>.
                                addContent(attendeeCursor.getString(columnPositionName) + " <" + attendeeCursor.getString(columnPositionMail) + ">", historyManager);
                            }

                            attendeeCursor.close();
                        }
                    } else {
                        addContent(readContent, historyManager);
                    }

                    // Maps the zero-based row position into 5 to 99: with 10 rows, position 4
                    // gives 4/10*0.95*100+5 = 43, and the last row, position 9, gives 90.5, which
                    // rounds to 91.
                    progressOffset = Math.min(99, ((resultCursor.getPosition() / totalPosts) * 0.95f) * 100 + 5.f);
                    publishProgress(Math.round(progressOffset));
                }

                resultCursor.close();
            }

            long processTimeMs = System.currentTimeMillis() - startTimeMs;

            // let the progress run for at least one second
            if (processTimeMs < 1000) {
                // Spreads the remaining time over 100 sleeps, e.g. 400 ms of work leaves 600 ms,
                // so each step sleeps 6 ms, while rate moves the bar in equal steps from its
                // current value toward 99.
                long padding = (1000L - processTimeMs) / 100;
                float rate = (99 - progressOffset) / 100;

                for (int t = 0; t < 100; t++) {
                    try {
                        Thread.sleep(padding);
                    } catch (InterruptedException e) {
                        // An interrupted sleep is only logged; the loop still runs all of its
                        // steps.
                        LogUtil.logException(e);
                    }
                    progressOffset = Math.min(99, progressOffset + rate);
                    publishProgress(Math.round(progressOffset));
                }
            }
        }

        return null;
    }

    /**
     * Each call counts one occurrence, so a title found on three events raises its count by three;
     * null and empty strings are skipped, and an existing item with the same type and content is
     * updated rather than duplicated.
     */
    private void addContent(String aContent, HistoryManager aHistoryManager) {
        if ((aContent != null) && (!aContent.isEmpty())) {
            // Check if item already exists and increase count
            HistoryItem item = aHistoryManager.getItem(mHistoryType, aContent);

            // If there is no item existing, then create a new one
            if (item == null) {
                item = new HistoryItem(mHistoryType, aContent);
            }

            // Increase the usage count
            item.setCount(item.getCount() + 1);
            // The timestamp marks the last time the entry was counted.
            item.setTimestamp(System.currentTimeMillis());

            aHistoryManager.addOrEditItem(item);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Runs on the UI thread; without a listener the progress is dropped.
        if (mProgressListener != null) {
            mProgressListener.onProgressUpdate(values);
        }
    }

    @Override
    protected void onPostExecute(Void param) {
        if (mProgressListener != null) {
            mProgressListener.onPostExecute();
        }
    }

    /**
     * Callbacks the dialog uses to drive its progress button and to reload the list once the task
     * ends.
     */
    public interface ProgressListener {
        void onProgressUpdate(Integer... values);

        void onPostExecute();
    }
}
