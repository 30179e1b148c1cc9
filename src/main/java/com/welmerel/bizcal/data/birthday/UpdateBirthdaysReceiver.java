/*
 * Forwards a broadcast to a background birthday sync. The intent's full-sync extra defaults to
 * true when absent, and the request is enqueued without the five-minute timeout check.
 */
package com.welmerel.bizcal.data.birthday;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdateBirthdaysReceiver extends BroadcastReceiver{

    public static Intent getIntent(Context context, boolean doFullSync) {
        Intent intent = UpdateBirthdayWorker.getIntent(doFullSync);
        intent.setClass(context, UpdateBirthdaysReceiver.class);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent();
        i.putExtras(intent);

        UpdateBirthdayWorker.scheduleWork(context, intent.getBooleanExtra("key_birthday_service_do_full_sync", true), false);
    }

}
