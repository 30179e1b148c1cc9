/*
 * Builds the agenda widget's item list. It starts with date-less tasks when they are enabled, then
 * loads events and tasks from today in widening day ranges until there are about 100 rows or nine
 * rounds have run. The list is then filtered, optionally stripped of duplicates, parsed for phone
 * numbers and email addresses, given an optional row for today and finally list headers.
 * onDataSetChanged stores the result of loadItems in the shared mItems field, while loadItems
 * reads its settings from mWidgetProperties and its start day from mCalendarToday.
 */
package com.welmerel.bizcal.appwidgets.factory;

import android.content.Context;
import android.os.Binder;

import com.welmerel.bizcal.appwidgets.WidgetProperties;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.ops.EventLoader2;
import com.welmerel.bizcal.data.ops.ItemLoaderHelper;
import com.welmerel.bizcal.data.ops.TaskLoaderHelper;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.ui.content.AgendaAdapter;
import com.welmerel.bizcal.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.ListIterator;

public class WidgetFactoryAgenda extends WidgetFactory {

    WidgetFactoryAgenda(Context context, int appWidgetId, WidgetProperties widgetProperties,
                        boolean reloadData) {
        super(context, appWidgetId, widgetProperties, reloadData, null);
    }

    /**
     * Takes preloaded items; with doNotLoadItemsInDataChanged set, onDataSetChanged keeps them and
     * only loads while mItems is null.
     */
    public WidgetFactoryAgenda(Context context, int appWidgetId, WidgetProperties widgetProperties,
                               boolean reloadData, List<BaseItem> items, boolean doNotLoadItemsInDataChanged) {
        super(context, appWidgetId, widgetProperties, reloadData, items);
        mDoNotLoadItemsInDataChanged = doNotLoadItemsInDataChanged;
    }

    /**
     * Only delegates to the base class; unlike onDataSetChanged it never calls loadItems, so
     * mItems stays as it is.
     */
    @Override
    public void onDataSetChangedWithoutDataLoading() {
        super.onDataSetChangedWithoutDataLoading();
    }

    @Override
    public void onDataSetChanged() {
        super.onDataSetChanged();
        // Reloads unless loading was suppressed while items already exist; it also needs widget
        // properties, mFlagNotReloadItems unset and calendar permission, otherwise the previous
        // mItems remain.
        if ((!mDoNotLoadItemsInDataChanged || mItems == null) && mWidgetProperties != null && !mFlagNotReloadItems && PermissionGroupHelper.hasCalendarPermission(mContext)) {
            mItems = loadItems(false);
        }

    }

