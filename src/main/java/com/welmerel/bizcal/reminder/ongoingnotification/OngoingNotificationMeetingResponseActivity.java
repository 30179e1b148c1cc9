/*
 * Builds a meeting reply email for the Event passed in "item". It starts the flow in
 * Util.emailAll, and when the request-1125 result comes back OK, it sends the organizer, guest
 * list and message through Util.emailAllImpl and closes.
 */
package com.welmerel.bizcal.reminder.ongoingnotification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welmerel.bizcal.data.model.events.Event;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.util.Util;

public class OngoingNotificationMeetingResponseActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Event mEvent = getIntent().getParcelableExtra("item");
		if (mEvent != null) {
			Util.emailAll(mEvent, this, null, this, true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1125 && resultCode == RESULT_OK) {
			String organizer = data.getStringExtra("untouched_value_1");
			String guestList = data.getStringExtra("untouched_value_2");
			String message = data.getStringExtra("title");

			// The own_message string is treated as no message, so it is replaced with an empty
			// string.
			if (message == null || message.equals(getString(R.string.own_message))) {
				message = "";
			}

	        Util.emailAllImpl(organizer, guestList, message, this);
			// The activity finishes only after an OK result for request 1125.
			finish();
		}
	}
}
