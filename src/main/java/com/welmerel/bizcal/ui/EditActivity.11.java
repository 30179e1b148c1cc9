package com.welmerel.bizcal.ui;

import android.annotation.SuppressLint;
import android.provider.CalendarContract;
import android.view.View;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import com.android.timezonepicker.TimeZonePickerDialog;
import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.BaseReminder;
import com.welmerel.bizcal.data.model.Template;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.birthday.BirthdayReminder;
import com.welmerel.bizcal.data.model.birthday.BirthdayType;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.events.EventReminder;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.model.tasks.TaskReminder;
import com.welmerel.bizcal.data.model.tasks.Tasklist;
import com.welmerel.bizcal.data.ops.TemplatesManager;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.misc.AdListenerCallback;
import com.welmerel.bizcal.permissions.PermissionGroupHandlerCallback;
import com.welmerel.bizcal.ui.noos.BaseAuthActivity;
import com.welmerel.bizcal.ui.noos.authlistener.OnUserAddedListener;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.TitleAutoCompletionAdapter;
import com.codetroopers.betterpickers.datepicker.DatePickerDialogFragment;
import com.dorderex.noos.auth.User;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

@SuppressLint("ObsoleteSdkInt")
public class EditActivity extends BaseAuthActivity implements
        TimeZonePickerDialog.OnTimeZoneSetListener, DatePickerDialogFragment.DatePickerDialogHandler, PermissionGroupHandlerCallback, TitleAutoCompletionAdapter.ContactActionListener, Observer<List<User>>, OnUserAddedListener, AdListenerCallback, View.OnClickListener
{
    private Calendar mStartCalendar;
    private Calendar mEndCalendar;
    private Template mSelectedTemplate;

    private View mCalendarLayoutBackground;

    private ArrayList<Template> mTemplates;
    private TemplatesManager mTemplatesManager;

    private BaseCollection mSelectedCollection;

    public DrawerLayout mDrawerLayout;

    private LinkedHashMap<String, Integer> mEventColorKeyMap;

    private Template mNewTemplate;

    private BaseItem mEvent;

    private CalendarModel[] mCalendars;

    private Tasklist[] mTasklists;

    private BirthdayType[] mBirthdayTypes;

    private int mBirthdayDefaultYear;

    private OnEditActivityActionsListener mOnEditActivityActionsListener;

    public interface OnEditActivityActionsListener {
        void onEditActivityEventNotSaved();
        void onEditActivityEventSaved();
        void onEventPropertiesChanged(Calendar startTime, Calendar endTime, int color, boolean allDay, boolean isTask);
    }

    /**
     * Applies a template to mEvent and converts the item between event, task and birthday when the
     * kinds differ. With a null template nothing is applied and only the template list is
     * reloaded.
     */
    private void applyTemplate(Template template, boolean applyTemplateColor)
    {
        mTemplates = mTemplatesManager.getTemplates();

        boolean givenTemplate = false;
        String templateId;
        if(template != null)
        {
            templateId = template.getTemplateId();
            givenTemplate = true;
        }else if(mSelectedTemplate != null)
        {
            templateId = mSelectedTemplate.getTemplateId();
        }else
        {
            templateId = null;
        }
        Template tmp = template;
        // Ids "-2", "-3" and "-4" keep the passed object as is. Any other id is looked up again in
        // the fresh template list, and an id not found there leaves nothing to apply.
        if(!("-2".equals(templateId) || "-3".equals(templateId) || "-4".equals(templateId)))
        {
            tmp = null;
            if(templateId != null)
            {
                for(Template cur : mTemplates)
                {
                    if(cur.getTemplateId().equals(templateId))
                    {
                        tmp = cur;
                        break;
                    }
                }
            }
        }
        template = tmp;
        if(givenTemplate && template != null)
        {
            Gson gson = null;
            // The item is rebuilt through a Gson round trip when its kind (event or not) differs
            // from the template's. A birthday is always rebuilt.
            if(((BaseItem) mEvent instanceof Event) != template.isEventTemplate() || (BaseItem) mEvent instanceof Birthday)
            {
                gson = Util.getGsonWithoutBaseFactories();
                String jsonEventString = gson.toJson(mEvent);
                int standardIndex = 0;
                if (template.isEventTemplate()) {
                    if("-4".equals(template.getTemplateId()))
                    {
                        standardIndex = changeToBirthday();
                    }else
                    {
                        if ((BaseItem) mEvent instanceof Task) {
                            // Reminder class names are swapped in the JSON text so the reminders
                            // deserialize as the target item's reminder class.
                            jsonEventString = jsonEventString.replaceAll(TaskReminder.class.getSimpleName(), EventReminder.class.getSimpleName());
                            mEvent = gson.fromJson(jsonEventString, Event.class);
                        } else
                        {
                            mEvent = gson.fromJson(jsonEventString, Event.class);
                            changeToEventOrTask();
                        }
                        // A start of Long.MAX_VALUE is replaced by the start calendar's time,
                        // which is first reset to now if it lies beyond year 3000. Start and end
                        // then become equal.
                        if(mEvent.getDtstart() == Long.MAX_VALUE)
                        {
                            if(mStartCalendar.get(Calendar.YEAR) > 3000)
                            {
                                mStartCalendar.setTimeInMillis(System.currentTimeMillis());
                            }
                            mEvent.setDtstart(mStartCalendar.getTimeInMillis());
                            mEvent.setDtend(mStartCalendar.getTimeInMillis());
                        }
                        EventUtil.applyDefaultCalendar(this, (Event)mEvent);
                        for (int i = 0; i < mCalendars.length; i++) {
                            if (mCalendars[i].getId().equals(mEvent.getCollectionId())) {
                                standardIndex = i;
                                break;
                            }
                        }
                    }
                } else
                {
                    if ((BaseItem) mEvent instanceof Event) {
                        jsonEventString = jsonEventString.replaceAll(EventReminder.class.getSimpleName(), TaskReminder.class.getSimpleName());
                        mEvent = gson.fromJson(jsonEventString, Task.class);
                        removeEmailReminders();
                    } else
                    {
                        mEvent = gson.fromJson(jsonEventString, Task.class);
                        changeToEventOrTask();
                    }

                    // A task keeps a single point in time, so its end equals its start.
                    mEvent.setDtend(mEvent.getDtstart());


                    // Without feature 2 the recurrence rule is dropped.
                    if(!ProUtil.isFeatureEnabled(this, this, 2))
                    {
                        mEvent.setRrule(null);
                    }

                    EventUtil.applyDefaultTasklist(this, (Task)mEvent);
                    for (int i = 0; i < mTasklists.length; i++) {
                        if (mTasklists[i].getId().equals(mEvent.getCollectionId())) {
                            standardIndex = i;
                            break;
                        }
                    }
                }

                // Clearing the selection makes applyCollection treat any collection as a change,
                // so it copies id, name, account and invite rights instead of only resetting the
                // color.
                mNewTemplate = null;
                mSelectedCollection = null;

                if(applyTemplateColor)
                {
                    // For birthdays standardIndex is the stored birthday type value returned by
                    // changeToBirthday, so mBirthdayTypes must hold each type at the index of its
                    // value. For events and tasks it stays 0 when no collection matched, so those
                    // arrays must not be empty.
                    applyCollection((BaseItem) mEvent instanceof Event ? mCalendars[standardIndex] : (BaseItem) mEvent instanceof Task ? mTasklists[standardIndex] : mBirthdayTypes[standardIndex]);
                }

                // Recolors from the collection only when the template sets neither a calendar nor
                // a custom color. Otherwise the template steps below decide the color.
                if(mSelectedCollection != null && (template.getCalendar() == null && (template.getCustomColor() == null || template.getCustomColor() == 0)))
                {
                    mCalendarLayoutBackground.setBackgroundColor(mSelectedCollection.getColor());
                    //update status bar color and icon color to match the collection color
                    getWindow().setStatusBarColor(ThemeUtil.getDarkerLighterColor(mSelectedCollection.getColor(), true));
                    ThemeUtil.updateStatusBarIconColor(this, ThemeUtil.getDarkerLighterColor(mSelectedCollection.getColor(), true));
                }
            }else if("-4".equals(template.getTemplateId()))
            {
                int standardIndex = changeToBirthday();
                mSelectedCollection = null;
                if(applyTemplateColor)
                {
                    applyCollection((BaseItem) mEvent instanceof Event ? mCalendars[standardIndex] : (BaseItem) mEvent instanceof Task ? mTasklists[standardIndex] : mBirthdayTypes[standardIndex]);
                }
            }

            if((BaseItem) mEvent instanceof Event)
            {
                boolean isAllDayOld = mEvent.isAllDay();
                EventUtil.applyTemplateToEvent(this, (Event) mEvent, template);
                boolean isAllDayNew = mEvent.isAllDay();
                // If the template switches all-day, the calendars move to the new times before
                // allDayItemChanged runs.
                if(isAllDayNew != isAllDayOld)
                {
                    mStartCalendar.setTimeInMillis(mEvent.getDtstart());
                    mEndCalendar.setTimeInMillis(mEvent.getDtend());
                    allDayItemChanged();
                }

                // Without a calendar, a color key or a nonzero custom color the template brings no
                // color, and the collection lookup below is skipped. A custom color of 0 counts as
                // none.
                if(template.getCalendar() == null && template.getCustomColorKey() == null && (template.getCustomColor() == null || template.getCustomColor().equals(0)))
                {
                    applyTemplateColor = false;
                }
                if(applyTemplateColor)
                {
                    boolean foundCollection = false;
                    for (BaseCollection collection : mCalendars) {
                        if (mEvent.getCollectionId().equals(collection.getId())) {
                            applyCollection(collection);
                            foundCollection = true;
                            break;
                        }
                    }
                    // A template calendar absent from mCalendars falls back to the selected
                    // collection's id.
                    if (!foundCollection && template.getCalendar() != null) {
                        mEvent.setCollectionId(mSelectedCollection.getId());
                    }
                    if(template.getCustomColor() != null && !template.getCustomColor().equals(0))
                    {
                        // The color key map must be loaded before the custom color value is mapped
                        // to a key.
                        loadEventColors();
                        ((Event) mEvent).setColorKey(EventUtil.getColorKeyFromEventColorValue(mEventColorKeyMap, template.getCustomColor()));
                        mEvent.setColor(template.getCustomColor(), !ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(this)));
                    }
                }
            }else if(mEvent instanceof Task)
            {
                boolean isAllDayOld = mEvent.isAllDay();
                EventUtil.applyTemplateToTask(this, (Task) mEvent, template);
                // Timed tasks copy the start into every end field. All-day tasks keep their span.
                if(!mEvent.isAllDay()) {
                    mEvent.setDtend(mEvent.getDtstart());
                    mEvent.setEnd(mEvent.getBegin());
                    mEvent.setEndMinute(mEvent.getStartMinute());
                }
                boolean isAllDayNew = mEvent.isAllDay();
                if(isAllDayNew != isAllDayOld)
                {
                    mStartCalendar.setTimeInMillis(mEvent.getDtstart());
                    mEndCalendar.setTimeInMillis(mEvent.getDtend());
                    allDayItemChanged();
                }

                // Unlike events, a color key alone does not count as a template color here.
                if(template.getCalendar() == null && (template.getCustomColor() == null || template.getCustomColor().equals(0)))
                {
                    applyTemplateColor = false;
                }
                if(applyTemplateColor)
                {
                    boolean foundCollection = false;
                    for (BaseCollection collection : mTasklists) {
                        if (mEvent.getCollectionId().equals(collection.getId())) {
                            applyCollection(collection);
                            foundCollection = true;
                            break;
                        }
                    }
                    if (!foundCollection && template.getCalendar() != null) {
                        mEvent.setCollectionId(mSelectedCollection.getId());
                    }
                    if(template.getCustomColor() != null && !template.getCustomColor().equals(0))
                    {
                        mEvent.setColor(template.getCustomColor(), !ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(this)));
                    }
                }
            }
            // Calendars are resynced from the item after all changes. A birthday's start year is
            // forced to mBirthdayDefaultYear.
            mStartCalendar.setTimeInMillis(mEvent.getDtstart());
            mEndCalendar.setTimeInMillis(mEvent.getDtend());
            if((BaseItem)mEvent instanceof Birthday)
            {
                mStartCalendar.set(Calendar.YEAR, mBirthdayDefaultYear);
            }

            // Birthdays never notify the listener.
            if(applyTemplateColor && !((BaseItem)mEvent instanceof Birthday))
            {
                mOnEditActivityActionsListener.onEventPropertiesChanged(mStartCalendar, mEndCalendar, mEvent.getColor(), mEvent.isAllDay(), ((BaseItem) mEvent) instanceof Task);
            }

            // The special ids are never remembered as the selected template.
            if(!("-2".equals(templateId) || "-3".equals(templateId) || "-4".equals(templateId)))
            {
                mSelectedTemplate = template;
            }
        }
    }

    /**
     * Changes the mEvent to a Birthday
     * @return The index of the selected type
     */
    private int changeToBirthday()
    {
        // The JSON round trip copies the shared fields into a new Birthday.
        Gson gson = Util.getGsonWithoutBaseFactories();
        String jsonEventString = gson.toJson(mEvent);
        mEvent = gson.fromJson(jsonEventString, Birthday.class);
        mEvent.setAllDay(true);
        mEvent.setReminders(null);
        mEvent.setHasReminders(false);
        ((Birthday) mEvent).setAccountId("__local_birthday_account__");
        long contactId = ((Birthday) mEvent).contactId;
        // A linked contact without a positive contact id is dropped.
        if(mEvent.getLinkedContact() != null && contactId <= 0)
        {
            mEvent.setLinkedContact(null);
        }

        ((Birthday) mEvent).year = ((Birthday) mEvent).isWithYear() ? mBirthdayDefaultYear : -1;
        ((Birthday) mEvent).month = mStartCalendar.get(Calendar.MONTH);
        ((Birthday) mEvent).dayOfMonth = mStartCalendar.get(Calendar.DAY_OF_MONTH);

        // Runs after year, month and day are taken from the start calendar, with year -1 when
        // there is no year and a zero-based month, and before setTimeData.
        EventUtil.applyContactBirthdayToBirthday((Birthday)mEvent);
        setTimeData();

        int standardBirthdayReminderTime = Settings.EventDefaults.getStandardReminderTimeBirthdays(getApplicationContext());
        // A stored value of -1441 adds no default reminder.
        if(standardBirthdayReminderTime != -1441)
        {
            BaseReminder reminder = new BirthdayReminder();
            reminder.setMinutes(standardBirthdayReminderTime);
            reminder.setMethod(CalendarContract.Reminders.METHOD_ALERT);
            mEvent.getReminders(getApplicationContext().getContentResolver()).add(reminder);
        }

        int type = Settings.EventDefaults.getStandardBirthdayType(getApplicationContext());

        ((Birthday)mEvent).setType(BirthdayType.Type.get(type), this);

        // The drawer stays locked closed for birthdays. changeToEventOrTask unlocks it.
        if(mDrawerLayout != null)
        {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        // The stored type value also serves the caller as the index into mBirthdayTypes.
        return type;
    }

    /**
     * Clears reminders and all-day, and moves the item to today from 12:00 to 13:00.
     */
    private void changeToEventOrTask()
    {
        mEvent.setReminders(null);
        mEvent.setHasReminders(false);
        mEvent.setAllDay(false);

        // The new UTC calendar keeps the current seconds and milliseconds. Created at
        // 09:41:27.500, the start becomes 12:00:27.500. mEndCalendar keeps its own time zone, so
        // hour 13 is set in that zone.
        mStartCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        mStartCalendar.set(Calendar.HOUR_OF_DAY, 12);
        mStartCalendar.set(Calendar.MINUTE, 0);

        mEndCalendar.setTimeInMillis(mStartCalendar.getTimeInMillis());
        mEndCalendar.set(Calendar.HOUR_OF_DAY, 13);

        mEvent.setDtstart(mStartCalendar.getTimeInMillis());
        mEvent.setDtend(mEndCalendar.getTimeInMillis());

        if(mDrawerLayout != null)
        {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * Used when an event becomes a task. Email reminders are removed through the iterator, and a
     * null list is left as is.
     */
    private void removeEmailReminders()
    {
        if(mEvent.getReminders() == null)
        {
            return;
        }
        Iterator<BaseReminder> it = mEvent.getReminders().iterator();
        while (it.hasNext())
        {
            BaseReminder reminder = it.next();
            if(reminder.getMethod() == CalendarContract.Reminders.METHOD_EMAIL)
            {
                it.remove();
            }
        }
    }

    /**
     * Moves mEvent into the collection. If it is already the selected collection, only the color
     * is reset to the collection's and the event color key is cleared.
     */
    private void applyCollection(BaseCollection collection)
    {
        //changed selected collection
        if(!collection.equals(mSelectedCollection))
        {
            // Read before the collection id changes. If the Samsung Exchange state differs
            // afterwards, the availability status is converted at the end.
            boolean isSamsungExchange = mEvent instanceof Event && ((Event) mEvent).isSamsungExchange(this);
            mEvent.setCollectionId(collection.getId());
            mEvent.setCollectionName(collection.getName());
            mEvent.setCollectionColor(collection.getColor());
            mEvent.setColor(collection.getColor(), !ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(this)));

            // Clearing the color key lets the collection color take effect.
            if(mEvent instanceof Event)
            {
                ((Event)mEvent).setColorKey(null);
            }

            if(mEvent instanceof Birthday)
            {
                mEvent.setCanInvite(false);
                ((Birthday)mEvent).setType(((BirthdayType)collection).getType(), this);
                // Name days are kept without a year.
                if(((BirthdayType)collection).getType() == BirthdayType.Type.NAME_DAY)
                {
                    ((Birthday)mEvent).setWithYear(false);
                }
            }else
            {
                mEvent.setAccountName(collection.getAccountName());
                mEvent.setAccountType(collection.getAccountType());
                // Invites are off for local and "com.htc.pcsc" accounts.
                mEvent.setCanInvite(!collection.getAccountType().equals(CalendarContract.ACCOUNT_TYPE_LOCAL) && !collection.getAccountType().equals("com.htc.pcsc"));
            }
            mSelectedCollection = collection;

            if(mOnEditActivityActionsListener != null && !(mEvent instanceof Birthday))
            {
                mOnEditActivityActionsListener.onEventPropertiesChanged(mStartCalendar, mEndCalendar, mEvent.getColor(), mEvent.isAllDay(), mEvent instanceof Task);
            }

            boolean isSamsungExchangeAfter = mEvent instanceof Event && ((Event) mEvent).isSamsungExchange(this);
            if (isSamsungExchange != isSamsungExchangeAfter)
            {
                ((Event)mEvent).convertAvailabilityStatus(this);
            }
        }else //not changed selected collection
        {
            mEvent.setColor(collection.getColor(), !ThemeUtil.isDarkTheme(Settings.Themecolor.getTheme(this)));
            if(mEvent instanceof Event)
            {
                ((Event) mEvent).setColorKey(null);
            }
            if(mOnEditActivityActionsListener != null && !(mEvent instanceof Birthday))
            {
                mOnEditActivityActionsListener.onEventPropertiesChanged(mStartCalendar, mEndCalendar, mEvent.getColor(), mEvent.isAllDay(), mEvent instanceof Task);
            }
        }
    }
}
