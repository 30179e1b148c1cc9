/*
 * Keeps one process-wide loader that reads calendar items for a range of days on a background
 * thread and hands the merged list to a single listener on the thread that created the loader.
 * Callers enqueue range requests through loadEvents; the loader thread drains the bounded queue,
 * keeps only the newest request, and either reuses and extends the cached EventList or rebuilds
 * it, reading in chunks and publishing after each. Content observers and a preference listener
 * turn provider and setting changes into reload requests, with calendar-provider changes debounced
 * through ReloadHandler. The cached list and its ranges are written only on the loader thread,
 * while the listener and the reload flag are written from callers' threads.
 */
package com.welmerel.bizcal.data.ops;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.data.attachments.GoogleAttachmentWorker;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.provider.CustomListenerProvider;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.ui.BaseContentFragment;
import com.welmerel.bizcal.ui.content.detailfragment.DetailLoader;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.attachments.AttachmentUserUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

@SuppressLint("StaticFieldLeak")
public class EventLoader2 {
    private Context mContext;
    private LoaderThread mThread;
    private Handler mPublishHandler;
    /**
     * Cache of the last loaded range, null until the first request is handled; fullLoad replaces
     * it and partialLoad extends it.
     */
    private EventList mResult;
    /**
     * Bounded to 20 requests; producers only offer, so they never block, and only the loader
     * thread takes.
     */
    private LinkedBlockingQueue<LoadRequest> mQueue;
    private static EventLoader2 sEventLoader;
    /**
     * The only receiver of results; adding a listener replaces the previous one.
     */
    private LoadCompleteListener mListener;
    /**
     * Set when a reload could not be queued; the next loadEvents consumes it and marks that
     * request for a full load.
     */
    private boolean mNextShouldReload;
    /**
     * Debounces calendar-provider changes; a pending message 0 stands for a scheduled reload.
     */
    private ReloadHandler mHandler;
    private SharedPreferences.OnSharedPreferenceChangeListener mPreferenceListener;
    /**
     * Time in ms of the latest provider change or fired reload, used to choose between an
     * immediate and a 5 s delayed reload.
     */
    private static long lastTimeReloadFired = 0L;


    /**
     * Creates the loader, its thread and its observers on the first call only; the context from
     * that call is kept and contexts passed later are ignored.
     */
    public static EventLoader2 getInstance(Context context) {
        if(sEventLoader == null) {
            synchronized (EventLoader2.class) {
                if(sEventLoader == null) {
                    sEventLoader = new EventLoader2(context);
                }
            }
        }
        return sEventLoader;
    }

    /**
     * The items without the copies the same appointment leaves in several calendars: an item of
     * the same kind with the same title, all-day flag, begin and end as an earlier one is dropped.
     */
    public static ArrayList<BaseItem> filterOutDuplicates(ArrayList<BaseItem> items) {
        ArrayList<BaseItem> result = new ArrayList<>();
        HashSet<String> seen = new HashSet<>();
        for (BaseItem item : items) {
            // The class name separates kinds, so an event and a task sharing title and times are
            // both kept; HashSet.add returns false for a repeated key, so the first occurrence
            // wins and input order is preserved.
            String key = item.getClass().getName() + '|' + item.getTitle() + '|' + item.isAllDay() + '|' + item.getBegin() + '|' + item.getEnd();
            if (seen.add(key)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * The publish handler binds to the Looper of the calling thread, so every result is delivered
     * on that thread.
     */
    private EventLoader2(Context context) {
        mQueue = new LinkedBlockingQueue<>(20);
        mHandler = new ReloadHandler(this);
        mPublishHandler = new Handler();
        mContext = context;

        if (mQueue == null) {
            mQueue = new LinkedBlockingQueue<>(20);
        }

        if (mThread == null) {
            mThread = new LoaderThread();
            mThread.start();
        }

        ContentResolver cr = mContext.getContentResolver();

        CalendarProviderObserver calendarProviderObserver = new CalendarProviderObserver();
        // Calendar and contacts changes go through the debounced ReloadHandler, and are watched
        // only if the permission is held when the loader is built.
        if(PermissionGroupHelper.hasCalendarPermission(context)) {
            cr.registerContentObserver(CalendarContract.Events.CONTENT_URI, true, calendarProviderObserver);
            cr.registerContentObserver(CalendarContract.Calendars.CONTENT_URI, true, calendarProviderObserver);
        }
        if(PermissionGroupHelper.hasContactsPermission(context)) {
            cr.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, calendarProviderObserver);
        }

        // Changes to the app's own URIs reload at once without debounce; the task URIs are watched
        // regardless of permissions.
        LocalChangeObserver changeObserver = new LocalChangeObserver();
        if(PermissionGroupHelper.hasCalendarPermission(context)) {
            cr.registerContentObserver(CustomListenerProvider.CALENDAR_URI, true, changeObserver);
            cr.registerContentObserver(CustomListenerProvider.EVENT_URI, true, changeObserver);
        }
        cr.registerContentObserver(TasksContract.Tasklists.CONTENT_URI, true, changeObserver);
        cr.registerContentObserver(TasksContract.Tasks.CONTENT_URI, true, changeObserver);
        cr.registerContentObserver(TasksContract.BirthdayTypes.CONTENT_URI, true, changeObserver);
        cr.registerContentObserver(TasksContract.Birthdays.CONTENT_URI, true, changeObserver);

        // Held in a field because SharedPreferences keeps registered listeners only weakly; it
        // reloads on a birthday account change once the birthday calendar exists.
        mPreferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
                if(SettingsHelper.Birthday.isBirthdayCalendarCreated(mContext) && s.equals("birthday_accounts")) {
                    reloadEvents();
                }
            }
        };
        PreferenceManager.getDefaultSharedPreferences(mContext).registerOnSharedPreferenceChangeListener(mPreferenceListener);

    }

