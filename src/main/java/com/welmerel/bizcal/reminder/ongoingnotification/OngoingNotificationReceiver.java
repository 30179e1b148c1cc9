package com.welmerel.bizcal.reminder.ongoingnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OngoingNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		final Context ctx = context.getApplicationContext();
		// goAsync keeps the broadcast alive while the thread updates the notification. pr.finish()
		// must run after the update returns.
		final PendingResult pr = goAsync();

		Thread t = new Thread() {
			public void run() {
				// handle the event; the refresh alarm's "item_id" (the item picked with the previous-event
				// button) goes on to the update
				Intent restartServiceIntent = new Intent().putExtras(intent);
				OngoingNotificationService.updateOngoingNotification(ctx, restartServiceIntent);
				pr.finish();
			}
		};
		t.start();
	}
}
