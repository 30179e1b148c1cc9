/*
 * Forwards progress from the attendee-adding task to the activity's progress dialog, measured
 * against the total given at construction, and dismisses the dialog once the task ends.
 */
package com.welmerel.bizcal.ui;

import com.welmerel.bizcal.ui.dialogs.AddAttendeesAsyncTask;

class AddAttendeesProgressListener implements AddAttendeesAsyncTask.ProgressListener {
    final MainActivity activity;
    final int count;

    AddAttendeesProgressListener(MainActivity mainActivity, int count) {
        activity = mainActivity;
        this.count = count;
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        if (activity.mAddAttendeesProgressDialogFragment != null) {
            // Only the first value is read, as the number done so far out of count.
            activity.mAddAttendeesProgressDialogFragment.updateProgress(values[0], count);
        }
    }

    @Override
    public void onPostExecute(boolean result) {
        if (activity.mAddAttendeesProgressDialogFragment != null) {
            // Dismissing with state loss allowed also works after the activity has saved its
            // state.
            activity.mAddAttendeesProgressDialogFragment.dismissAllowingStateLoss();
        }
    }

}