    public void addLoadCompleteListener(LoadCompleteListener listener) {
        LogUtil.log("BC2_EventLoader2", "new listener " + listener);
        mListener = listener;
    }

    /**
     * Clears only if the given listener is still current, so a late removal by an old listener
     * does not detach its replacement.
     */
    public void removeLoadCompleteListener(LoadCompleteListener listener) {
        if(mListener == listener) {
            LogUtil.log("BC2_EventLoader2", "remove listener " + listener);
            mListener = null;
        }
    }

    /**
     * minDay..maxDay is the full range wanted and minCenterDay..maxCenterDay the part read first;
     * this only enqueues, and results arrive later through the listener.
     */
    public void loadEvents(int minDay, int maxDay, int minCenterDay, int maxCenterDay, String query, boolean reloadIfTooBig) {
        LoadRequest loadRequest = new LoadRequest();
        loadRequest.minDay = minDay;
        loadRequest.maxDay = maxDay;
        loadRequest.minCenterDay = minCenterDay;
        loadRequest.maxCenterDay = maxCenterDay;
        loadRequest.query = query;
        loadRequest.reloadIfTooBig = reloadIfTooBig;

        // A reload that could not be queued earlier is carried by this request instead.
        if(mNextShouldReload) {
            loadRequest.hasToReload = true;
            mNextShouldReload = false;
        }

        LogUtil.log("BC2_EventLoader2", "from " + minDay + " to " + maxDay + ", with center " + minCenterDay + " to " + maxCenterDay + ", query: " + query);
        // Only the newest request is handled, so a full queue is emptied instead of blocking; the
        // new request then loads fully in case a dropped one carried a reload.
        if(!mQueue.offer(loadRequest)) {
            mQueue.clear();
            loadRequest.hasToReload = true;
            mQueue.offer(loadRequest);
        }
        LogUtil.log("BC2_EventLoader2", "finished put");
    }

    /**
     * Queues a reload only while the listener is a BaseContentFragment or DetailLoader; otherwise,
     * or when the queue is full, the flag makes the next loadEvents do a full load.
     */
    public void reloadEvents() {

        if(mListener != null && (mListener instanceof BaseContentFragment || mListener instanceof DetailLoader)) {
            LogUtil.log("BC2_EventLoader2", "reload");
            if(!mQueue.offer(new ReloadLoadRequest())) {
                LogUtil.log("BC2_EventLoader2", "queue full, wait for next request");
                mNextShouldReload = true;
            }
            LogUtil.log("BC2_EventLoader2", "finished");
        } else {
            LogUtil.log("BC2_EventLoader2", "wait for next request");
            mNextShouldReload = true;
        }

    }

    /**
     * isPartial is true while the requested range is not fully loaded; min and max are the day
     * bounds this call covers, a single chunk for per-chunk publishes.
     */
    public interface LoadCompleteListener {
        void onLoadComplete(List<BaseItem> result, boolean isPartial, String query, int min, int max);
    }

    /**
     * Marker for a reload; its range fields are unused, since the loader re-reads the range of the
     * last normal request instead.
     */
    private static class ReloadLoadRequest extends LoadRequest {

    }

