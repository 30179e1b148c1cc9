package com.welmerel.bizcal.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import androidx.lifecycle.Observer;
import com.android.calendarcommon2.EventRecurrence;
import com.android.timezonepicker.TimeZonePickerDialog;
import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.Template;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.ops.TemplatesManager;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.misc.AdListenerCallback;
import com.welmerel.bizcal.permissions.PermissionGroupHandlerCallback;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.MessageDialogFragment;
import com.welmerel.bizcal.ui.noos.BaseAuthActivity;
import com.welmerel.bizcal.ui.noos.authlistener.OnUserAddedListener;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.StoreUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.welmerel.bizcal.view.TitleAutoCompletionAdapter;
import com.codetroopers.betterpickers.datepicker.DatePickerDialogFragment;
import com.dorderex.noos.auth.User;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@SuppressLint("ObsoleteSdkInt")
public class EditActivity extends BaseAuthActivity implements TimeZonePickerDialog.OnTimeZoneSetListener, DatePickerDialogFragment.DatePickerDialogHandler, PermissionGroupHandlerCallback, TitleAutoCompletionAdapter.ContactActionListener, Observer<List<User>>, OnUserAddedListener, AdListenerCallback, View.OnClickListener {

    private Calendar mStartCalendar;

    private Calendar mEndCalendar;

    private android.icu.util.Calendar mLunarStartCalendar;

    private android.icu.util.Calendar mLunarEndCalendar;

    private int mEditMode;

    private int mSaveMode = 0;

    private int mCurrentYear;

    private BaseItem mEvent;

    private BaseCollection mSelectedCollection;

    private boolean mAppClosed = false;

    private CheckBox mEventTemplateCheckbox;

    private boolean mShowLunarDates;

    public Calendar getStartCalendar() {
        return mStartCalendar;
    }

    public Calendar getEndCalendar() {
        return mEndCalendar;
    }

    public android.icu.util.Calendar getLunarStartCalendar() {
        return mLunarStartCalendar;
    }

    public BaseItem getEvent() {
        return mEvent;
    }

    public boolean isNewEvent() {
        // An edit mode of -1 marks an item being created, not edited.
        return mEditMode == -1;
    }

    public void updateEventTimes(long start, long end, boolean allDay) {
        // Birthdays ignore time changes entirely, so no calendar, rule or view update happens for
        // them.
        if (!(mEvent instanceof Birthday)) {
            if (allDay != mEvent.isAllDay()) {
                String allDayTimeZone;
                if (allDay) {
                    // All-day events are kept in UTC. Timed events use the home zone when that
                    // setting is on, else the device zone.
                    allDayTimeZone = "UTC";
                } else if (Settings.Time.getUseHomeTimeZone(this)) {
                    allDayTimeZone = Settings.Time.getHomeTimeZone(this);
                } else {
                    allDayTimeZone = TimeZone.getDefault().getID();
                }
                mEvent.setTimeZone(allDayTimeZone);
                // The calendars take the event's zone so that the day numbers computed later from
                // them fall on the event's own days.
                mStartCalendar.setTimeZone(TimeZone.getTimeZone(allDayTimeZone));
                mEndCalendar.setTimeZone(TimeZone.getTimeZone(allDayTimeZone));
                mEvent.setAllDay(allDay);
                // Runs only when the all-day flag actually flips, after the flag is set.
                changeReminders();
            }
            mStartCalendar.setTimeInMillis(start);
            mEndCalendar.setTimeInMillis(end);

            // Tasks whose stored start is above this threshold keep their dtstart and dtend; only
            // the calendars move.
            if (!(mEvent instanceof Task) || mEvent.getDtstart() <= 9000_000_000_000_000_000L) {
                mEvent.setDtstart(mStartCalendar.getTimeInMillis());
                mEvent.setDtend(mEndCalendar.getTimeInMillis());
            }
            // android.icu calendars exist only from API 24, so lunar dates stay unchanged below
            // that.
            if (mShowLunarDates && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mLunarStartCalendar.setTimeInMillis(start);
                mLunarEndCalendar.setTimeInMillis(end);
            }
            // Must run after the start calendar is updated, because the rule is realigned to the
            // new start.
            updateRecurrenceRule();
            fillView();
        }
    }

