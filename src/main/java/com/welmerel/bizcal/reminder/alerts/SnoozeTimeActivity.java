/*
 * Lets the user choose an individual snooze time for the alerts passed in the "items" extra, then
 * snoozes them all and closes. onCreate opens the selection with the largest multi-day original
 * begin among the alerts. The chosen minutes and type return in onActivityResult, which applies
 * them to the same list.
 */
package com.welmerel.bizcal.reminder.alerts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welmerel.bizcal.data.model.BaseAlert;

import java.util.ArrayList;

public class SnoozeTimeActivity extends Activity {

    private ArrayList<BaseAlert> alerts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        alerts = getIntent().getParcelableArrayListExtra("items");
        // Stays 0 when the list is null or empty or no alert has a larger value.
        long maxDays = 0l;
        if (alerts != null && alerts.size() > 0) {
            for (BaseAlert item : alerts) {
                if (item.getAlertItem() != null && item.getAlertItem().getMultiDayOriginalBegin() > maxDays) {
                    maxDays = item.getAlertItem().getMultiDayOriginalBegin();
                }
            }
        }
        AlertUtils.showIndividualSnoozeTimeSelection(SnoozeTimeActivity.this, null, maxDays);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK closes without snoozing; a missing snoozeMinutes extra arrives
        // as -1.
        if (RESULT_OK == resultCode) {
            int snoozeTime = data.getIntExtra("snoozeMinutes", -1);
            int snoozeType = data.getIntExtra("snoozeType", 0);
            AlertUtils.snoozeWithIndividualTime(alerts, snoozeTime, snoozeType, false, SnoozeTimeActivity.this);
        }
        finish();
    }

}
