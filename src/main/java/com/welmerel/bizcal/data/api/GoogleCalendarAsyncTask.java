/*
 * Runs one Google Calendar API operation off the main thread, chosen by an integer mode: 1 creates
 * a calendar, 2 deletes it, 7 renames and recolors it, 3 lists its ACL, 4 deletes an ACL rule and
 * relists, 5 updates a rule, 6 inserts one. The constructor builds a GoogleCalendarApi client and,
 * when no AclListener is given, a progress dialog. onPreExecute shows that dialog or notifies the
 * listener, and doInBackground gets an authorized service and runs the mode, retrying once with a
 * renewed token after a 401. onPostExecute turns failures into toasts or a string id and reports
 * success. After a create or update, a content observer waits for the synced calendar to appear in
 * the device calendar provider and copies color, ringtone and visibility onto it.
 */
package com.welmerel.bizcal.data.api;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.CalendarContract;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.ops.CalendarLoaderHelper;
import com.welmerel.bizcal.data.sync.noos.UserManagerHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.ui.dialogs.calendarshare.CalendarShareDialogFragment;
import com.welmerel.bizcal.util.ColorUtil;
import com.welmerel.bizcal.util.EventUtil;
import com.welmerel.bizcal.util.FlurryUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.SyncUtil;
import com.welmerel.bizcal.util.attachments.AttachmentUserUtil;
import com.dorderex.noos.auth.AuthenticationException;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.android.AuthComponent;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpResponseException;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.Acl;
import com.google.api.services.calendar.model.AclRule;
import com.google.api.services.calendar.model.CalendarListEntry;
import com.google.api.services.calendar.model.ColorDefinition;
import com.google.api.services.calendar.model.Colors;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.Iterator;

public class GoogleCalendarAsyncTask extends AsyncTask<Void, Void, Exception>
{
    /**
     * Authorized API client, null until doInBackground obtains it; it is replaced with a new one
     * on the 401 retry.
     */
    private Calendar service;
    private ProgressDialog mProgress;
    private GoogleCalendarApi mCalendarApi;

    private CalendarModel mCalendarModel;
    /**
     * Operation selector read by every phase. Values outside 1–7 make no request in the
     * background, yet they still reach the success path of onPostExecute.
     */
    private int mMode;
    /**
     * Held weakly so the task does not keep the context alive; get() is called again at each use
     * and returns null once the context is collected.
     */
    private WeakReference<Context> mContext;
    private Fragment mFragment;
    private AclListener mAclListener;
    /**
     * Results of modes 3/4 (mFoundAcl) and 5/6 (mReturnedAclRule), written in doInBackground and
     * handed to AclListener.onPostExecute.
     */
    private Acl mFoundAcl;
    private AclRule mNewAclRule;
    private AclRule mReturnedAclRule;
    private String mAclRuleId;
    private CalendarListEntry mCreatedCalendar;
    private OnCalendarCreatedListener mOnCalendarCreatedListener;
    /**
     * Background color of the Google palette entry matching the colorId the server assigned after
     * a create or update; it stays 0 when no entry matches. The observer uses it as part of a
     * SharedPreferences key.
     */
    private int mBackgroundColorFromGoogleColorId;
    /**
     * Set once the observer has handled the new calendar so later notifications return at once;
     * onPostExecute resets it to false before registering the observer.
     */
    private boolean mCalendarAlreadyUpdated;

    /**
     * The Handler binds callbacks to the looper of the thread that constructs the task. The
     * observer is registered on Calendars.CONTENT_URI in onPostExecute for modes 1 and 7.
     */
    private final ContentObserver mObserver = new ContentObserver(new Handler()) {
        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            // The legacy callback carries no uri, and forwarding null lets the uri filter below
            // accept it.
            onChange(selfChange, null);
        }

