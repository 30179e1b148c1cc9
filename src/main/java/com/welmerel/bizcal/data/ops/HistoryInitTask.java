/*
 * Builds the initial suggestion history from items already loaded on the device, on a background
 * thread. doInBackground keeps only modifiable items that are not multi-day duplicates and that
 * began within the last two months. It counts their titles in separate event and task maps and
 * their locations in a third map, then turns each map into HistoryItem rows that share one
 * timestamp. It appends the translated default task names and bulk-inserts everything through
 * HistoryManager. Only after that insert finishes does onPostExecute start LocationFinderTask, so
 * the two steps always run in that order.
 */
package com.welmerel.bizcal.data.ops;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.HistoryItem;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.huawei.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Initializes the history table with data already on the device.
 */
public class HistoryInitTask extends AsyncTask<String, Integer, Void> {

    /**
     * Language codes for which the default_tasks string array has translations; they are compared
     * against Locale.getLanguage().
     */
    private static final String[] DEFAULT_TASKS_TRANSLATED = {"de", "en"};

    private final List<BaseItem> mItems;
    /**
     * Held weakly so that a long-running task does not keep an activity context alive.
     */
    private final WeakReference<Context> mContext;

    public HistoryInitTask(List<BaseItem> items, Context context) {
        mItems = items;
        mContext = new WeakReference<>(context);
    }

    /**
     * Null or empty content is ignored. A first sighting always stores 1, even when increaseCount
     * is false. Later sightings add one only when increaseCount is true, so with false a title
     * stays at 1 however often it appears.
     */
    private void addToMapOrIncreaseCount(HashMap<String, Integer> map, String content, boolean increaseCount) {
        if (content != null && !content.isEmpty()) {
            if (!map.containsKey(content)) {
                map.put(content, 1);
            } else if (increaseCount) {
                Integer count = map.get(content);
                map.put(content, (count != null) ? count + 1 : 1);
            }
        }
    }

    /**
     * Turns every map entry into one HistoryItem of the given type, copying its count and stamping
     * the shared timestamp. The order follows HashMap iteration and is not sorted.
     */
    private void addItemsToArrayList(ArrayList<HistoryItem> list, HashMap<String, Integer> map, int type, long timestamp) {
        for (String key : map.keySet()) {
            HistoryItem item = new HistoryItem(type, key);
            Integer count = map.get(key);
            item.setCount((count != null) ? count : 0);
            item.setTimestamp(timestamp);
            list.add(item);
        }
    }

    //Add the default task names, but only for the languages they are translated in.
    private void addDefaultTasksToArrayList(ArrayList<HistoryItem> list, long timestamp) {
        String language = Locale.getDefault().getLanguage();
        if (Arrays.asList(DEFAULT_TASKS_TRANSLATED).contains(language)) {
            String[] tasks = mContext.get().getResources().getStringArray(R.array.default_tasks);
            for (String task : tasks) {
                // Default names use type 5, the same type as counted task titles. They start with
                // count 0, so any used title ranks above them.
                HistoryItem item = new HistoryItem(5, task);
                item.setCount(0);
                item.setTimestamp(timestamp);
                list.add(item);
            }
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    protected Void doInBackground(String... params) {
        HashMap<String, Integer> eventMap = new HashMap<>();
        HashMap<String, Integer> taskMap = new HashMap<>();
        HashMap<String, Integer> locationMap = new HashMap<>();

        //Get only items which started within the last two months
        Calendar min = Calendar.getInstance();
        // The cutoff is two calendar months before now; an item qualifies only if its begin is
        // strictly after it.
        min.add(Calendar.MONTH, -2);

        long minDate = min.getTimeInMillis();
        for (BaseItem item : mItems) {
            if (item.isCanModify() && item.getBegin() > minDate && !item.isMultiDayDuplicate()) {
                if (item instanceof Event) {
                    //Avoid recurring events counting much higher than regular events
                    boolean increaseCount = (item.getRrule() == null) || (item.getDtstart() == item.getMultiDayOriginalBegin());
                    addToMapOrIncreaseCount(eventMap, item.getTitle(), increaseCount);
                } else if (item instanceof Task) {
                    addToMapOrIncreaseCount(taskMap, item.getTitle(), true);
                }

                // Locations follow the same recurrence rule for both events and tasks.
                boolean increaseCount = (item.getRrule() == null) || (item.getDtstart() == item.getMultiDayOriginalBegin());
                addToMapOrIncreaseCount(locationMap, item.getLocation(), increaseCount);
            }
        }

        long now = System.currentTimeMillis();
        ArrayList<HistoryItem> items = new ArrayList<>();
        addItemsToArrayList(items, eventMap, 2, now);
        addItemsToArrayList(items, taskMap, 5, now);
        addItemsToArrayList(items, locationMap, 3, now);
        // Default task names are added after the counted maps and are not merged with them.
        addDefaultTasksToArrayList(items, now);

        HistoryManager hManager = new HistoryManager(mContext.get());
        hManager.bulkInsert(items.toArray(new HistoryItem[]{}));

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        //After the init task has been completed, start the LocationFinderTask.
        LocationFinderTask.startLocationFinderTask(mContext.get());
    }
}