    /**
     * Called with true it runs the base onDataSetChanged first, the same order onDataSetChanged
     * uses before calling this with false; list headers are added in both cases.
     */
    public List<BaseItem> loadItems(boolean addHeaders) {
        if(addHeaders)  {
            super.onDataSetChanged();
        }

        // Despite its name this list ends up collecting every row, and it is the list that gets
        // returned.
        ArrayList<BaseItem> dateLessTasks = new ArrayList<>();

        // The first round covers today plus six days: start day S gives the range S..S+6.
        int daysToLoad = 7;

        int startDay = DateTimeUtil.getJulianDay(mCalendarToday);
        int endDay = startDay + daysToLoad - 1;
        int maxEvents = 100;

        // Provider queries from here on run under this app's own identity until
        // restoreCallingIdentity below.
        long origId = Binder.clearCallingIdentity();
        if (mWidgetProperties.isShowNodueTasks()) {
            // A task-list setting of 1 passes the widget's own list selection and any other value
            // passes null; any nonzero value also sets the flag after it.
            ArrayList<? extends BaseItem> loadedTasks = TaskLoaderHelper.loadDateLessTasks(mContext, mWidgetProperties.isHideCompletedTasks(), mWidgetProperties.getTaskListsUseApp() == 1 ? mWidgetProperties.getTaskListsIndividual():null, mWidgetProperties.getTaskListsUseApp() != 0);
            if (loadedTasks.size() > 0) {
                dateLessTasks = new ArrayList<>(loadedTasks);
            }
        }

        int selectedHideAllDay = mWidgetProperties.getHideAllDay();
        Calendar calendarNowWithTime = Calendar.getInstance();
        int julianNow = DateTimeUtil.getJulianDay(calendarNowWithTime);
        long nowInMillis = calendarNowWithTime.getTimeInMillis();
        // Example: setting 3 means 10:00, so at 11:30 that hour has passed, selectedHideAllDay
        // becomes 1 and filterItems gets true for its all-day flag.
        if(selectedHideAllDay > 1) {
            // Settings above 1 stand for an hour of the day (8:00 plus two hours per step);
            // once that hour has passed, the setting is treated like 1
            calendarNowWithTime.set(Calendar.MINUTE, 0);
            calendarNowWithTime.set(Calendar.SECOND, 0);
            calendarNowWithTime.set(Calendar.HOUR_OF_DAY, 8 + (selectedHideAllDay - 2)*2);
            if (calendarNowWithTime.getTimeInMillis() < nowInMillis) {
                selectedHideAllDay = 1;
            }
        }

        int count = 0;
        int numDays = 1;
        boolean hideDeclined = Settings.Ui.getHideDeclinedEvents(mContext);
        int multiDaySetting = mWidgetProperties.getShowMultiDayItems();

        do {
            ArrayList<BaseItem>[] lists =
                    ItemLoaderHelper.load(mContext, startDay, endDay, null, hideDeclined, mWidgetProperties.isHideCompletedTasks(), mWidgetProperties.isShowOverdueTasks(),
                            mWidgetProperties.getCalendarsUseApp() == 1 ? mWidgetProperties.getCalendarsIndividual():null, mWidgetProperties.getTaskListsUseApp() == 1 ? mWidgetProperties.getTaskListsIndividual():null,
                            mWidgetProperties.getCalendarsUseApp() != 0, mWidgetProperties.getTaskListsUseApp() != 0, mWidgetProperties.isShowSubTask(), mWidgetProperties.getBirthdaysUseApp() != 1, mWidgetProperties.getBirthdaysUseApp() == 2, mWidgetProperties.isHideCancelledEvents());

            // Only the loader's second list is used; empty-day rows are inserted per round, so
            // they count toward the 100-row limit.
            if (lists.length > 1 && lists[1] != null) {
                if (mWidgetProperties.isShowEmptyDays()) {
                    addEmptyDays(lists[1], startDay, endDay);
                }

                dateLessTasks.addAll(lists[1]);
                count = dateLessTasks.size();
            }

            // Each round starts after the previous one and grows by 14 days times the round
            // number: S..S+6, then S+7..S+20, then S+21..S+48; the loop ends at 100 rows or after
            // nine rounds.
            startDay = endDay + 1;
            endDay += numDays * 14;
            numDays += 1;

        } while (count < maxEvents && numDays < 10);

        // Reset identity to users.
        Binder.restoreCallingIdentity(origId);

        // The all-day flag is true only for setting 1, which includes a later hour converted above
        // once it has passed.
        dateLessTasks = filterItems(dateLessTasks, multiDaySetting, mWidgetProperties.isShowSubTask(), nowInMillis, selectedHideAllDay == 1, julianNow, Settings.Agenda.getAgendaEventsOverMidnight(mContext));

        if (Settings.Ui.getFilterOutDuplicates(mContext)) {
            dateLessTasks = EventLoader2.filterOutDuplicates(dateLessTasks);
        }

        parsePhoneNumbersAndEmailAddresses(dateLessTasks);

        // The size check guarantees that the lookup of a first event below has at least one row.
        boolean showEmptyDays = mWidgetProperties.isShowEmptyDays() && dateLessTasks != null && dateLessTasks.size() > 0;

        if (showEmptyDays) {
            int firstEventPos = 0;
            // Skips leading tasks without a due date, so the check below looks at the first dated
            // row.
            if (mWidgetProperties.isShowNodueTasks()) {
                while (firstEventPos < dateLessTasks.size()
                        && dateLessTasks.get(firstEventPos) instanceof Task
                        && !((Task) dateLessTasks.get(firstEventPos)).hasDueDate()) {
                    firstEventPos++;
                }
            }
            BaseItem firstEvent = dateLessTasks.get(firstEventPos);

            // If nothing dated starts today, a no-more-events row for today is inserted right
            // before the first dated row.
            if (firstEvent.getStartDay() > mJulianToday) {
                BaseItem emptyItem = AgendaAdapter.getEmptyDayDummyItem(mJulianToday);
                String title = mContext.getString(R.string.widget_no_more_events);
                emptyItem.setTitle(title);
                dateLessTasks.add(firstEventPos, emptyItem);
            }
        }

        addListHeaders(dateLessTasks);

        return dateLessTasks;
    }

    /**
     * Relies on the list being ordered by start day and inserts a no-events row for each day in
     * startDay..endDay that no item starts on; an empty list gets one row for every day. Example:
     * items on days 10 and 12 with range 10..13 get rows for days 11 and 13.
     */
    private void addEmptyDays(ArrayList<BaseItem> mBaseItems, int startDay, int endDay) {
        if (mBaseItems == null) {
            return;
        }

        if (mBaseItems.size() > 0) {
            ListIterator<BaseItem> iterator = mBaseItems.listIterator();
            int i = 0;

            while (iterator.hasNext()) {
                BaseItem event = mBaseItems.get(i);
                while (startDay < event.getStartDay()) {
                    iterator.add(getEmptyDayDummyItem(startDay));
                    startDay++;
                    i++;
                }
                // Moves past this item's day, so several items on one day add no extra rows.
                startDay = event.getStartDay() + 1;
                iterator.next();
                i++;
            }

            if (startDay <= endDay) {
                while (startDay <= endDay) {
                    iterator.add(getEmptyDayDummyItem(startDay));
                    startDay++;
                }
            }
        } else {
            for (int day = startDay; day <= endDay; day++) {
                mBaseItems.add(getEmptyDayDummyItem(day));
            }
        }
    }

    /**
     * Titles the dummy with the no-events string, unlike the row for today in loadItems, which
     * uses the no-more-events string.
     */
    private BaseItem getEmptyDayDummyItem(int julianDay) {
        BaseItem emptyItem = AgendaAdapter.getEmptyDayDummyItem(julianDay);
        String title = mContext.getString(R.string.widget_no_events);
        emptyItem.setTitle(title);
        return emptyItem;
    }
}