    private static class LoadRequest {
        int minDay;
        int maxDay;
        int minCenterDay;
        int maxCenterDay;
        String query;
        /**
         * Forces a full load even when the cache could serve the request.
         */
        boolean hasToReload;
        /**
         * Lets partialLoad reject a cache that exceeds the request by more than 100 days in total.
         */
        boolean reloadIfTooBig;
    }

    /**
     * Cached items in three parts: data gathers every loaded chunk in day order, while before and
     * after are replaced by the lists of the newest chunk read at that end.
     */
    private static class EventList {
        private ArrayList<BaseItem> before = new ArrayList<>();
        private ArrayList<BaseItem> data = new ArrayList<>();
        private ArrayList<BaseItem> after = new ArrayList<>();
        /**
         * Start at the extremes so the first load's Math.min and Math.max take its bounds.
         */
        int minDayLoaded = Integer.MAX_VALUE;
        int maxDayLoaded = Integer.MIN_VALUE;
        /**
         * Range this list stands for; partialLoad moves its bounds and center as it extends the
         * list.
         */
        LoadRequest loadRequest;
        /**
         * Latest normal request this list served, which a ReloadLoadRequest re-reads.
         */
        LoadRequest lastIncoming;

        private EventList() {

        }

        public void setBefore(ArrayList<BaseItem> before) {
            this.before = before;
        }

        public void addDataBefore(ArrayList<BaseItem> toAdd) {
            if(toAdd != null) {
                data.addAll(0, toAdd);
            }
        }

        public void addDataAfter(ArrayList<BaseItem> toAdd) {
            if(toAdd != null) {
                data.addAll(toAdd);
            }
        }

        public void setAfter(ArrayList<BaseItem> after) {
            this.after = after;
        }

        public int size() {
            return data.size() + before.size() + after.size();
        }

        /**
         * True while the stored range reaches beyond the days read so far, e.g. requested 0..200
         * with 0..72 loaded.
         */
        private boolean isPartial() {
            return loadRequest.maxDay > maxDayLoaded || loadRequest.minDay < minDayLoaded;
        }

        /**
         * A new list is built per call, so a published result does not grow with later loads into
         * data.
         */
        private ArrayList<BaseItem> getList() {
            ArrayList<BaseItem> result = new ArrayList<>(size());
            result.addAll(before);
            result.addAll(data);
            result.addAll(after);
            return result;
        }
    }

    private class LoaderThread extends Thread {
        public void run() {

            // Background priority keeps loading from competing with foreground work.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            while(true) {
                try {
                    LoadRequest request = mQueue.take();
                    long start = System.currentTimeMillis();

                    boolean shouldReload = false;

                    LoadRequest oldIncoming = null;
                    if(mResult != null) {
                        oldIncoming = mResult.lastIncoming;
                    }

                    // Skip queued requests so only the latest one is handled
                    while(!mQueue.isEmpty()) {
                        // Skipped requests still count: a skipped reload or hasToReload forces a
                        // full load, and the last skipped normal request is the range a final
                        // reload uses. E.g. queue A, reload R, B: A becomes oldIncoming, R sets
                        // shouldReload, and B is fully loaded.
                        if(request instanceof ReloadLoadRequest) {
                            shouldReload = true;
                        } else {
                            shouldReload |= request.hasToReload;
                            oldIncoming = request;
                        }
                        request = mQueue.take();
                    }

                    // A reload re-reads the newest known range, the last skipped normal request,
                    // else the cache's lastIncoming; with neither, nothing has been loaded and the
                    // reload is dropped.
                    if(request instanceof ReloadLoadRequest) {
                        if(oldIncoming != null) {
                            LogUtil.log("BC2_EventLoader2", "full reload " + oldIncoming.minDay + " to " + oldIncoming.maxDay);
                            fullLoad(oldIncoming);
                        } else {
                            LogUtil.log("BC2_EventLoader2", "reload request, no past request -> do nothing");
                        }
                    } else {
                        LogUtil.log("BC2_EventLoader2", "requested from " + request.minDay + " to " + request.maxDay + ", with center " + request.minCenterDay + " to " + request.maxCenterDay);

                        // A successful partialLoad publishes on its own; each other case rebuilds
                        // the cache.
                        if(request.hasToReload) {
                            LogUtil.log("BC2_EventLoader2", "full load - has to");
                            fullLoad(request);
                        } else if(shouldReload) {
                            LogUtil.log("BC2_EventLoader2", "full load - forced");
                            fullLoad(request);
                        } else if(mResult == null) {
                            LogUtil.log("BC2_EventLoader2", "full load - no result yet");
                            fullLoad(request);
                        } else if(!partialLoad(request, mResult)) {
                            LogUtil.log("BC2_EventLoader2", "full load - partial not possible");
                            fullLoad(request);
                        } else {
                            // Recorded so a later reload re-reads this range.
                            mResult.lastIncoming = request;
                        }
                    }
                    LogUtil.log("BC2_EventLoader2", "completed in: " + (System.currentTimeMillis() - start));
                } catch (InterruptedException e) {
                    LogUtil.log("BC2_EventLoader2", "interrupted");
                }

            }
        }