    private void updateRecurrenceRule() {
        mEvent.setRrule(updateRecurrenceRule(mEvent.getRrule(), mStartCalendar));
    }

    /**
     * Returns a null or empty rule unchanged. Any other rule is parsed and written back out, even
     * when nothing in it changes.
     */
    public static String updateRecurrenceRule(String rRule, Calendar calendar) {
        if (!TextUtils.isEmpty(rRule)) {
            EventRecurrence eventRecurrence = new EventRecurrence();
            eventRecurrence.parse(rRule);

            if ((eventRecurrence.freq == EventRecurrence.MONTHLY && eventRecurrence.bydayCount == 1)
                    || (eventRecurrence.freq == EventRecurrence.WEEKLY && eventRecurrence.bydayCount == 0)) {
                // The weekday is read in the calendar's zone, so the same instant can fall on a
                // different weekday in another zone.
                Time t = new Time(calendar.getTimeZone().getID());
                t.set(calendar.getTimeInMillis());
                eventRecurrence.setStartDate(t);
            }

            // weekly rule with a single weekday: move it to the weekday of the start date
            if (eventRecurrence.freq == EventRecurrence.WEEKLY && eventRecurrence.bydayCount == 1) {
                Time t = new Time(calendar.getTimeZone().getID());
                t.set(calendar.getTimeInMillis());
                // For example, a weekly rule on Monday whose start moves to a Wednesday becomes a
                // weekly rule on Wednesday. Rules with two or more weekdays are left as they are.
                eventRecurrence.byday[0] = EventRecurrence.timeDay2Day(t.weekDay);
                // A weekly weekday carries no ordinal, so any ordinal is cleared.
                eventRecurrence.bydayNum[0] = 0;
            }
            rRule = eventRecurrence.toString();
        }
        return rRule;
    }

    @Override
    public void onBackPressed() {
        // A new item with a null or empty title is always discarded, whatever the back button mode
        // is.
        if (mEditMode == -1 && (mEvent.getTitle() == null || mEvent.getTitle().isEmpty())) {
            finish(false, BaseUtil.getAttendeeAccessModeFromBaseItem(this, mEvent));
        } else {
            int backModeEnum = Settings.CreateEdit.getBackButtonMode(this);
            if (backModeEnum == 0) {
                finish(true, BaseUtil.getAttendeeAccessModeFromBaseItem(this, mEvent));
            } else if (backModeEnum == 1) {
                finish(false, BaseUtil.getAttendeeAccessModeFromBaseItem(this, mEvent));
            } else if (backModeEnum == 2) {
                String message;
                if (mEditMode == -1) {
                    message = mEvent instanceof Task ? getString(R.string.save_or_discard_task) : getString(R.string.save_or_discard);
                } else {
                    message = getString(R.string.save_or_discard_edit);
                }
                // Mode 2 asks the user, with request code 25. Any value other than 0, 1 or 2
                // throws.
                DialogActivity.open(this, 25, MessageDialogFragment.class, MessageDialogFragment.createBundle(getString(R.string.save), message, getString(R.string.save), getString(R.string.discard)));
            } else {
                throw new IllegalStateException("Back button mode has invalid value");
            }
        }
    }

