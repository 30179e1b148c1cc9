/*
 * Lists an item's reminders as rows in a card and lets the user add reminders through a dialog, up
 * to five. Rows are removed either at once or by queueing the deletions for an edit screen.
 * setItem loads the reminders from the content resolver and rebuilds the rows. The add button
 * opens ReminderDialogFragment with request code 1123, and the host must pass its results on to
 * onActivityResult_2, which also handles edits under 1124. Outside edit mode each add, edit and
 * removal is saved or deleted at once. In edit mode removals go into the list supplied through
 * setDeletedReminders, which must be set before any removal.
 */
package com.welmerel.bizcal.view.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.BaseReminder;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.birthday.BirthdayReminder;
import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.data.model.events.EventReminder;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.data.model.tasks.TaskReminder;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.ReminderDialogFragment;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.IconTextView;

import java.util.ArrayList;
import java.util.List;

public class ReminderCard extends LinearLayout {

    CardView mCardView;
    LinearLayout mContainer;
    TextView mHeadline;
    TextView mAddButton;
    IconTextView mTextViewDisabled;

    boolean mEditScreenMode;
    BaseItem mItem;
    Activity mActivity;
    Fragment mFragment;
    /**
     * Bound to the rows in mContainer by index: row i shows reminder i, and setEnabled relies on
     * this.
     */
    List<BaseReminder> mEventReminders;

    private ArrayList<BaseReminder> mDeletedReminders;

    public ReminderCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReminderCard(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.comp_reminder_card, this, true);
        mCardView = (CardView) view.findViewById(R.id.reminder_cardview);
        mTextViewDisabled = (IconTextView) view.findViewById(R.id.reminder_card_disabled);
        mHeadline = (TextView) view.findViewById(R.id.reminder_card_headline);
        mContainer = (LinearLayout) view.findViewById(R.id.reminder_card_container);
        mAddButton = (TextView) view.findViewById(R.id.reminder_card_add);

