/*
 * Shows one reminder of a calendar item as a row inside a ReminderCard: a SpinnerButton with the
 * formatted lead time and a bell or mail icon, plus a remove button. The constructor inflates the
 * row and loads both icons, and setEventReminder then binds the card and reminder and decides
 * whether the row can be edited. onClick needs that binding first, since both branches read
 * mReminderCard and mReminder. Tapping the text opens ReminderDialogFragment through
 * DialogActivity, and tapping remove animates the root layout and hands the removal back to the
 * card.
 */
package com.welmerel.bizcal.view.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.BaseReminder;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.birthday.BirthdayReminder;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.ReminderDialogFragment;
import com.welmerel.bizcal.util.DateTimeUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.SpinnerButton;

public class ReminderCardItem extends LinearLayout implements View.OnClickListener {

    private BaseItem mEvent;
    private BaseReminder mReminder;
    private ReminderCard mReminderCard;
    private Drawable mBellIcon, mMailIcon;

    SpinnerButton mText;
    ImageButton mRemoveButton;

    /**
     * init runs first so mText and mRemoveButton exist before any binding; mEvent is only used
     * later, in setEventReminder.
     */
    public ReminderCardItem(Context context, BaseItem event) {
        super(context);
        init();
        Drawable bell = context.getResources().getDrawable(R.drawable.ic_notifications_18dp);
        Util.getThemeDrawable(context, bell);
        mBellIcon = bell;

        Drawable mail = context.getResources().getDrawable(R.drawable.ic_mail_18dp);
        Util.getThemeDrawable(context, mail);
        mMailIcon = mail;

        mEvent = event;
    }

    private void init() {
        // attachToRoot is true, so the returned view is this layout itself and the lookups search
        // this item's children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.comp_reminder_card_item, this, true);
        mText = (SpinnerButton) view.findViewById(R.id.reminder_card_item_text);
        mRemoveButton = (ImageButton) view.findViewById(R.id.reminder_card_item_remove);

        // Both children share this item as listener; onClick tells them apart by view id.
        mText.setOnClickListener(this);
        mRemoveButton.setOnClickListener(this);
    }

    public void setEventReminder(ReminderCard reminderCard, BaseReminder reminder) {
        mReminderCard = reminderCard;
        mReminder = reminder;

        // A Birthday stays editable even when the card's item reports it cannot be modified.
        final boolean enable = mReminderCard.mItem.isCanModify() || mEvent instanceof Birthday;

        // Birthday reminders and items that use all-day reminders get the birthday/all-day
        // formatter; everything else is formatted as plain minutes.
        if (mReminder instanceof BirthdayReminder || EventUtil.useAllDayReminders(mReminderCard.mItem.isAllDay())) {
            mText.setText(DateTimeUtil.formatBirthdayAndAllDayReminderTime(getContext(), mReminder.getMinutes()));
        } else {
            mText.setText(DateTimeUtil.formatMinutes(getContext(), reminder.getMinutes(), false));
        }
        mText.setEnabled(enable);

        // method 2 is an e-mail reminder
        Drawable drawable = reminder.getMethod() == 2 ? mMailIcon : mBellIcon;
        mText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);

        // GONE rather than INVISIBLE, so the text can take the freed space when editing is
        // disabled.
        mRemoveButton.setVisibility(enable ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            if (v.getId() == R.id.reminder_card_item_text) {
                // The bundle carries the card item's multiple-type and all-day flags along with
                // the reminder.
                Bundle bundle = ReminderDialogFragment.createBundle(mReminder, mReminderCard.mItem.canHaveMultipleReminderTypes(), mReminderCard.mItem.isAllDay());

                // The card's fragment is the host when set, otherwise its activity; both paths use
                // the same request code.
                if (mReminderCard.mFragment != null) {
                    DialogActivity.open(mReminderCard.mFragment, 1124, ReminderDialogFragment.class, bundle);
                } else {
                    DialogActivity.open(mReminderCard.mActivity, 1124, ReminderDialogFragment.class, bundle);
                }
            } else if (v.getId() == R.id.reminder_card_item_remove) {
                // Transitions need API 21, and the root view is only animated when it is a
                // ViewGroup.
                if (Build.VERSION.SDK_INT >= 21 && mReminderCard.getRootView() != null && mReminderCard.getRootView() instanceof ViewGroup) {
                    AutoTransition transition = new AutoTransition();
                    transition.setDuration(225L);
                    TransitionManager.beginDelayedTransition((ViewGroup) mReminderCard.getRootView(), transition);
                }

                // The transition is begun before the card removes the row, so that removal is what
                // gets animated.
                mReminderCard.removedReminder(this, mReminder);
            }
        }
    }
}