        @SuppressLint("ObsoleteSdkInt")
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (mCalendarAlreadyUpdated) {
                return;
            }
            if (mContext.get() != null && mCalendarModel != null) {
                // A null uri or any URI under the provider's root counts as a calendar change.
                if (uri == null || uri.toString().startsWith(CalendarContract.CONTENT_URI.toString())) {
                    // Scans the freshly loaded list for a calendar whose account name and display
                    // name both equal the model's; the first match is handled and ends the
                    // callback.
                    Iterator<CalendarModel> calendars = CalendarLoaderHelper.loadCalendarsList(mContext.get(), false, true, false, true).iterator();

                    while (calendars.hasNext()) {
                        CalendarModel calendarModel = calendars.next();
                        if (calendarModel.getAccountName().equals(mCalendarModel.getAccountName())
                                && calendarModel.getName().equals(mCalendarModel.getName())) {
                            // The model's original color is stored under provider id + account
                            // name + palette color, concatenated as text. For example, id 12,
                            // account "acct" and color -16776961 give the key "12acct-16776961".
                            SharedPreferences colorPrefs = mContext.get().getSharedPreferences("Color", Context.MODE_PRIVATE);
                            colorPrefs.edit().putInt(calendarModel.getId() + calendarModel.getAccountName() + mBackgroundColorFromGoogleColorId,
                                    mCalendarModel.getOriginalColor()).apply();
                            // Stops listening once the calendar is found, behind the same
                            // permission check used at registration.
                            if (PermissionGroupHelper.hasCalendarPermission(mContext.get())) {
                                mContext.get().getContentResolver().unregisterContentObserver(this);
                            }

                            // If the calendar's color is saved as a last-used collection color, it
                            // is also pushed into the last-used custom colors, with 4 passed as
                            // given.
                            int[] savedColors = EventUtil.getArrayFromCalendarColorMap(EventUtil.loadCalendarColors(mContext.get(), calendarModel));
                            if (ColorUtil.saveLastUsedCollectionColor(mContext.get(), savedColors, calendarModel.getColor())) {
                                ColorUtil.updateLastUsedCustomColors(mContext.get(), calendarModel.getColor(), 4);
                            }

                            // Marked before the save below, so any further notification returns at
                            // the top.
                            mCalendarAlreadyUpdated = true;
                            // Copies the model's ringtone and a visible flag onto the provider's
                            // calendar and persists it.
                            calendarModel.setRingtoneUri(mCalendarModel.getRingtoneUri(mContext.get()));
                            calendarModel.setVisible(true);
                            calendarModel.save(mContext.get());
                            return;
                        }
                    }
                }
            } else if (mContext.get() != null && PermissionGroupHelper.hasCalendarPermission(mContext.get())) {
                mContext.get().getContentResolver().unregisterContentObserver(this);
            }
        }
    };

    /**
     * Constructor for the calendar modes 1, 2 and 7. There is no ACL listener, so init creates a
     * progress dialog when a fragment is given.
     */
    GoogleCalendarAsyncTask(Fragment fragment, Context context, CalendarModel calendarModel, int mode) {
        init(fragment, context, calendarModel, mode);
    }

    /**
     * Constructor for the ACL modes. The listener is assigned before init, so init skips the
     * progress dialog and the listener receives the lifecycle callbacks instead.
     */
    GoogleCalendarAsyncTask(Fragment fragment, Context context, CalendarModel calendarModel, String aclRuleId, AclRule newAclRule, int mode, AclListener aclListener) {
        mAclRuleId = aclRuleId;
        mNewAclRule = newAclRule;
        mAclListener = aclListener;
        init(fragment, context, calendarModel, mode);
    }

    private void init(Fragment fragment, Context context, CalendarModel calendarModel, int mode) {
        mFragment = fragment;
        mContext = new WeakReference<>(context);
        mCalendarModel = calendarModel;
        mMode = mode;

        // A dialog exists only without a listener and with a host fragment; modes other than 1, 2
        // and 7 get a dialog with no message.
        if (mAclListener == null && mFragment != null) {
            mProgress = new ProgressDialog(mFragment.getActivity());
            switch (mMode) {
                case 1: // create calendar
                    mProgress.setMessage(mContext.get().getString(R.string.creating_google_calendar));
                    break;
                case 2: // delete calendar
                    mProgress.setMessage(mContext.get().getString(R.string.deleting_google_calendar));
                    break;
                case 7: // update calendar
                    mProgress.setMessage(mContext.get().getString(R.string.updating_google_calendar));
                    break;
                default:
                    break;
            }
        }

        // One client per task. It keeps the token that the 401 handler later invalidates.
        mCalendarApi = new GoogleCalendarApi(context, mFragment);
    }

    @Override
    protected void onPreExecute() {
        // Either the listener is notified or the dialog is shown, never both; with neither a
        // listener nor a fragment, nothing happens.
        if (mAclListener != null) {
            mAclListener.onPreExecute(mMode, mAclRuleId);
        } else if (mProgress != null) {
            mProgress.show();
        }
    }


    @Override
    protected Exception doInBackground(Void... params) {
        try {
            // This blocking network call runs on the worker thread. A null service means no
            // request is made and the task reports success.
            service = mCalendarApi.getServiceAndToken(mContext.get(), mCalendarModel.getAccountName(), mCalendarModel.getAccountType());

            if (service != null) {
                // Each branch fills the field onPostExecute reads for that mode. Mode 4 lists
                // again after deleting so the listener receives the updated ACL.
                switch (mMode) {
                    case 1: // create calendar
                        mCreatedCalendar = createCalendar();
                        break;
                    case 2: // delete calendar
                        deleteCalendar();
                        break;
                    case 7: // update calendar
                        editCalendar();
                        break;
                    case 3: // fetch acl list
                        mFoundAcl = aclList();
                        break;
                    case 4: // delete acl rule
                        aclDelete();
                        mFoundAcl = aclList();
                        break;
                    case 5: // update acl rule
                        mReturnedAclRule = aclUpdate();
                        break;
                    case 6: // insert acl rule
                        mReturnedAclRule = aclInsert();
                        break;
                }
            }
        } catch (Exception e) {
            // On a 401, the cached token is invalidated through the mechanism matching the account
            // type, a new service is built, and the same mode runs once more. Any other exception
            // is returned unchanged to onPostExecute.
            if (e instanceof GoogleJsonResponseException && ((GoogleJsonResponseException) e).getStatusCode() == 401) {
                //Invalidate token
                try {
                    // Accounts of the app's own type go through the noos token manager, keyed by
                    // user id. Any other account with a name clears its token through Google Play
                    // services.
                    if (mCalendarModel.getAccountType() != null && mCalendarModel.getAccountType().equals("com.welmerel.bizcal.huawei")) {
                        User user = new UserManagerHelper(mContext.get()).getUserByAccount(new Account(mCalendarModel.getAccountName(), mCalendarModel.getAccountType()));
                        if (user != null) {
                            AuthComponent.Companion.from(mContext.get()).tokenManager().invalidateAuthToken(user.getId(), mCalendarApi.getToken());
                        }
                    } else if (mCalendarModel.getAccountName() != null){
                        GoogleAuthUtil.clearToken(mContext.get(), mCalendarApi.getToken());
                    }

                    //Renew token
                    service = mCalendarApi.getServiceAndToken(mContext.get(), mCalendarModel.getAccountName(), mCalendarModel.getAccountType());

                    //Retry the request
                    if (service != null) {
                        // Same dispatch as the first attempt. If this second attempt fails with a
                        // GoogleAuthException, IOException or AuthenticationException, that
                        // exception is logged and returned in place of the original 401.
                        switch (mMode) {
                            case 1:
                                mCreatedCalendar = createCalendar();
                                break;
                            case 2:
                                deleteCalendar();
                                break;
                            case 7:
                                editCalendar();
                                break;
                            case 3:
                                mFoundAcl = aclList();
                                break;
                            case 4:
                                aclDelete();
                                mFoundAcl = aclList();
                                break;
                            case 5:
                                mReturnedAclRule = aclUpdate();
                                break;
                            case 6:
                                mReturnedAclRule = aclInsert();
                                break;
                        }
                        return null;
                    }
                } catch (GoogleAuthException e1) {
                    LogUtil.logException(e1);
                    return e1;
                } catch (IOException e1) {
                    LogUtil.logException(e1);
                    return e1;
                } catch (AuthenticationException e1) {
                    LogUtil.logException(e1);
                    return e1;
                }
            }
            // Reached for non-401 errors, and also when the renewed service is null.
            return e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Exception exception) {
        // Dismissed on both success and failure.
        if (mProgress != null) {
            mProgress.dismiss();
        }

        if (exception != null) {
            int dialogMode = 0;
            // handleException shows any toast itself and returns a string resource id for the ACL
            // listener, or 0 when the listener has nothing to display.
            dialogMode = handleException(exception);
            if (mAclListener != null) {
                mAclListener.onError(exception, mMode, mNewAclRule, dialogMode);
            }
        } else {

            switch (mMode) {
                case 1:
                    // Mode 1 hands the created list entry to the listener, then registers the
                    // observer that waits for the calendar to arrive through sync.
                    if (mOnCalendarCreatedListener != null) {
                        mOnCalendarCreatedListener.onCalendarCreated(mCreatedCalendar);
                    }
                    FlurryUtil.sendEvent("Action", "Create Calendar", "Calendar created successfully via google api");
                    mCalendarAlreadyUpdated = false;
                    if(PermissionGroupHelper.hasCalendarPermission(mContext.get())) {
                        mContext.get().getContentResolver().registerContentObserver(CalendarContract.Calendars.CONTENT_URI, true, mObserver);
                    }
                    Toast.makeText(mContext.get(), R.string.starting_calendar_sync, Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(mContext.get(), R.string.starting_sync, Toast.LENGTH_LONG).show();
                    // After deletion, Drive-attachment sync is stored as off for the removed
                    // calendar's owner account.
                    CalendarModel.storeSynchronizeGoogleDriveAttachments(mContext.get(), mCalendarModel.getOwnerAccount(), false);
                    break;
                case 7:
                    mCalendarAlreadyUpdated = false;
                    if(PermissionGroupHelper.hasCalendarPermission(mContext.get())) {
                        mContext.get().getContentResolver().registerContentObserver(CalendarContract.Calendars.CONTENT_URI, true, mObserver);
                    }
                    Toast.makeText(mContext.get(), R.string.starting_calendar_sync, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }

            // Any successful call records that the account, with its sync suffix stripped, has
            // granted Calendar API access.
            AttachmentUserUtil.updateAccountsGrantedCalendarApiAccessSharedPrefs(mContext.get(), UserManagerHelper.getSyncAccountNameWithoutSuffix(mCalendarModel.getAccountName()), true);
            if (mAclListener != null) {
                mAclListener.onPostExecute(mMode, mAclRuleId, mFoundAcl, mReturnedAclRule);
            }

            // Every successful mode except the read-only ACL listing starts a manual sync so local
            // data picks up the change.
            if (mMode != 3) {
                SyncUtil.startManualSync(false, mContext.get());
            }
        }
    }

    /**
     * Maps an exception to UI feedback. It returns 0 when an authorization screen was launched,
     * when a toast already covered the error, or when nothing applies; otherwise it returns a
     * string id. Example: mode 4 with UnknownHostException returns R.string.request_failed, while
     * mode 1 with the same error shows a toast and returns 0.
     */
    private int handleException(Exception exception) {
        // A creation listener always hears of failure as null, whatever the mode.
        if (mOnCalendarCreatedListener != null) {
            mOnCalendarCreatedListener.onCalendarCreated(null);
        }

        if (exception != null) {
            // request code used when asking the user to authorize access
            int recoverableDialogMode = 0;
            // Request codes per mode for startActivityForResult. Modes outside 1–7 keep 0 and skip
            // all the feedback below.
            switch (mMode) {
                case 1:
                    recoverableDialogMode = 15;
                    break;
                case 2:
                    recoverableDialogMode = 16;
                    break;
                case 7:
                    recoverableDialogMode = 17;
                    break;
                case 3:
                    recoverableDialogMode = 238;
                    break;
                case 4:
                    recoverableDialogMode = -1; // -1 prevents the dialog from showing
                    break;
                case 5:
                    recoverableDialogMode = -1; // -1 prevents the dialog from showing
                    break;
                case 6:
                    recoverableDialogMode = -1; // -1 prevents the dialog from showing
                    break;
            }

            if (recoverableDialogMode != 0) {
                // With a fragment, the recoverable-auth intent is launched and the fragment's
                // result callback receives this request code. Without a fragment, the exception
                // falls to the generic branch at the end.
                if (exception instanceof UserRecoverableAuthException) {
                    if (mFragment != null) {
                        mFragment.startActivityForResult(((UserRecoverableAuthException) exception).getIntent(),
                                recoverableDialogMode);
                        return 0;
                    }
                }
                // For offline errors, modes 1 and 7 show a toast and return 0; the other modes
                // return the message id for the listener to display.
                if (exception instanceof UnknownHostException && mContext.get() != null) {
                    if (mMode == 1) {
                        Toast.makeText(mContext.get(), R.string.connect_to_create_calendar, Toast.LENGTH_LONG).show();
                    } else if (mMode == 7) {
                        Toast.makeText(mContext.get(), R.string.request_failed, Toast.LENGTH_LONG).show();
                    } else {
                        return R.string.request_failed;
                    }
                } else if (exception instanceof HttpResponseException && ((HttpResponseException) exception).getStatusCode() == 403) {
                    // A 403 while listing the ACL is shown inside the share dialog and returns 0.
                    // In any other mode, mode 1 shows a generic-failure toast, mode 2 a
                    // deletion-not-allowed toast, and the deletion-not-allowed id is returned.
                    if (recoverableDialogMode == 238) {
                        ((CalendarShareDialogFragment) mFragment).setErrorMessageToView(0);
                    } else {
                        if (mMode == 1) {
                            Toast.makeText(mContext.get(), R.string.request_failed, Toast.LENGTH_LONG).show();
                        } else if (mMode == 2) {
                            Toast.makeText(mContext.get(), R.string.request_failed_deletion_not_allowed, Toast.LENGTH_LONG).show();
                        }
                        return R.string.request_failed_deletion_not_allowed;
                    }
                } else if (mContext.get() != null) {
                    if (mMode == 1 || mMode == 2) {
                        Toast.makeText(mContext.get(), R.string.request_failed, Toast.LENGTH_LONG).show();
                    }
                    return R.string.request_failed;
                }
            }
        }
        return 0;
    }

    /**
     * Null for ACL tasks or when no fragment was given.
     */
    ProgressDialog getProgressDialog() {
        return mProgress;
    }

    /**
     * Inserts a calendar with the model's name and time zone, then reads back its calendar-list
     * entry. It patches that entry with the model's color and selection, then fetches the palette
     * to find the background of the colorId the server assigned.
     */
    private CalendarListEntry createCalendar() throws IOException {
        com.google.api.services.calendar.model.Calendar calendar = new com.google.api.services.calendar.model.Calendar();
        calendar.setSummary(mCalendarModel.getName());
        calendar.setTimeZone(mCalendarModel.getTimeZone());

        com.google.api.services.calendar.model.Calendar createdCalendar = service.calendars().insert(calendar).execute();

        CalendarListEntry newEntry = service.calendarList().get(createdCalendar.getId()).execute();
        // Keeps the low 24 RGB bits as six uppercase hex digits and drops the alpha byte; for
        // example, 0xFF3366CC becomes "#3366CC".
        newEntry.setBackgroundColor(String.format("#%06X", (0xFFFFFF & mCalendarModel.getOriginalColor())));
        newEntry.setSelected(true);

        // colorRgbFormat(true) makes the server write the explicit RGB background and choose the
        // nearest colorId itself.
        final CalendarListEntry updatedEntry = service.calendarList().patch(newEntry.getId(), newEntry).setColorRgbFormat(true).execute();

        Colors colors = service.colors().get().execute();
        // When no palette entry matches the colorId, mBackgroundColorFromGoogleColorId keeps its
        // previous value.
        ColorDefinition res = colors.getCalendar().get(updatedEntry.getColorId());
        if (res != null) {
            mBackgroundColorFromGoogleColorId = Color.parseColor(res.getBackground());
        }

        return updatedEntry;
    }

    /**
     * Owners delete the calendar itself; lower access levels only remove it from this user's
     * calendar list. The owner account string serves as the calendar id.
     */
    private void deleteCalendar() throws IOException {
        if (mCalendarModel.getAccessLevel() >= CalendarContract.Calendars.CAL_ACCESS_OWNER) {
            service.calendars().delete(mCalendarModel.getOwnerAccount()).execute();
        } else {
            service.calendarList().delete(mCalendarModel.getOwnerAccount()).execute();
        }
    }

    /**
     * Fetching first keeps the other calendar properties as the server has them while only the
     * summary is replaced. The color steps mirror createCalendar, but the patched entry is not
     * kept.
     */
    private void editCalendar() throws IOException {
        com.google.api.services.calendar.model.Calendar calendar = service.calendars().get(mCalendarModel.getOwnerAccount()).execute();
        calendar.setSummary(mCalendarModel.getName());

        com.google.api.services.calendar.model.Calendar updatedCalendar = service.calendars().update(calendar.getId(), calendar).execute();

        CalendarListEntry newEntry = service.calendarList().get(updatedCalendar.getId()).execute();
        newEntry.setBackgroundColor(String.format("#%06X", (0xFFFFFF & mCalendarModel.getOriginalColor())));
        newEntry.setSelected(true);

        final CalendarListEntry updatedEntry = service.calendarList().patch(newEntry.getId(), newEntry).setColorRgbFormat(true).execute();

        Colors colors = service.colors().get().execute();
        ColorDefinition res = colors.getCalendar().get(updatedEntry.getColorId());
        if (res != null) {
            mBackgroundColorFromGoogleColorId = Color.parseColor(res.getBackground());
        }
    }

    private Acl aclList() throws IOException {
        return service.acl().list(mCalendarModel.getOwnerAccount()).execute();
    }

    private void aclDelete() throws IOException {
        service.acl().delete(mCalendarModel.getOwnerAccount(), mAclRuleId).execute();
    }

    /**
     * Replaces the whole rule named by mAclRuleId with mNewAclRule.
     */
    private AclRule aclUpdate() throws IOException {
        return service.acl().update(mCalendarModel.getOwnerAccount(), mAclRuleId, mNewAclRule).execute();
    }

    private AclRule aclInsert() throws IOException {
        return service.acl().insert(mCalendarModel.getOwnerAccount(), mNewAclRule).execute();
    }

    /**
     * Must be set before execute; onPostExecute and handleException read it on the main thread.
     */
    void setOnCalendarCreatedListener(OnCalendarCreatedListener onCalendarCreatedListener) {
        mOnCalendarCreatedListener = onCalendarCreatedListener;
    }

    /**
     * Receives the patched entry on success and null on any failure.
     */
    public interface OnCalendarCreatedListener {
        void onCalendarCreated(CalendarListEntry updatedEntry);
    }

    /**
     * Mode-tagged callbacks. onPreExecute takes the place of the progress dialog, onError receives
     * the string id from handleException, and onPostExecute receives whichever ACL or rule the
     * mode produced.
     */
    public interface AclListener {
        void onPreExecute(int mode, String aclRuleId);
        void onError(Exception exception, int mode, AclRule aclRule, int resultId);
        void onPostExecute(int mode, String aclRuleId, Acl foundAcl, AclRule returnedAclRule);
    }
}