        /**
         * Replaces the cache before reading, then reads the clipped center, the days above it and
         * the days below it, publishing after every chunk. E.g. 0..200 with center 90..110 reads
         * 90..110, then 111..183 and 184..200, then 17..89 and 0..16.
         */
        private void fullLoad(LoadRequest loadRequest) {
            EventList result = new EventList();
            result.loadRequest = loadRequest;
            result.lastIncoming = loadRequest;

            mResult = result;

            int minInnerDay = Math.max(loadRequest.minCenterDay, loadRequest.minDay);
            int maxInnerDay = Math.min(loadRequest.maxCenterDay, loadRequest.maxDay);
            load(result, minInnerDay, maxInnerDay, false, true);
            loadAbove(result, maxInnerDay + 1, loadRequest.maxDay, true);
            loadBelow(result, loadRequest.minDay, minInnerDay - 1, true);
        }

        /**
         * Returns false when the cache cannot serve the request, so the caller does a full load;
         * on true it has published at least once.
         */
        private boolean partialLoad(LoadRequest loadRequest, EventList eventList) {

            // A different query needs a different item set, so nothing cached is reusable.
            if(!TextUtils.equals(eventList.loadRequest.query, loadRequest.query)) {
                LogUtil.log("BC2_EventLoader2", "query changed");
                return false;
            }

            // Stored before anything is read so chunk splits in loadAbove and loadBelow follow the
            // new center.
            eventList.loadRequest.minCenterDay = loadRequest.minCenterDay;
            eventList.loadRequest.maxCenterDay = loadRequest.maxCenterDay;

            if(eventList.loadRequest.minDay == loadRequest.minDay && eventList.loadRequest.maxDay == loadRequest.maxDay) {
                LogUtil.log("BC2_EventLoader2", "same range");
                publish(eventList.getList(), eventList.isPartial(), eventList.loadRequest.query, loadRequest.minDay, loadRequest.maxDay);
                return true;
            }

            // The cache strictly covers the request: publish it whole with its own bounds unless
            // reloadIfTooBig is set and it exceeds the request by over 100 days. E.g. cache
            // 0..300, request 50..200 gives 50 + 100 = 150 extra days and a full load.
            if(eventList.loadRequest.minDay < loadRequest.minDay && eventList.loadRequest.maxDay > loadRequest.maxDay) {
                if(!loadRequest.reloadIfTooBig || (loadRequest.minDay - eventList.loadRequest.minDay) + (eventList.loadRequest.maxDay - loadRequest.maxDay) <= 100 ) {
                    LogUtil.log("BC2_EventLoader2", "within range");
                    publish(eventList.getList(), eventList.isPartial(), eventList.loadRequest.query, eventList.loadRequest.minDay, eventList.loadRequest.maxDay);
                    return true;
                } else {
                    LogUtil.log("BC2_EventLoader2", "range much smaller");
                    return false;
                }
            }

            boolean hasToPublish = false;

            boolean loadedAbove = false;
            // The new center starts at or just past the cached top and reaches beyond it: read
            // that stretch without per-chunk publishes. E.g. cache 0..100, center 95..130 reads
            // 101..130.
            if(loadRequest.maxCenterDay >= eventList.loadRequest.maxDay + 1 && loadRequest.minCenterDay <= eventList.loadRequest.maxDay + 1) {
                LogUtil.log("BC2_EventLoader2", "partial load center above");
                loadAbove(eventList, eventList.loadRequest.maxDay + 1, loadRequest.maxCenterDay, false);
                hasToPublish = true;
                loadedAbove = true;
            }

            boolean loadedBelow = false;
            // Mirror of the step above for a center reaching below the cached bottom.
            if(loadRequest.minCenterDay <= eventList.loadRequest.minDay - 1 && loadRequest.maxCenterDay >= eventList.loadRequest.minDay - 1) {
                LogUtil.log("BC2_EventLoader2", "partial load center below");
                loadBelow(eventList, loadRequest.minCenterDay, eventList.loadRequest.minDay - 1, false);
                hasToPublish = true;
                loadedBelow = true;
            }

            // This publish carries the bounds from before the extension; the stored bounds then
            // grow to the center edges so the steps below start past them.
            if(hasToPublish) {
                publish(eventList.getList(), eventList.isPartial(), eventList.loadRequest.query, eventList.loadRequest.minDay, eventList.loadRequest.maxDay);
                if(loadedAbove) {
                    eventList.loadRequest.maxDay = loadRequest.maxCenterDay;
                }
                if(loadedBelow) {
                    eventList.loadRequest.minDay = loadRequest.minCenterDay;
                }
            }

            // The request reaches above the cache and touches it; the stored top moves first, so
            // isPartial stays true on each chunk publish until the last chunk reaches it.
            if(loadRequest.maxDay > eventList.loadRequest.maxDay && loadRequest.minDay <= eventList.loadRequest.maxDay) {
                LogUtil.log("BC2_EventLoader2", "partial load above");
                int lastMax = eventList.loadRequest.maxDay;
                eventList.loadRequest.maxDay = loadRequest.maxDay;

                loadAbove(eventList, lastMax + 1, loadRequest.maxDay, true);
                hasToPublish = true;
            }
            // Mirror of the step above, extending the cache downward.
            if(loadRequest.minDay < eventList.loadRequest.minDay && loadRequest.maxDay >= eventList.loadRequest.minDay) {
                LogUtil.log("BC2_EventLoader2", "partial load below");
                int lastMin = eventList.loadRequest.minDay;
                eventList.loadRequest.minDay = loadRequest.minDay;

                loadBelow(eventList, loadRequest.minDay, lastMin - 1, true);
                hasToPublish = true;
            }

            // False when no branch applied, e.g. 300..400 against a cache of 0..100, or 0..200
            // against 0..300 with a center 90..110 touching neither end.
            return hasToPublish;
        }

