/*
 * Runs each received intent on the IntentService worker thread, one at a time, and passes it with
 * this service as context to AlertService.handleIntentAction.
 */
package com.welmerel.bizcal.reminder.alerts;

import android.app.IntentService;
import android.content.Intent;

public class AlertActionService extends IntentService {
    public AlertActionService() {
        super(AlertActionService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AlertService.handleIntentAction(intent, this);
    }
}
