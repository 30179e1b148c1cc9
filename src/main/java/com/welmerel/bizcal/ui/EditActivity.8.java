package com.welmerel.bizcal.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.lifecycle.Observer;
import com.android.timezonepicker.TimeZoneInfo;
import com.android.timezonepicker.TimeZonePickerDialog;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.Template;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.birthday.BirthdayType;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.model.tasks.Tasklist;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.misc.AdListenerCallback;
import com.welmerel.bizcal.misc.CommonTextWatcher;
import com.welmerel.bizcal.permissions.PermissionGroup;
import com.welmerel.bizcal.permissions.PermissionGroupHandlerCallback;
import com.welmerel.bizcal.ui.dialogs.CalendarChooseDialogFragment;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.PermissionDialogFragment;
import com.welmerel.bizcal.ui.noos.BaseAuthActivity;
import com.welmerel.bizcal.ui.noos.authlistener.OnUserAddedListener;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.view.TitleAutoCompletionAdapter;
import com.codetroopers.betterpickers.datepicker.DatePickerDialogFragment;
import com.dorderex.noos.auth.User;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Screen for creating (mode -1) or editing an event, task or birthday: times, zone, reminders,
 * subtasks and collection.
 */
@SuppressLint("ObsoleteSdkInt")
public class EditActivity extends BaseAuthActivity
        implements
        TimeZonePickerDialog.OnTimeZoneSetListener,
        DatePickerDialogFragment.DatePickerDialogHandler,
        PermissionGroupHandlerCallback,
        TitleAutoCompletionAdapter.ContactActionListener,
        Observer<List<User>>,
        OnUserAddedListener,
        AdListenerCallback,
        View.OnClickListener {

    private ArrayList<Task> mDeletedSubtasks;

    // DATA
    // General
    private int mEditMode;
    private Calendar mStartCalendar;
    private Calendar mEndCalendar;
    private BaseItem mEvent;
    private ArrayList<Template> mTemplates;
    private CalendarModel[] mCalendars;
    private Tasklist[] mTasklists;
    private BirthdayType[] mBirthdayTypes;
    private boolean mChangeDefaultReminders = true;

    // Other
    private OnEditActivityActionsListener mOnEditActivityActionsListener;

    private EditText mSubtaskNewEdit;

    /**
     * Informed when the item's time, color, all-day or task state changes, and whether it was
     * saved.
     */
    public interface OnEditActivityActionsListener {
        public void onEventPropertiesChanged(Calendar nStartCalendar, Calendar nEndCalendar, int nColor, boolean nAllDay, boolean nTypeTask);
        public void onEditActivityEventSaved();
        public void onEditActivityEventNotSaved();
    }

    private void openCollectionTemplateDialog(int selectedCollectionId) {
        // A new item (mode -1) may pick any collection type, and sees templates when feature 4 is
        // enabled. An empty birthday type array is passed as null.
        if (mEditMode == -1) {
            Template[] templateArray = null;
            if(mTemplates != null && ProUtil.isFeatureEnabled(EditActivity.this, this, 4)) {
                templateArray = mTemplates.toArray(new Template[0]);
            }
            CalendarModel[] calendars = mCalendars;
            Tasklist[] tasklists = mTasklists;
            BirthdayType[] birthdayTypes = (mBirthdayTypes == null || mBirthdayTypes.length <= 0) ? null : mBirthdayTypes;
            DialogActivity.open(EditActivity.this, 42, CalendarChooseDialogFragment.class, CalendarChooseDialogFragment.createBundle(calendars, tasklists, birthdayTypes, templateArray, mEvent, selectedCollectionId));
        } else {
            // An existing item only gets the collections of its own type and no templates.
            CalendarModel[] calendars = mEvent instanceof Event ? mCalendars : null;
            Tasklist[] tasklists = mEvent instanceof Task ? mTasklists : null;
            BirthdayType[] birthdayTypes = mEvent instanceof Birthday ? mBirthdayTypes : null;

            DialogActivity.open(EditActivity.this, 42, CalendarChooseDialogFragment.class, CalendarChooseDialogFragment.createBundle(calendars, tasklists, birthdayTypes, null, mEvent, selectedCollectionId));
        }
    }

    private void fillSubtask(Task subTask, View vi) {
        TextView textSubtask = (TextView) vi.findViewById(R.id.editevent_subtask_edit);
        // Item views can be reused for another subtask. The old watcher kept in the tag is removed
        // before setText, otherwise it would write this text into the previous subtask.
        textSubtask.removeTextChangedListener((TextWatcher) textSubtask.getTag());
        textSubtask.setText(subTask.getTitle());
        CommonTextWatcher textWatcher = new CommonTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                subTask.setTitle(s.toString());
            }
        };
        textSubtask.setTag(textWatcher);
        textSubtask.addTextChangedListener(textWatcher);

        ImageButton imageRemoveSubTask = (ImageButton) vi.findViewById(R.id.editevent_subtask_remove);
        // A removed subtask is recorded in mDeletedSubtasks as well as dropped from the list.
        imageRemoveSubTask.setOnClickListener(v -> {
            ((Task) mEvent).getSubTasks().remove(subTask);
            fillView();
            mDeletedSubtasks.add(subTask);
        });
    }

    private void addSubTask(String title) {
        Task task = new Task();
        task.setTitle(title);
        // A new subtask has no date (Long.MAX_VALUE), is all-day in UTC and has empty location and
        // description.
        task.setDtstart(Long.MAX_VALUE);
        task.setAllDay(true);
        task.setTimeZone(Time.TIMEZONE_UTC);
        task.setLocation("");
        task.setDescription("");

        ((Task) mEvent).getSubTasks().add(task);

        mSubtaskNewEdit.setText("");

        fillView();
    }

    @Override
    public void onTimeZoneSet(TimeZoneInfo tzi) {
        setTimeZone(tzi.mTzId);

        // Birthdays do not report property changes to the listener.
        if(!(mEvent instanceof Birthday)) {
            mOnEditActivityActionsListener.onEventPropertiesChanged(mStartCalendar, mEndCalendar, mEvent.getColor(), mEvent.isAllDay(), mEvent instanceof Task);
        }

        fillView();
    }

    private void setTimeZone(String timeZoneId) {
        mEvent.setTimeZone(timeZoneId);
        Calendar tempCalendar = mStartCalendar;
        mStartCalendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
        // Keeps the wall-clock fields and rebuilds them in the new zone, so 09:00 stays 09:00 and
        // the instant moves. Seconds and milliseconds are zeroed.
        mStartCalendar.set(tempCalendar.get(Calendar.YEAR), tempCalendar.get(Calendar.MONTH), tempCalendar.get(Calendar.DAY_OF_MONTH), tempCalendar.get(Calendar.HOUR_OF_DAY), tempCalendar.get(Calendar.MINUTE), 0);
        mStartCalendar.set(Calendar.MILLISECOND, 0);
        tempCalendar = mEndCalendar;
        mEndCalendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
        mEndCalendar.set(tempCalendar.get(Calendar.YEAR), tempCalendar.get(Calendar.MONTH), tempCalendar.get(Calendar.DAY_OF_MONTH), tempCalendar.get(Calendar.HOUR_OF_DAY), tempCalendar.get(Calendar.MINUTE), 0);
        mEndCalendar.set(Calendar.MILLISECOND, 0);

        // Long.MAX_VALUE marks an item without a date (see addSubTask). It must stay unchanged
        // rather than take the calendar times.
        if (mEvent.getDtstart() != Long.MAX_VALUE) {
            mEvent.setDtstart(mStartCalendar.getTimeInMillis());
            mEvent.setDtend(mEndCalendar.getTimeInMillis());
        }

        // Runs after both calendars are rebuilt so it reads the new zone and times.
        updateRecurrenceRule();
    }

    private void allDayItemChanged() {
        // All-day items are kept in UTC. Timed items use the home zone when that setting is on,
        // else the device zone.
        if (mEvent.isAllDay()) {
            setTimeZone(Time.TIMEZONE_UTC);
        } else {
            setTimeZone(Settings.Time.getUseHomeTimeZone(this) ? Settings.Time.getHomeTimeZone(this) : TimeZone.getDefault().getID());
        }

        // Must run after setTimeZone, since the reminders follow the new all-day state.
        changeReminders();

        if(mOnEditActivityActionsListener != null) {
            if(!(mEvent instanceof Birthday)) {
                mOnEditActivityActionsListener.onEventPropertiesChanged(mStartCalendar, mEndCalendar, mEvent.getColor(), mEvent.isAllDay(), mEvent instanceof Task);
            }
        }
    }

    private void changeReminders() {
        // Default reminders are only swapped for new items (mode -1) while mChangeDefaultReminders
        // is true.
        if(mEditMode == -1 && mChangeDefaultReminders) {
            if(mEvent instanceof Event) {
                EventUtil.replaceDefaultEventReminder(EditActivity.this, (Event) mEvent);
            } else if(mEvent instanceof Task) {
                EventUtil.replaceDefaultTaskReminder(EditActivity.this, (Task) mEvent);
            }
        }

        // Timed items lose reminders that only apply to all-day items.
        if(!mEvent.isAllDay()) {
            EventUtil.deleteAllDayOnlyReminder(mEvent);
        }
    }

    @Override
    public void showRationaleMessage(String[] permissions) {
        // Only the contacts permission group is handled. The rationale dialog uses request 52, the
        // settings dialog request 0.
        if(permissions != null && Arrays.equals(permissions, PermissionGroup.CONTACTS)) {
            DialogActivity.open(this, 52, PermissionDialogFragment.class, PermissionDialogFragment.createBundle(permissions, getString(R.string.permission_contacts_desc_linkedcontact), false));
        }
    }

    @Override
    public void showSystemSettingsMessage(String[] permissions, Intent systemSettings) {
        if(permissions != null && Arrays.equals(permissions, PermissionGroup.CONTACTS)) {
            DialogActivity.open(this, 0, PermissionDialogFragment.class, PermissionDialogFragment.createBundle(permissions, getString(R.string.permission_contacts_desc_linkedcontact), true));
        }
    }

    @Override
    public void permissionGranted(String[] permissions) {
        if(permissions != null && Arrays.equals(permissions, PermissionGroup.CONTACTS)) {
            startContactAppForResult();
        }
    }

    private void startContactAppForResult() {
        // The picked contact comes back under request code 24.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 24);
    }

    private void changeBackgroundColor(View view, int colorFrom, int colorTo) {
        if(view == null) {
            return;
        }

        final int fromRed = Color.red(colorFrom), toRed = Color.red(colorTo);
        final int fromBlue = Color.blue(colorFrom), toBlue = Color.blue(colorTo);
        final int fromGreen = Color.green(colorFrom), toGreen = Color.green(colorTo);

        final int time = 200;
        new CountDownTimer(time, 1) {
            public void onTick(long millisUntilFinished) {
                // Linear fade from colorFrom to colorTo: millisUntilFinished runs from about 200
                // down to 0. Example: fromRed 0, toRed 200, 50 ms left gives 200 + (0 - 200) * 50
                // / 200 = 150. The product is a long, so it cannot overflow int.
                int r = (int) (toRed + (fromRed - toRed) * millisUntilFinished / time);
                int b = (int) (toBlue + (fromBlue - toBlue) * millisUntilFinished / time);
                int g = (int) (toGreen + (fromGreen - toGreen) * millisUntilFinished / time);
                view.setBackgroundColor(Color.rgb(r, g, b));
                getWindow().setStatusBarColor(ThemeUtil.getDarkerLighterColor(Color.rgb(r, g, b), true));
            }
            // Ticks may stop short of 0 ms, so the exact target color is set here.
            public void onFinish() {
                view.setBackgroundColor(Color.rgb(toRed, toGreen, toBlue));
                getWindow().setStatusBarColor(ThemeUtil.getDarkerLighterColor(Color.rgb(toRed, toGreen, toBlue), true));
                updateToolbarContentColor();
            }
        }.start();
    }

}
