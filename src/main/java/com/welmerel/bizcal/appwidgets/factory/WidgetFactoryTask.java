/*
 * Loads the task list widget's items: tasks from the widget's task lists in the widget's sort
 * order, with no day range. onDataSetChanged fills the shared mItems through loadItems, and the
 * query runs under this app's identity. The result is filtered against the current time, parsed
 * for phone numbers and email addresses and given list headers.
 */
package com.welmerel.bizcal.appwidgets.factory;

import android.content.Context;
import android.os.Binder;

import com.welmerel.bizcal.appwidgets.WidgetProperties;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.ops.TaskLoaderHelper;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WidgetFactoryTask extends WidgetFactory {

    WidgetFactoryTask(Context context, int appWidgetId, WidgetProperties widgetProperties,
                        boolean reloadData) {
        super(context, appWidgetId, widgetProperties, reloadData, null);
    }

    public WidgetFactoryTask(Context context, int appWidgetId, WidgetProperties widgetProperties,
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
        // Reloads unless loading was suppressed while items exist; it also needs properties,
        // mFlagNotReloadItems unset and calendar permission.
        if ((!mDoNotLoadItemsInDataChanged || mItems == null) && mWidgetProperties != null && !mFlagNotReloadItems && PermissionGroupHelper.hasCalendarPermission(mContext)) {
            mItems = loadItems(false);
        }
    }

    public List<BaseItem> loadItems(boolean addHeaders)  {
        if(addHeaders) {
            super.onDataSetChanged();
        }
        // Get the identity of this application and then drop any temporary
        // permissions that may have been granted.
        long origIdentity = Binder.clearCallingIdentity();
        // A task-list setting of 1 passes the widget's own lists and other values pass null;
        // completed tasks follow the widget's hide setting.
        ArrayList<? extends BaseItem> tasks = TaskLoaderHelper.loadTasks(mContext, mWidgetProperties.getTaskListsUseApp() == 1 ? mWidgetProperties.getTaskListsIndividual():null, mWidgetProperties.getTaskListsUseApp() != 0, mWidgetProperties.isHideCompletedTasks(), mWidgetProperties.getSortOrder(), true);

        // restore the original identity
        Binder.restoreCallingIdentity(origIdentity);

        // Uses the same fixed filter arguments as the pro day widget, but reads the current time
        // fresh on each load.
        ArrayList<BaseItem> items = filterItems(new ArrayList<>(tasks), -1, false, Calendar.getInstance().getTimeInMillis(), false, 0, false);

        parsePhoneNumbersAndEmailAddresses(items);

        addListHeaders(items);

        return items;
    }
}