        mAddButton.setOnClickListener(v -> {
            // The reminder class and its default lead time follow the item type; any item that is
            // neither an Event nor a Task is treated as a birthday.
            BaseReminder reminder;
            if (mItem instanceof Event) {
                reminder = new EventReminder();
                reminder.setMinutes(Settings.EventDefaults.getStandardReminderTimeEvents(getContext()));
            } else if (mItem instanceof Task) {
                reminder = new TaskReminder();
                reminder.setMinutes(Settings.EventDefaults.getStandardReminderTimeTasks(getContext()));
            } else {
                reminder = new BirthdayReminder();
                reminder.setMinutes(Settings.EventDefaults.getStandardReminderTimeBirthdays(getContext()));
            }

            reminder.setReminderId(null);
            reminder.setItemId(mItem.getItemId());
            reminder.setMethod(1);
            Bundle bundle = ReminderDialogFragment.createBundle(reminder, mItem.canHaveMultipleReminderTypes(), mItem.isAllDay());
            // The fragment wins over the activity. The result for request code 1123 arrives at
            // whichever one started the dialog and must be passed on to onActivityResult_2.
            if (mFragment != null) {
                DialogActivity.open(mFragment, 1123, ReminderDialogFragment.class, bundle);
            } else {
                DialogActivity.open(mActivity, 1123, ReminderDialogFragment.class, bundle);
            }
        });

    }

    public void setItem(Fragment fragment, BaseItem item, boolean editScreenMode) {
        mFragment = fragment;
        setItem(item, editScreenMode);
    }

    public void setItem(Activity activity, BaseItem item, boolean editScreenMode) {
        mActivity = activity;
        setItem(item, editScreenMode);
    }

    /**
     * Both public overloads land here after storing their host; the other host field keeps any
     * earlier value.
     */
    private void setItem(BaseItem item, boolean editScreenMode) {
        mItem = item;

        mEventReminders = mItem.getReminders(getContext().getContentResolver());
        mEditScreenMode = editScreenMode;

        updateVisibilities();
        updateReminderItems();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        mAddButton.setEnabled(enabled);
        // Disabling removes every reminder through removedReminder, so in edit mode they are
        // queued for deletion and otherwise deleted at once.
        if (!enabled) {
            mCardView.setVisibility(GONE);
            mTextViewDisabled.setVisibility(VISIBLE);

            // Each pass removes index 0 from both the list and the container, so the loop ends
            // when the list is empty; it relies on row 0 still matching reminder 0.
            while (mEventReminders.size() > 0) {
                removedReminder((ReminderCardItem) mContainer.getChildAt(0), mEventReminders.get(0));
            }
        } else {
            mCardView.setVisibility(VISIBLE);
            mTextViewDisabled.setVisibility(GONE);
        }
    }

    public ArrayList<BaseReminder> getDeletedReminders() {
        return mDeletedReminders;
    }

    public void setDeletedReminders(ArrayList<BaseReminder> deletedReminder) {
        mDeletedReminders = deletedReminder;
    }

    private void updateVisibilities() {
        boolean hasReminders = mEventReminders.size() > 0;
        // Adding is allowed for modifiable items and for birthdays, and only while there are fewer
        // than five reminders. Example: a birthday with 5 reminders hides the add button, but the
        // card stays visible because it has reminders.
        boolean isAllowedToAdd = (mItem.isCanModify() || mItem instanceof Birthday) && mEventReminders.size() < 5;

        // The whole card disappears only when there is nothing to show and nothing may be added.
        setVisibility((hasReminders || isAllowedToAdd) ? VISIBLE : GONE);
        mHeadline.setVisibility(hasReminders ? VISIBLE : GONE);
        mContainer.setVisibility(hasReminders ? VISIBLE : GONE);

        mAddButton.setVisibility(isAllowedToAdd ? VISIBLE : GONE);
    }

    /**
     * Existing rows are reused, missing ones are created and surplus ones are dropped, so the
     * container ends with exactly one row per reminder.
     */
    private void updateReminderItems() {
        int neededReminderItemCount = mEventReminders.size();
        for (int i = 0; i < neededReminderItemCount; i++) {
            ReminderCardItem item;
            if (i < mContainer.getChildCount()) {
                item = (ReminderCardItem) mContainer.getChildAt(i);
            } else {
                item = new ReminderCardItem(getContext(), mItem);
                mContainer.addView(item, i);

            }

            BaseReminder reminder = mEventReminders.get(i);

            // A reminder with no item id gets its index as its reminder id.
            if (reminder.getItemId() == null) {
                reminder.setReminderId(String.valueOf(i));
            }

            try {
                // In edit mode a missing or negative numeric id becomes -i - 1000; for example,
                // index 0 gives -1000 and index 2 gives -1002. Non-numeric ids throw
                // NumberFormatException and stay as they are.
                if (mEditScreenMode && (reminder.getReminderId() == null || Long.parseLong(reminder.getReminderId()) < 0)) {
                    reminder.setReminderId(String.valueOf(-i - 1000));
                }
            } catch (NumberFormatException ignore) {
            }

            item.setEventReminder(this, reminder);
        }
        // Removes the rows past the last reminder. Example: 3 rows and 1 reminder removes 2 rows,
        // starting at index 1.
        mContainer.removeViews(neededReminderItemCount, mContainer.getChildCount() - neededReminderItemCount);
    }

    public void removedReminder(ReminderCardItem reminderCardItem, BaseReminder reminder) {
        mEventReminders.remove(reminder);
        // Keeps the item's has-reminders flag in step with the list.
        mItem.setHasReminders(mEventReminders.size() > 0);
        mContainer.removeView(reminderCardItem);
        updateVisibilities();
        if (mEditScreenMode) {
            mDeletedReminders.add(reminder);
        } else {
            reminder.delete(getContext());
        }
    }

    /**
     * Returns true for request codes 1123 and 1124 whatever the result code, so the host knows the
     * result was handled; false means the result belongs elsewhere.
     */
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1123) {
            if (resultCode == Activity.RESULT_OK) {
                // The dialog returns the reminder as JSON in the reminder extra, which is read
                // back with Gson.
                BaseReminder reminder = Util.getGson().fromJson(data.getStringExtra("reminder"), BaseReminder.class);
                if (mEventReminders == null) {
                    mEventReminders = new ArrayList<>();
                }
                mEventReminders.add(reminder);

                // beginDelayedTransition is called before the views change, so the new row
                // animates in over 225 ms.
                AutoTransition autoTransition = new AutoTransition();
                autoTransition.setDuration(225);
                TransitionManager.beginDelayedTransition(mCardView, autoTransition);

                updateVisibilities();
                updateReminderItems();

                if (!mEditScreenMode) {
                    reminder.save(getContext());
                }
            }
            return true;

        } else if (requestCode == 1124) {
            if (resultCode == Activity.RESULT_OK) {
                BaseReminder reminder = Util.getGson().fromJson(data.getStringExtra("reminder"), BaseReminder.class);

                // Finds the old entry with indexOf, that is by equals; the edited reminder must
                // match an entry in the list, because set fails for -1.
                int position = mEventReminders.indexOf(reminder);
                mEventReminders.set(position, reminder);

                updateVisibilities();
                updateReminderItems();

                // Task reminders have their status and snoozed minutes reset to 0 before they are
                // saved.
                if (reminder instanceof TaskReminder) {
                    TaskReminder taskReminder = (TaskReminder) reminder;
                    taskReminder.setStatus(0);
                    taskReminder.setSnoozedMinutes(0);
                }

                if (!mEditScreenMode) {
                    reminder.save(getContext());
                }
            }
            return true;
        }

        return false;
    }

}