        /**
         * Reads min..max upward in chunks of at most 73 days, ending a chunk before minCenterDay
         * or at maxCenterDay when either lies strictly inside, so no chunk straddles a center
         * edge. E.g. 0..200 with center 50..60 reads 0..49, 50..60, 61..133 and 134..200.
         */
        private void loadAbove(EventList eventList, int min, int max, boolean shouldPublish) {

            int currentMin = min;
            while (currentMin <= max) {
                int currentMax = Math.min(currentMin + 73 - 1, max);
                if(currentMin < eventList.loadRequest.minCenterDay && eventList.loadRequest.minCenterDay < currentMax) {
                    currentMax = eventList.loadRequest.minCenterDay -1;
                } else if(currentMin < eventList.loadRequest.maxCenterDay && eventList.loadRequest.maxCenterDay < currentMax) {
                    currentMax = eventList.loadRequest.maxCenterDay;
                }
                load(eventList, currentMin, currentMax, false, shouldPublish);
                currentMin = currentMax + 1;
            }
        }

        /**
         * Mirror of loadAbove walking downward, each chunk prepended to data; e.g. 0..89 with no
         * center edge inside reads 17..89, then 0..16.
         */
        private void loadBelow(EventList eventList, int min, int max, boolean shouldPublish) {

            int currentMax = max;
            while (currentMax >= min) {
                int currentMin = Math.max(currentMax - 73 + 1, min);
                if(currentMin < eventList.loadRequest.maxCenterDay && eventList.loadRequest.maxCenterDay < currentMax) {
                    currentMin = eventList.loadRequest.maxCenterDay + 1;
                } else if(currentMin < eventList.loadRequest.minCenterDay && eventList.loadRequest.minCenterDay < currentMax) {
                    currentMin = eventList.loadRequest.minCenterDay;
                }
                load(eventList, currentMin, currentMax, true, shouldPublish);
                currentMax = currentMin - 1;
            }
        }

