/*
 * Checks whether an account can use the Google Calendar API by fetching its calendar list on a
 * background thread and ignoring the result. onPreExecute creates a GoogleCalendarApi on the UI
 * thread, and doInBackground uses it to get a token and client. The exception it returns, or null,
 * decides what onPostExecute does. Success records the grant in shared preferences and, inside
 * EditActivity, tells the attachment card to refresh. Failures are silent when checkWithoutDialog
 * is set. Otherwise a recoverable auth error opens Google's consent screen with request code 1234,
 * and any other error shows a toast.
 */
package com.welmerel.bizcal.data.api;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.EditActivity;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.attachments.AttachmentUserUtil;
import com.dorderex.noos.auth.AuthenticationException;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpResponseException;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

public class GetGoogleCalendarApiAccessAsyncTask  extends AsyncTask<Void, Void, Exception> {
    private final String mAccountName, mAccountType;
    private final boolean mCheckWithoutDialog;
    private GoogleCalendarApi mCalendarApi;
    /**
     * Weak references keep the task from holding the screen alive, so every get() may return null
     * once the activity or fragment is gone.
     */
    private final WeakReference<Activity> mActivityReference;
    private final WeakReference<Fragment> mFragmentReference;


    /**
     * @param checkWithoutDialog shows no dialog box when access to the Google Calendar API wasn't
     *                           granted, only checks whether API access has already been granted
     */
    GetGoogleCalendarApiAccessAsyncTask(Activity activity, Fragment fragment, String accountName, String accountType, boolean checkWithoutDialog) {
        mActivityReference = new WeakReference<>(activity);
        mFragmentReference = new WeakReference<>(fragment);
        mAccountName = accountName;
        mAccountType = accountType;
        mCheckWithoutDialog = checkWithoutDialog;
    }

    @Override
    protected void onPreExecute() {
        // Built with no fragment because only its token and client methods are used here. It keeps
        // the last token, so a 401 can clear exactly that token.
        mCalendarApi = new GoogleCalendarApi(mActivityReference.get(), null);
    }

    @Override
    protected Exception doInBackground(Void... params) {
        try {
            // The list call is only a probe: reaching the server with the token is the test, and
            // the returned calendars are discarded.
            mCalendarApi.getServiceAndToken(mActivityReference.get(), mAccountName, mAccountType).calendarList().list().execute();
        } catch (Exception e) {
            // A 401 means the cached token was rejected, so it is cleared and a fresh one is
            // fetched for later calls. The 401 itself is still returned unless the refresh fails.
            if (e instanceof GoogleJsonResponseException && ((GoogleJsonResponseException) e).getStatusCode() == 401) {
                try {
                    GoogleAuthUtil.clearToken(mActivityReference.get(), mCalendarApi.getToken());
                    mCalendarApi.getServiceAndToken(mActivityReference.get(), mAccountName, mAccountType);
                } catch (GoogleAuthException | IOException | AuthenticationException e2) {
                    LogUtil.logException(e2);
                    // A refresh failure replaces the 401. A UserRecoverableAuthException from the
                    // new token request then reaches onPostExecute and opens the consent screen.
                    e = e2;
                }
            }
            return e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Exception e) {
        if (e == null) {
            //Access to Google Calendar API was granted
            AttachmentUserUtil.updateAccountsGrantedCalendarApiAccessSharedPrefs(mActivityReference.get(), mAccountName, true);
            //if the AttachmentsCard is open, hide loading state and show attachments
            if (mActivityReference.get() instanceof EditActivity) {
                ((EditActivity) mActivityReference.get()).getAttachmentCard().onActivityResult(1234, Activity.RESULT_OK, null);
            }
        } else if(!mCheckWithoutDialog) {
            //Access to Google Calendar API wasn't granted or impossible due to an Exception
            if (e instanceof UserRecoverableAuthException) {
                //request Google Calendar API access
                if (mFragmentReference.get() == null) {
                    Activity activity = mActivityReference.get();
                    if (activity != null) {
                        // With no fragment, the consent screen is started from the activity, which
                        // receives the result under request code 1234. This is the same code the
                        // success path passes to the attachment card.
                        activity.startActivityForResult(((UserRecoverableAuthException) e).getIntent(), 1234);
                    }
                } else {
                    // When a fragment was given, starting from it routes the consent result to the
                    // fragment's own onActivityResult.
                    mFragmentReference.get().startActivityForResult(((UserRecoverableAuthException) e).getIntent(), 1234);
                }
            } else if(e instanceof UnknownHostException && mActivityReference.get() != null) {
                //no connection
                Toast.makeText(mActivityReference.get(), R.string.connect_to_create_calendar, Toast.LENGTH_LONG).show();
            } else if (e instanceof HttpResponseException && ((HttpResponseException) e).getStatusCode() == 403) {
                //403: request not allowed for this user
                if (mActivityReference.get() != null) {
                    Toast.makeText(mActivityReference.get(), R.string.request_failed, Toast.LENGTH_LONG).show();
                }
            } else {
                // Any other failure, including a 401 whose token refresh succeeded, ends here with
                // the generic request-failed toast.
                if (mActivityReference.get() != null) {
                    Toast.makeText(mActivityReference.get(), R.string.request_failed, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
