/*
 * Keeps a detail view's list of items aligned with the item currently shown. loadItems asks the
 * listener to load a 28-day range around the item's start day, with a 14-day view range inside it.
 * onLoadComplete is called back through the registration made on the activity. It either reloads
 * around the item when the item falls outside the loaded range, or reports the results with the
 * item's position from findItem. A content observer on the update URI writes a new item id into
 * the current item, and setListeners and removeListeners must be paired to release both
 * registrations.
 */
package com.welmerel.bizcal.ui.content.detailfragment;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.ops.EventLoader2;
import com.welmerel.bizcal.data.provider.CustomListenerProvider;
import com.welmerel.bizcal.ui.MainActivity;

import java.util.List;

public class DetailLoader implements EventLoader2.LoadCompleteListener {

    /**
     * Day number of today; with mShowOverdueToday it moves a task whose start day is earlier onto
     * today.
     */
    private int mToday;
    private boolean mShowOverdueToday;
    /**
     * While true, onLoadComplete keeps mCurrentItem instead of re-reading the shown event.
     * loadItems and the observer set it, and it is cleared only after a position has been
     * reported.
     */
    private boolean mCurrentItemIsUpdated;
    private BaseItem mCurrentItem;

    private ContentObserver mRemoteObserver;

    private DetailLoaderListener mListener;

    DetailLoader(DetailLoaderListener listener, MainActivity activity, DetailSettings settings) {
        mShowOverdueToday = settings.showOverdueToday;
        mToday = settings.today;
        mListener = listener;
        setListeners(activity);
    }

    void setListeners(MainActivity mainActivity) {
        mainActivity.addLoaderListener(this);
        // One observer per loader is reused, so repeated calls register the same instance that
        // removeListeners unregisters.
        if (mRemoteObserver == null) {
            mRemoteObserver = new CalendarProviderObserver();
        }

        ContentResolver resolver = mainActivity.getContentResolver();
        // Descendant notifications are enabled, so URIs below the update URI, such as ones ending
        // in an id, reach onChange.
        resolver.registerContentObserver(CustomListenerProvider.ID_UPDATE_URI, true, mRemoteObserver);
    }

    void removeListeners(MainActivity mainActivity) {
        mainActivity.removeLoaderListener(this);
        ContentResolver resolver = mainActivity.getContentResolver();
        resolver.unregisterContentObserver(mRemoteObserver);
    }

    private class CalendarProviderObserver extends ContentObserver {

        CalendarProviderObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            // Forwards a null URI, which the two-argument overload ignores, so only notifications
            // carrying a URI have any effect.
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (uri == null) {
                return;
            }

            // The final path segment is taken as the new item id; a URI ending in /42 yields "42".
            String id = uri.getLastPathSegment();

            if (id != null) {
                mCurrentItemIsUpdated = true;
                // Requires loadItems to have set mCurrentItem before any change arrives.
                mCurrentItem.setItemId(id);
                mListener.itemIdChanged(id);
            }
        }
    }

    void loadItems() {
        mCurrentItem = mListener.getShownEvent();
        mCurrentItemIsUpdated = true;

        int start = mCurrentItem.getMultiDayOriginalStartDay();

        // Example: start 100 and today 105 give start 105 for a task, so the range is centred on
        // today.
        if (mCurrentItem instanceof Task && mShowOverdueToday && start < mToday) {
            start = mToday;
        }
        // Loads start−14 to start+14 and views start−7 to start+7; start 105 loads 91–119 and
        // views 98–112, with no filter and no reset.
        mListener.load(start - 14, start + 14, start - 7, start + 7, null, false);
    }

    @Override
    public void onLoadComplete(List<BaseItem> results, boolean isCancelled, String searchTerm, int start, int end) {
        if (results != null && !isCancelled) {
            // With no reload or id change pending, the shown event is read again in case the view
            // has moved to another item.
            if (!mCurrentItemIsUpdated) {
                mCurrentItem = mListener.getShownEvent();
            }
            // If the day the item is shown on lies outside the loaded range, a range centred on it
            // is loaded instead of reporting this result.
            int shownDay = mCurrentItem.getStartDay();
            if (mCurrentItem instanceof Task && mShowOverdueToday && shownDay < mToday) {
                shownDay = mToday;
            }
            if (!(shownDay >= start && shownDay <= end)) {
                loadItems();
            } else {
                if (results.size() == 0) {
                    // An empty result is still reported, with position −1.
                    mListener.loadComplete(results, -1);
                    return;
                }
                int pos = findItem(results);

                // If the item is not found, nothing is reported and the flag stays set.
                if (pos >= 0) {
                    mListener.loadComplete(results, pos);
                    mCurrentItemIsUpdated = false;
                }
            }
        }
    }

    /**
     * Returns the listener's current position when that entry matches both id and day. Otherwise
     * it returns the first entry matching id and day, or an Event whose original id equals the id
     * on the same day. Failing those, it returns the first id match on another day, else −1.
     * Example: id "7" at index 2 (day 10) and index 5 (day 12) gives 5 for day 12 and 2 for day
     * 13.
     */
    private int findItem(List<BaseItem> results) {
        String eventId = mCurrentItem.getItemId();
        int startDay = mCurrentItem.getStartDay();

        if (eventId == null) {
            return -1;
        }

        if (mCurrentItem instanceof Task && mShowOverdueToday && startDay < mToday) {
            startDay = mToday;
        }

        // Checking the current position first keeps the same entry selected when several entries
        // match exactly.
        int currentPosition = mListener.getCurrentPosition();
        if (currentPosition != -1 && currentPosition < results.size()) {
            BaseItem baseItem = results.get(currentPosition);
            if (baseItem.getItemId().equals(eventId) && baseItem.getStartDay() == startDay) {
                return currentPosition;
            }
        }

        // first item with the same id but a different start day, used if no exact match is found
        int position = -1;

        for (int i = 0; i < results.size(); i++) {
            BaseItem baseItem = results.get(i);
            if (baseItem.getItemId().equals(eventId)) {
                if (baseItem.getStartDay() == startDay) {
                    return i;
                } else if (position < 0) {
                    position = i;
                }
            } else if (baseItem instanceof Event && TextUtils.equals(((Event) baseItem).getOriginalId(), eventId)) {
                if (baseItem.getStartDay() == startDay) {
                    return i;
                }
            }
        }

        if (position >= 0) {
            return position;
        }

        return -1;
    }

    public interface DetailLoaderListener {
        BaseItem getShownEvent();

        int getCurrentPosition();

        void load(int loaderStart, int loaderEnd, int viewStart, int viewEnd, String filter, boolean reset);

        void loadComplete(List<BaseItem> items, int pos);

        void itemIdChanged(String newItemId);
    }

}
