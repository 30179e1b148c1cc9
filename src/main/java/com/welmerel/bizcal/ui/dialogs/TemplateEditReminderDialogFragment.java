/*
 * Lets the user edit the reminder list of a template and returns it to the calling activity as a
 * compact string. The string comes from the arguments, or from saved state after recreation, and
 * is parsed into a throwaway Event or Task. A ReminderCard then edits that item's reminders. OK or
 * a non-cancelling dismissal serializes the reminders back into the "reminder" extra of a
 * RESULT_OK intent. The static string converters are public so callers can build and read the same
 * format.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.CalendarContract.Reminders;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.BaseReminder;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.events.EventReminder;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.view.component.ReminderCard;

import java.util.ArrayList;

public class TemplateEditReminderDialogFragment extends BaseDialogFragment {

    /**
     * Edits the reminders of mItem in place and gets first chance at activity results, so it must
     * be bound before any result arrives.
     */
    private ReminderCard mReminderCard;
    /**
     * Holds only an all-day flag, an account type, the reminders and the modifiable flag; it is
     * never saved here and is rebuilt every time the view is created.
     */
    private BaseItem mItem;

    /**
     * The reminders argument uses the format of remindersToString, for example "10,30e".
     */
    public static Bundle createBundle(String reminders, boolean eventTemplate, boolean isAllDay) {
        Bundle bundle = new Bundle();
        bundle.putString("reminder", reminders);
        bundle.putBoolean("event_template", eventTemplate);
        bundle.putBoolean("isallday", isAllDay);
        return bundle;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_template_edit_reminder, container, false);
        String reminder = getArguments().getString("reminder", null);
        boolean eventTemplate = getArguments().getBoolean("event_template", true);
        boolean isAllDay = getArguments().getBoolean("isallday", false);
        // Saved values override the arguments, so edits made before a rotation survive even though
        // mItem is recreated below.
        if (savedInstanceState != null) {
            reminder = savedInstanceState.getString("reminder", reminder);
            eventTemplate = savedInstanceState.getBoolean("event_template", eventTemplate);
            isAllDay = savedInstanceState.getBoolean("isallday", isAllDay);
        }

        // The item class decides whether the card works on an Event or a Task, and
        // onSaveInstanceState recovers the flag from that class.
        if (eventTemplate) {
            mItem = new Event();
            mItem.setAccountType("com.google");
        } else {
            mItem = new Task();
            mItem.setAccountType("com.welmerel.bizcal.huawei");
        }
        mItem.setAllDay(isAllDay);
        mItem.setReminders(stringToReminders(reminder));
        mItem.setCanModify(true);

        mReminderCard = (ReminderCard) v.findViewById(R.id.template_reminder_card);
        mReminderCard.setItem(this, mItem, true);
        // Starts with an empty deleted list, as no reminder here exists in storage yet.
        mReminderCard.setDeletedReminders(new ArrayList<BaseReminder>());

        ((CardView) mReminderCard.findViewById(R.id.reminder_cardview)).setBackground(null);

        return v;
    }

    /**
     * Splits on ';' if the string contains any semicolon, otherwise on ','. A trailing 'e' marks
     * an email reminder, anything else is an alert. For example "10,30e" gives an alert at 10 and
     * an email at 30. "10;,30" splits on ';' into "10" and ",30", and the second part throws
     * NumberFormatException. Null gives an empty list and empty parts are skipped.
     */
    public static ArrayList<BaseReminder> stringToReminders(String s) {
        ArrayList<BaseReminder> reminders = new ArrayList<>();
        if (s != null) {
            String[] reminder = null;
            if (s.contains(";")) {
                reminder = s.split(";");
            } else {
                reminder = s.split(",");
            }
            for (String part : reminder) {
                if (!part.isEmpty()) {
                    BaseReminder r = new EventReminder();
                    r.setReminderId(null);
                    if (part.endsWith("e")) {
                        part = part.substring(0, part.length() - 1);
                        r.setMethod(Reminders.METHOD_EMAIL);
                    } else {
                        r.setMethod(Reminders.METHOD_ALERT);
                    }
                    r.setMinutes(Integer.parseInt(part));
                    reminders.add(r);
                }
            }
        }
        return reminders;
    }

    /**
     * Inverse of stringToReminders: each entry is written as minutes plus "e" for email, joined
     * with commas. An email reminder at 30 and an alert at 10 give "30e,10", and an empty list
     * gives "".
     */
    public static String remindersToString(ArrayList<BaseReminder> reminders) {
        StringBuilder builder = new StringBuilder();

        for (BaseReminder reminder : reminders) {
            builder.append(reminder.getMinutes());
            if (reminder.getMethod() == Reminders.METHOD_EMAIL) {
                builder.append("e");
            }
            builder.append(",");
        }
        if (builder.length() > 0) {
            // Drops the comma appended after the last entry.
            return builder.substring(0, builder.length() - 1);
        }

        return "";
    }

    public static String remindersToString(BaseItem Item) {
        return remindersToString(Item.getReminders());
    }

    @Override
    public String getTitle(Resources res) {
        return getString(R.string.reminder);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Cancel is offered only when this dialog is the activity's start fragment, matching the
        // cancel path in callFinish.
        if (mActivity.getStartFragment().equals(getTag())) {
            setNegativeButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callFinish();
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores exactly what getContentView reads back, so the restored item matches the edited
        // one.
        outState.putString("reminder", remindersToString(mItem));
        outState.putBoolean("event_template", mItem instanceof Event);
        outState.putBoolean("isallday", mItem.isAllDay());
    }

    @Override
    public void callFinish() {
        // As start fragment, dismissal cancels the activity with no data; otherwise it falls
        // through to finish, which returns RESULT_OK with the current reminders.
        if (mActivity.getStartFragment().equals(getTag())) {
            mActivity.finish(Activity.RESULT_CANCELED, null);
        } else {
            finish();
        }
    }

    public void finish() {
        Intent intent = new Intent();
        // Serialized at the moment OK is pressed, so the result holds whatever the card has
        // changed on mItem.
        intent.putExtra("reminder", remindersToString(mItem));
        mActivity.finish(Activity.RESULT_OK, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mReminderCard.onActivityResult_2(requestCode, resultCode, data)) {
            return; // handled by the reminder card
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
