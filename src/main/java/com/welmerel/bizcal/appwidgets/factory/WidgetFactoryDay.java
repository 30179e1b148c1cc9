/*
 * Loads the day widget's items over a range set by the widget's day mode. The range runs from
 * today alone up to eight days, or in week mode grows until there are about 100 items. As in the
 * agenda factory, onDataSetChanged fills the shared mItems through loadItems, and all provider
 * queries run under this app's identity. The result is filtered, optionally stripped of duplicates
 * and parsed for phone numbers and email addresses, but it gets no empty-day rows or list headers.
 */
package com.welmerel.bizcal.appwidgets.factory;

import android.content.Context;
import android.os.Binder;

import com.welmerel.bizcal.appwidgets.WidgetProperties;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.ops.EventLoader2;
import com.welmerel.bizcal.data.ops.ItemLoaderHelper;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WidgetFactoryDay extends WidgetFactory {

    WidgetFactoryDay(Context context, int appWidgetId, WidgetProperties widgetProperties,
                     boolean reloadData) {
        super(context, appWidgetId, widgetProperties, reloadData, null);
    }

    /**
     * Takes preloaded items; with doNotLoadItemsInDataChanged set, onDataSetChanged only loads
     * while mItems is null.
     */
    public WidgetFactoryDay(Context context, int appWidgetId, WidgetProperties widgetProperties,
                     boolean reloadData, List<BaseItem> items, boolean doNotLoadItemsInDataChanged) {
        super(context, appWidgetId, widgetProperties, reloadData, items);
        mDoNotLoadItemsInDataChanged = doNotLoadItemsInDataChanged;
    }

    /**
     * Only delegates; it never calls loadItems, so mItems is kept.
     */
    @Override
    public void onDataSetChangedWithoutDataLoading() {
        super.onDataSetChangedWithoutDataLoading();
    }

    @Override
    public void onDataSetChanged() {
        super.onDataSetChanged();
        // Reloads unless loading was suppressed while items exist; it also needs properties,
        // mFlagNotReloadItems unset and calendar permission.
        if ((!mDoNotLoadItemsInDataChanged || mItems == null) && mWidgetProperties != null && !mFlagNotReloadItems && PermissionGroupHelper.hasCalendarPermission(mContext)) {
            mItems = loadItems(false);
        }
    }

    /**
     * With true it runs the base onDataSetChanged first, mirroring onDataSetChanged; no headers
     * are added either way.
     */
    public List<BaseItem> loadItems(boolean addHeaders)  {
        if(addHeaders) {
            super.onDataSetChanged();
        }
        ArrayList<BaseItem> items = new ArrayList<>();

        int startDay = DateTimeUtil.getJulianDay(mCalendarToday);

        int count = 0;
        // A value of -1 marks a single fixed-range load; only mode 4 sets a row limit and switches
        // to the round-based loading below.
        int maxEvents = -1;

        int daysToLoad;
        int numDays;
        // Modes 1, 2 and 3 cover 2, 4 and 8 days, mode 4 starts with 7 days, and any other value
        // covers today alone.
        switch (mWidgetProperties.getDayWidgetShows()) {
            case 1:
                daysToLoad = 2;
                numDays = daysToLoad - 1;
                break;
            case 2:
                daysToLoad = 4;
                numDays = daysToLoad - 1;
                break;
            case 3:
                daysToLoad = 8;
                numDays = daysToLoad - 1;
                break;
            case 4:
                daysToLoad = 7;
                numDays = daysToLoad - 1;

                maxEvents = 100;
                break;

            default:
                //today:
                daysToLoad = 1;
                numDays = daysToLoad - 1;
        }

        // The end day is inclusive: mode 2 with start day S gives S..S+3, and the default gives
        // S..S.
        int endDay = startDay + numDays;

        boolean hideDeclined = Settings.Ui.getHideDeclinedEvents(mContext);
        int multiDaySetting = mWidgetProperties.getShowMultiDayItems();
        int selectedHideAllDay = mWidgetProperties.getHideAllDay();
        int julianNow;
        Calendar calendarNowWithTime = Calendar.getInstance();
        julianNow = DateTimeUtil.getJulianDay(calendarNowWithTime);
        long nowInMillis = calendarNowWithTime.getTimeInMillis();
        // Example: setting 2 means 8:00, so after 8:00 the setting is treated as 1 and filterItems
        // gets true for its all-day flag.
        if (selectedHideAllDay > 1) {
            // Settings above 1 stand for an hour of the day (8:00 plus two hours per step);
            // once that hour has passed, the setting is treated like 1
            calendarNowWithTime.set(Calendar.MINUTE, 0);
            calendarNowWithTime.set(Calendar.SECOND, 0);
            calendarNowWithTime.set(Calendar.HOUR_OF_DAY, 8 + (selectedHideAllDay - 2)*2);
            if (calendarNowWithTime.getTimeInMillis() < nowInMillis) {
                selectedHideAllDay = 1;
            }
        }

        // Get the identity of this application and then drop any temporary
        // permissions that may have been granted.
        long origIdentity = Binder.clearCallingIdentity();

        if (maxEvents != -1) {
            // Rounds widen as in the agenda: S..S+6, then S+7..S+20, then S+21..S+48, stopping at
            // 100 items or after nine rounds.
            int loadRound = 1;
            do {
                loadData(items, startDay, endDay, hideDeclined);

                startDay = endDay + 1;
                endDay += loadRound * 14;

                // This is a running total, because loadData appends to the same list every round.
                count = items.size();
                loadRound += 1;

            } while (count < maxEvents && loadRound < 10);
        } else {
            loadData(items, startDay, endDay, hideDeclined);
        }

        // restore the original identity
        Binder.restoreCallingIdentity(origIdentity);

        items = filterItems(items, multiDaySetting, mWidgetProperties.isShowSubTask(), nowInMillis, selectedHideAllDay == 1, julianNow, Settings.Agenda.getAgendaEventsOverMidnight(mContext));

        if (Settings.Ui.getFilterOutDuplicates(mContext)) {
            items = EventLoader2.filterOutDuplicates(items);
        }

        parsePhoneNumbersAndEmailAddresses(items);

        return items;
    }

    /**
     * Appends only the loader's second list to items; a missing list adds nothing.
     */
    private void loadData(ArrayList<BaseItem> items, int startDay, int endDay, boolean hideDeclined) {
        ArrayList<BaseItem>[] lists =
                ItemLoaderHelper.load(mContext, startDay, endDay, null, hideDeclined, mWidgetProperties.isHideCompletedTasks(), mWidgetProperties.isShowOverdueTasks(),
                        mWidgetProperties.getCalendarsUseApp() == 1 ? mWidgetProperties.getCalendarsIndividual():null, mWidgetProperties.getTaskListsUseApp() == 1 ? mWidgetProperties.getTaskListsIndividual():null,
                        mWidgetProperties.getCalendarsUseApp() != 0, mWidgetProperties.getTaskListsUseApp() != 0, mWidgetProperties.isShowSubTask(), mWidgetProperties.getBirthdaysUseApp() != 1, mWidgetProperties.getBirthdaysUseApp() == 2, mWidgetProperties.isHideCancelledEvents());

        if (lists.length > 1 && lists[1] != null) {
            items.addAll(lists[1]);
        }
    }
}