        /**
         * ItemLoaderHelper's result is used as before, data and after lists at indexes 0, 1 and 2;
         * a null or shorter array adds nothing, yet the chunk still counts as loaded.
         */
        private void load(EventList eventList, int min, int max, boolean before, boolean shouldPublish) {
            ArrayList<BaseItem>[] newLists = ItemLoaderHelper.load(mContext, min, max, eventList.loadRequest.query);

            if(newLists != null && newLists.length > 2) {
                ArrayList<BaseItem> firstBeforeList = newLists[0];
                ArrayList<BaseItem> firstAfterList = newLists[2];
                ArrayList<BaseItem> firstDataList = newLists[1];

                // Reading downward prepends data and takes the chunk's before list; after is kept
                // unless the list is still empty. Reading upward is the mirror.
                if(before) {
                    if(eventList.size() == 0) {
                        eventList.setAfter(firstAfterList);
                    }
                    eventList.addDataBefore(firstDataList);
                    eventList.setBefore(firstBeforeList);
                } else {
                    if(eventList.size() == 0) {
                        eventList.setBefore(firstBeforeList);
                    }
                    eventList.addDataAfter(firstDataList);
                    eventList.setAfter(firstAfterList);
                }
            }

            eventList.minDayLoaded = Math.min(min, eventList.minDayLoaded);
            eventList.maxDayLoaded = Math.max(max, eventList.maxDayLoaded);

            LogUtil.log("BC2_EventLoader2", "loaded from " + eventList.minDayLoaded + " to " + eventList.maxDayLoaded + ", requested from " + eventList.loadRequest.minDay + " to " + eventList.loadRequest.maxDay + ", partial? " + eventList.isPartial() + ", size: " + eventList.size());

            // The publish carries this chunk's bounds, not the whole list's.
            if(shouldPublish) {
                publish(eventList.getList(), eventList.isPartial(), eventList.loadRequest.query, min, max);
            }
        }

        /**
         * The listener is read when the post runs, so a result reaches whichever listener is
         * current then, or none.
         */
        private void publish(final ArrayList<BaseItem> result, final boolean partial, final String query, final int min, final int max) {
            mPublishHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(mListener != null) {
                        LogUtil.log("BC2_EventLoader2", "publish result");
                        mListener.onLoadComplete(result, partial, query, min, max);
                    } else {
                        LogUtil.log("BC2_EventLoader2", "publish not possible");
                    }
                }
            });
        }
    }

    private static class ReloadHandler extends Handler {
        WeakReference<EventLoader2> mEventLoaderReference;

        private ReloadHandler(EventLoader2 eventLoader) {
            mEventLoaderReference = new WeakReference<>(eventLoader);
        }

        @Override
        public void handleMessage(Message msg) {
            // Schedules the attachment worker when doSyncAllCalendars is false or
            // doSyncAttachments is true, and a listener is set.
            boolean doSyncEvents = AttachmentUserUtil.doSyncAllCalendars(mEventLoaderReference.get().mContext, null);
            if (!doSyncEvents || AttachmentUserUtil.doSyncAttachments(mEventLoaderReference.get().mContext)) {
                if (mEventLoaderReference != null && mEventLoaderReference.get() != null && mEventLoaderReference.get().mListener != null) {
                    GoogleAttachmentWorker.scheduleWork(mEventLoaderReference.get().mContext, false, false, "EventLoader2");
                }
            }

            EventLoader2 eventLoader = mEventLoaderReference.get();
            if(eventLoader != null) {
                // The fire time feeds the 10 s window in CalendarProviderObserver.
                lastTimeReloadFired = System.currentTimeMillis();
                eventLoader.reloadEvents();
            }
        }
    }

    /**
     * The Handler passed to super makes callbacks run on the Looper of the thread that built the
     * loader.
     */
    private class LocalChangeObserver extends ContentObserver {
        LocalChangeObserver() {
            super(new Handler());
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            LogUtil.log("BC2_EventLoader2", "local change");
            reloadEvents();
        }
    }

    private class CalendarProviderObserver extends ContentObserver {
        CalendarProviderObserver() {
            super(new Handler());
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {

            // A pending reload is dropped and rescheduled, at once if over 10 s passed since the
            // last change or fire, else 5 s later. Each change resets the clock, so changes at 0
            // s, 2 s and 4 s fire at 0 s and then once at 9 s.
            if(mHandler.hasMessages(0)) {
                mHandler.removeMessages(0);
                LogUtil.log("BC2_EventLoader2", "handler clear");

            } else {
                LogUtil.log("BC2_EventLoader2", "handler send");
            }

            if(System.currentTimeMillis() - lastTimeReloadFired > 10000) {
                lastTimeReloadFired = System.currentTimeMillis();
                mHandler.sendEmptyMessage(0);
            } else {
                lastTimeReloadFired = System.currentTimeMillis();
                mHandler.sendEmptyMessageDelayed(0, 5000);
            }
        }
    }
}
