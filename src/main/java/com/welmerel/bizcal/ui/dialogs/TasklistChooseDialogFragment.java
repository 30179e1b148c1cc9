/*
 * Quick-add dialog that lets the user pick a task list and a due date, then returns both to the
 * hosting DialogActivity. Task lists come from TasklistLoaderHelper into a
 * CalendarChooseDialogListAdapter. Tapping an entry, or OK, calls finish, which saves the
 * quick-add settings and puts the list as JSON and the due date in milliseconds into the result
 * intent. The due date is tracked twice. mChosenDueDateForSettings is -1 for no due date and 0
 * once the picker has been opened. mChosenDueDateInMillis holds the real time and is recomputed by
 * setDateText. Task users travel as JSON in the arguments and saved state, and are passed on when
 * a new task list is created.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.tasks.Tasklist;
import com.welmerel.bizcal.data.ops.TasklistLoaderHelper;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.IconImageButton;
import com.dorderex.noos.auth.User;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class TasklistChooseDialogFragment extends BaseDialogFragment implements CalendarChooseDialogListAdapter.CollectionClickedListener,
        View.OnClickListener {
    /**
     * Request codes let onActivityResult tell the task list editor's result from the date
     * picker's.
     */
    private static final int REQ_CODE_EDIT_TASKLIST = 1234;
    private static final int REQ_CODE_SHOW_DUEDATE = 12345;
    private static final String EXTRA_TASK_USERS = "extra_task_users";
    private CalendarChooseDialogListAdapter mAdapter;
    /**
     * Calendar in UTC, starting at today's midnight, that holds the selected due date.
     */
    private Calendar mCalendar;
    /**
     * Year of today, taken before any due date is applied and passed to the date formatter.
     */
    private int mCurrentYear;
    private long mChosenDueDateInMillis;
    private TextView mTextViewDueDate;
    private IconImageButton mBtnCancel;
    private List<User> mTaskUsers;
    /**
     * Either -1, meaning no due date, or the stored quick-add value; onClick sets it to 0 when the
     * picker opens.
     */
    private long mChosenDueDateForSettings;

    public static Bundle getBundle(long dueDateInMillis, List<User> taskUsers) {
        Bundle bundle = new Bundle();
        // A value of -1, or any value at or below 0, leaves the calendar on today in
        // setCalendarToToday.
        bundle.putLong("extra_date_in_milliseconds_or_-1", dueDateInMillis);
        bundle.putString(EXTRA_TASK_USERS, Util.getGson().toJson(taskUsers));
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a DialogActivity, or this cast throws.
        mActivity = (DialogActivity) getActivity();

        // A fresh start reads the stored quick-add setting and the arguments; after recreation
        // both due-date fields and the users come from saved state.
        if (savedInstanceState == null) {
            mChosenDueDateForSettings = SettingsHelper.Tasks.getQuickaddDueDate(mActivity);

            long dueDate = -1;
            if (getArguments() != null) {
                // getLong returns 0 for a missing key, which setCalendarToToday also treats as no
                // date.
                dueDate = getArguments().getLong("extra_date_in_milliseconds_or_-1");
                String json = getArguments().getString(EXTRA_TASK_USERS);
                if (!TextUtils.isEmpty(json)) {
                    mTaskUsers = Util.getGson().fromJson(json, new TypeToken<ArrayList<User>>() {
                    }.getType());
                }
            }
            setCalendarToToday(dueDate);
        } else {
            mChosenDueDateForSettings = savedInstanceState.getLong("key.savedinstancestate.duedate.settings");
            mChosenDueDateInMillis = savedInstanceState.getLong("key.savedinstancestate.duedate.millis");

            String json = savedInstanceState.getString(EXTRA_TASK_USERS);
            if (!TextUtils.isEmpty(json)) {
                mTaskUsers = Util.getGson().fromJson(json, new TypeToken<ArrayList<User>>() {
                }.getType());
            }

            // After "no due date" the saved millis is -1, so the calendar falls back to today.
            setCalendarToToday(mChosenDueDateInMillis);
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_quickadd_tasklistchoose, container, false);

        // Loaded each time the view is built, and reloaded in onActivityResult after a list has
        // been edited.
        Tasklist[] items = TasklistLoaderHelper.loadTasklists(mActivity, null, false, true, false);
        mAdapter = new CalendarChooseDialogListAdapter(mActivity, items,
                this, null, true);
        StickyListHeadersListView list = (StickyListHeadersListView) v.findViewById(R.id.dialog_tasklistchoose_list);
        list.setAreHeadersSticky(false);
        list.setAdapter(mAdapter);

        LinearLayout dateLayout = (LinearLayout) v.findViewById(R.id.dialog_tasklistchoose_duedate_layout);
        mTextViewDueDate = (TextView) v.findViewById(R.id.dialog_tasklistchoose_duedate_text);
        mBtnCancel = (IconImageButton) v.findViewById(R.id.dialog_tasklistchoose_duedate_cancel);

        // Must run after mTextViewDueDate and mBtnCancel are found, because setDateText writes to
        // both.
        setDateText();

        dateLayout.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("key.savedinstancestate.duedate.settings", mChosenDueDateForSettings);
        outState.putLong("key.savedinstancestate.duedate.millis", mChosenDueDateInMillis);
        outState.putString(EXTRA_TASK_USERS, Util.getGson().toJson(mTaskUsers));
    }

    @Override
    public String getTitle(Resources resources) {
        return resources.getString(R.string.quickadd);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        int accentColor = ThemeUtil.getActionbarContentColor(mActivity, Settings.Themecolor.getTheme(mActivity));

        final MenuItem addItem = menu.findItem(R.id.choose_tasklist);
        Util.colorizeDrawable(addItem.getIcon(), accentColor);
    }

    @Override
    public void inflateMenu(Toolbar toolbar) {
        toolbar.inflateMenu(R.menu.dialog_choose_tasklist);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens CalendarEditDialogFragment for a new, empty Tasklist with the task users, only
        // when the first adapter item is a Tasklist. REQ_CODE_EDIT_TASKLIST makes the list reload
        // on return.
        if (item.getItemId() == R.id.choose_tasklist && mAdapter.getItem(0) instanceof Tasklist) {
            Bundle additionalBundle = CalendarEditDialogFragment.createBundle(new Tasklist(), true, mTaskUsers, false);
            CalendarEditDialogFragment f = new CalendarEditDialogFragment();
            f.setArguments(additionalBundle);
            mActivity.changeFragment(f, "choosetasklist", REQ_CODE_EDIT_TASKLIST);
        }
        return super.onOptionsItemSelected(item);
    }

    private void setCalendarToToday(long dueDateInMillis) {
        // Always starts from today's UTC midnight and records its year. The calendar moves only
        // for a positive due date, so -1 and 0 both keep today.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        DateTimeUtil.setToMidnight(calendar);
        mCalendar = calendar;
        mCurrentYear = mCalendar.get(Calendar.YEAR);
        if (dueDateInMillis > 0) {
            mCalendar.setTimeInMillis(dueDateInMillis);
        }
    }

    private void setDateText() {
        String dateText;
        // -1 hides the clear button and reports -1 millis. Any other value shows the button and
        // takes the millis and text from mCalendar.
        if (mChosenDueDateForSettings == -1) {
            dateText = getString(R.string.no_due_date);
            mBtnCancel.setVisibility(View.GONE);
            mChosenDueDateInMillis = -1;
        } else {
            mBtnCancel.setVisibility(View.VISIBLE);
            mChosenDueDateInMillis = mCalendar.getTimeInMillis();
            dateText = DateTimeUtil.formatMonthDayWithName(mActivity, mCalendar, mCurrentYear, true, -1, false);
        }
        mTextViewDueDate.setText(dateText);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_tasklistchoose_duedate_layout:
                // Leaves the no-due-date state before the picker opens, and starts the picker at
                // mCalendar's current time.
                mChosenDueDateForSettings = 0;
                DialogActivity.open(this, REQ_CODE_SHOW_DUEDATE, DatePickerDialogFragment.class, DatePickerDialogFragment.createBundle(mCalendar.getTimeInMillis(), Color.BLACK, false, null));
                break;
            // Clearing sets -1, and setDateText then turns the millis to -1 as well.
            case R.id.dialog_tasklistchoose_duedate_cancel:
                mChosenDueDateForSettings = -1;
                setDateText();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CODE_EDIT_TASKLIST) {
            Tasklist[] items = TasklistLoaderHelper.loadTasklists(mActivity, null, false, true, false);
            mAdapter.setItems(items);
        } else if (requestCode == REQ_CODE_SHOW_DUEDATE) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing extra reads as 0. tempCalendar uses mCalendar's UTC zone, and only
                // year, month and day are copied. For example, a result on 12 March UTC moves
                // mCalendar to 12 March while keeping its time of day.
                long date = data.getLongExtra("start_time", 0);

                Calendar tempCalendar = Calendar.getInstance(mCalendar.getTimeZone());
                tempCalendar.setTimeInMillis(date);

                mCalendar.set(tempCalendar.get(Calendar.YEAR),
                        tempCalendar.get(Calendar.MONTH),
                        tempCalendar.get(Calendar.DAY_OF_MONTH));
                setDateText();
            }
        } else {
            // Codes not handled here go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK returns no task list, only the due date.
                finish(null);
            }
        });

        setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel ends with RESULT_CANCELED and no data, so nothing is saved.
                callFinish();
            }
        });
    }

    @Override
    public void onCollectionClicked(BaseCollection item) {
        // Tapping a list entry finishes at once with that list.
        finish(item);
    }

    @Override
    public void callFinish() {
        mActivity.finish(Activity.RESULT_CANCELED, null);
    }

    public void finish(BaseCollection tasklist) {
        Intent intent = new Intent();

        if (tasklist != null) {
            SettingsHelper.Tasks.setQuickaddTasklistId(mActivity, tasklist.getId());
            intent.putExtra("calendar.choose.dialog.intent.return.item.TASKLIST", Util.getGson().toJson(tasklist));
        }
        // The due-date setting and the millis are stored and returned even when tasklist is null.
        SettingsHelper.Tasks.setQuickaddDueDate(mActivity, mChosenDueDateForSettings);
        intent.putExtra("calendar.choose.dialog.intent.return.item.DUEDATE", mChosenDueDateInMillis);

        mActivity.finish(Activity.RESULT_OK, intent);
    }
}