    private void finish(boolean save, int attendeeAccessType) {
        // Stays true unless saveEvent returns false; in that case the activity remains open.
        boolean finish = true;
        Intent intent = new Intent();
        if (save) {
            // save everything connected with templates
            if (mEventTemplateCheckbox.isChecked()) {
                if (mSaveMode == 0) {
                    finish = saveEvent(attendeeAccessType);
                } else {
                    if (mOnEditActivityActionsListener != null && !(mEvent instanceof Birthday)) {
                        mOnEditActivityActionsListener.onEditActivityEventNotSaved();
                    }
                }
                // The template is stored whether or not the event itself was saved.
                mTemplatesManager.addOrEditTemplate(mNewTemplate);
            } else {
                finish = saveEvent(attendeeAccessType);
            }

            // When the save mode is 1, the item's derived times are not recomputed.
            if (mSaveMode != 1) {
                updateTimes();
            }

            if (mEvent instanceof Event) {
                intent.putExtra("extra_event", Util.getGson().toJson(mEvent));
            } else if (mEvent instanceof Task) {
                intent.putExtra("extra_task", Util.getGson().toJson(mEvent));
            } else {
                intent.putExtra("extra_birthday", Util.getGson().toJson(mEvent));
            }

            // saved to a hidden collection: make it visible or hand it to the caller
            if (mSelectedCollection != null
                    && mSelectedCollection.getId() != null
                    && mSelectedCollection.getId().length() > 0
                    && !mSelectedCollection.isVisible()) {

                // if app is closed completely at this point, make visible collection directly
                if (mAppClosed) {
                    // only for events or collections whose favorite value is set
                    if (mEvent instanceof Event || mSelectedCollection.getFavorite() != -1) {
                        mSelectedCollection.setVisible(true);
                        mSelectedCollection.save(EditActivity.this);
                    }
                } else {
                    intent.putExtra("extra_saved_to_collection", mSelectedCollection);
                }
            }
            // RESULT_OK is set only on the save path. On discard the result is left at its
            // default.
            intent.putExtra("extra_edit_mode", mEditMode);
            setResult(Activity.RESULT_OK, intent);
        } else {
            if (mOnEditActivityActionsListener != null && !(mEvent instanceof Birthday)) {
                mOnEditActivityActionsListener.onEditActivityEventNotSaved();
            }
        }
        if (finish) {
            hideKeyboard();

            if (mAppClosed && SettingsHelper.Setup.getUserAgreedToSeeAds(EditActivity.this)) {
                // The ad path closes the activity itself, so the fade transition below is not
                // applied there.
                StoreUtil.showInterstitialAdAndCloseActivity(EditActivity.this, EditActivity.this);
            } else {
                EditActivity.this.finish();
                EditActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    }

    private void updateTimes() {
        if (mEvent instanceof Birthday) {
            ((Birthday) mEvent).updateBirthday(this, mCurrentYear);
        } else {
            mEvent.setMultiDayOriginalBegin(mEvent.getDtstart());
            // Recurring items with a duration get their end from the duration. All others use
            // dtend.
            if (mEvent.getRrule() != null && !mEvent.getRrule().isEmpty() && mEvent.getDuration() != null) {
                mEvent.setEnd(EventUtil.getEndTimeForRecurringEvent(mEvent.getDuration(), mEvent.getDtstart(), this));
            } else {
                mEvent.setEnd(mEvent.getDtend());
            }
            mEvent.setStartDay(DateTimeUtil.getJulianDay(mStartCalendar));
            mEvent.setMultiDayOriginalStartDay(DateTimeUtil.getJulianDay(mStartCalendar));
            mEvent.setEndDay(DateTimeUtil.getJulianDay(mEndCalendar));
            if (mEvent instanceof Task) {
                mEvent.setBegin(mEvent.getDtstart());
                ((Task) mEvent).setBeginBeforeMoveToToday(0L);
            }
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // Does nothing when no view has focus.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private Template mNewTemplate;

    private OnEditActivityActionsListener mOnEditActivityActionsListener;

    private TemplatesManager mTemplatesManager;

    public interface OnEditActivityActionsListener {
        void onEventPropertiesChanged(Calendar start, Calendar end, int weekDay, boolean isBirthdayYearUnknown, boolean update);
        void onEditActivityEventNotSaved();
        void onEditActivityEventSaved();
    }
}
