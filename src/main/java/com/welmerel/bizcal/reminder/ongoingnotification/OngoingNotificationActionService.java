/*
 * Runs the actions behind the ongoing notification's buttons. The nested receiver builds each
 * action intent, with an optional parcelable item under "item". When that intent arrives, the
 * receiver copies its action and extras into a fresh intent and queues it to the service. The
 * service closes system dialogs and then, by action, opens a prefilled editor, a blank new-event
 * editor, or the item's detail view.
 */
package com.welmerel.bizcal.reminder.ongoingnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.model.birthday.Birthday;
import com.welmerel.bizcal.data.model.tasks.Task;
import com.welmerel.bizcal.ui.EditActivity;
import com.welmerel.bizcal.util.IntentUtil;

public class OngoingNotificationActionService extends JobIntentService {

	@Override
	public void onHandleWork(Intent workIntent) {
		// Closes open system dialogs such as the notification shade, so the activity started below
		// is not hidden behind it.
		this.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		String action = workIntent.getAction();
		// This may be null; copying and opening need the item, but a new event does not.
		BaseItem item = (BaseItem) workIntent.getParcelableExtra("item");

		// A null or unrecognised action does nothing.
		if (action != null && action.equals("action_copy_event")) {
			if (item != null) {
				Intent intent = EditActivity.getCreateIntent(this, item);
				// NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK
				// clears the task the editor lands in.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		} else if (action != null && action.equals("action_new_event")) {
			// A new event takes no item, so it passes null and 0L.
			Intent intent = IntentUtil.getIntentEditView(this, 12399712, null, 0L, true);
			startActivity(intent);
		} else if (action != null && action.equals("action_open_event")) {
			if (item != null) {
				// view type: event, task or birthday
				int viewType = 12399712;
				// Task is tested before Birthday, and any other item keeps the default, so a
				// Birthday item ends up with 12399720.
				if (item instanceof Task) viewType = 34672342;
				else if (item instanceof Birthday) viewType = 12399720;
				Intent intent = IntentUtil.getIntentDetailView(viewType, item.getItemId(), item.getBegin(), item.getEnd());
				startActivity(intent);
			}
		}
	}

	public static class OngoingNotificationActionReceiver extends BroadcastReceiver {
		public static Intent getIntent(Context context, String action, BaseItem item) {
			Intent intent = new Intent(context, OngoingNotificationActionReceiver.class);
			// With no item, no extra is written, and the service then reads null.
			if (item != null) {
				intent.putExtra("item", item);
			}
			intent.setAction(action);
			return intent;
		}

		@Override
		public void onReceive(Context context, Intent actionIntent) {
			Intent intent = new Intent();
			// The action is copied along with the extras, because the service branches on it.
			intent.putExtras(actionIntent);
			intent.setAction(actionIntent.getAction());

			// JobIntentService expects the same job ID every time work is queued for this class.
			OngoingNotificationActionService.enqueueWork(context, OngoingNotificationActionService.class, 1007, intent);
		}
	}
}
