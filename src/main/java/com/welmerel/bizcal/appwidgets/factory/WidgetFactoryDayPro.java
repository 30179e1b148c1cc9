/*
 * Loads the tasks for a single day for the pro day widget. It uses the day and time passed in, or
 * the current ones when none were given. onDataSetChanged fills the shared mItems through
 * loadItems, and tasks are fetched under this app's identity. The result is filtered and parsed
 * for phone numbers and email addresses, with no headers.
 */
package com.welmerel.bizcal.appwidgets.factory;

import android.content.Context;
import android.os.Binder;

import com.welmerel.bizcal.appwidgets.WidgetProperties;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.ops.TaskLoaderHelper;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WidgetFactoryDayPro extends WidgetFactory {

    /**
     * The day shown; it is 0 after the list constructor, replaced with today on the first load and
     * kept after that.
     */
    private int mJulianDay;
    /**
     * The time used as now by filterItems; it follows the same fill-once rule as mJulianDay.
     */
    private long mNowInMillis;

    WidgetFactoryDayPro(Context context, int appWidgetId, WidgetProperties widgetProperties, boolean reloadData,
                        int julianDay, long nowInMillis) {
        super(context, appWidgetId, widgetProperties, reloadData, null);
        mJulianDay = julianDay;
        mNowInMillis = nowInMillis;
    }

    public WidgetFactoryDayPro(Context context, int appWidgetId, WidgetProperties widgetProperties,
                        boolean reloadData, List<BaseItem> items, boolean doNotLoadItemsInDataChanged) {
        super(context, appWidgetId, widgetProperties, reloadData, items);
        mDoNotLoadItemsInDataChanged = doNotLoadItemsInDataChanged;
    }

    @Override
    public void onDataSetChangedWithoutDataLoading() {
        super.onDataSetChangedWithoutDataLoading();
    }

    @Override
    public void onDataSetChanged() {
        super.onDataSetChanged();
        if ((!mDoNotLoadItemsInDataChanged || mItems == null) && mWidgetProperties != null && !mFlagNotReloadItems && PermissionGroupHelper.hasCalendarPermission(mContext)) {
            mItems = loadItems(false);
        }
    }

    public List<BaseItem> loadItems(boolean addHeaders)  {
        if(addHeaders) {
            super.onDataSetChanged();
        }
        Calendar calendarNowWithTime = Calendar.getInstance();
        // If either field is unset, both fall back to now; once they are set, later loads reuse
        // the same day and time instead of the current ones.
        if (mJulianDay <= 0 || mNowInMillis <= 0) {
            mNowInMillis = calendarNowWithTime.getTimeInMillis();
            mJulianDay = DateTimeUtil.getJulianDay(calendarNowWithTime);
        }

        // Today's day is compared with the shown day so that overdue tasks are only requested when
        // today is shown.
        int julianNow = DateTimeUtil.getJulianDay(calendarNowWithTime);

        // Get the identity of this application and then drop any temporary
        // permissions that may have been granted.
        long origIdentity = Binder.clearCallingIdentity();
        ArrayList<? extends BaseItem> tasks = TaskLoaderHelper.loadTasks(mContext, mJulianDay, mJulianDay, mJulianDay, mWidgetProperties.getTaskListsUseApp() == 1 ? mWidgetProperties.getTaskListsIndividual():null, mWidgetProperties.getTaskListsUseApp() != 0, mWidgetProperties.isHideCompletedTasks(), ((mJulianDay == julianNow) && mWidgetProperties.isShowOverdueTasks()), mWidgetProperties.getDayProSortOrder());

        // restore the original identity
        Binder.restoreCallingIdentity(origIdentity);

        // By position this passes -1 for the multi-day setting, false for sub-tasks, for the
        // all-day flag and for events over midnight, and the stored time as now.
        ArrayList<BaseItem> items = filterItems(new ArrayList<>(tasks), -1, false, mNowInMillis, false, 0, false);

        parsePhoneNumbersAndEmailAddresses(items);

        return items;
    }
}
