/*
 * Starts GoogleCalendarAsyncTask runs that create, edit and delete calendars and that list,
 * insert, update and remove sharing rules, passing each run an operation code and the current
 * CalendarModel. That model is shared state. Methods that take a calendar store it, while the
 * no-argument save and delete and the rule unshare, update and insert methods act on the stored
 * one and do nothing when none is stored. The save and edit paths arm a one-minute timeout on a
 * Handler and cancel it from the task's created listener. Helpers build an authorised Calendar
 * client from a token fetched from Google Play Services or the noos token manager.
 */
package com.welmerel.bizcal.data.api;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.welmerel.bizcal.data.api.acl.AclRole;
import com.welmerel.bizcal.data.api.acl.AclScopeType;
import com.welmerel.bizcal.data.api.acl.AclUser;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.sync.noos.UserManagerHelper;
import com.welmerel.bizcal.huawei.R;
import com.dorderex.noos.auth.AuthenticationException;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;
import com.dorderex.noos.auth.android.AuthComponent;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.Acl;
import com.google.api.services.calendar.model.AclRule;

import java.io.IOException;
import java.util.ArrayList;

public class GoogleCalendarApi {
    private final Fragment mFragment;
    /**
     * Replaced on every prepareTimeoutTask call, so only the latest timeout can be cancelled
     * through this field. removeCallbacksAndMessages(null) clears everything posted to it.
     */
    Handler mTimeoutHandler;
    /**
     * Holds only the latest save or edit task, which is what the timeout checks. Delete and rule
     * tasks are never stored here.
     */
    private GoogleCalendarAsyncTask mCalendarTask;
    private final Context mContext;

    /**
     * Set by every method that takes a calendar. The rule methods without a calendar argument send
     * their task to whatever calendar was stored last.
     */
    private CalendarModel mCalendarModel;

    /**
     * Last token fetched by getServiceAndToken. It is exposed so
     * GetGoogleCalendarApiAccessAsyncTask can clear it after a 401.
     */
    private String mToken;

    /**
     * These two fields carry the sharing request from saveCalendarAndShareWithUsers into its
     * created listener, which runs after the task finishes.
     */
    private AclRole mCreateCalendarAclRole;
    private ArrayList<AclUser> mCreateCalendarUsersToShareNewCalendarWith;

    /**
     * The context is used for toasts and for every task. The fragment may be null, as when the
     * access check builds this with only an activity.
     */
    public GoogleCalendarApi(Context context, Fragment fragment) {
        mContext = context;
        mFragment = fragment;
    }

    public void saveCalendar(CalendarModel calendar) {
        // A null calendar does nothing: no toast, no task and no timeout.
        if (calendar != null) {
            // Only Google and "com.welmerel.bizcal.huawei" accounts can be created. Any other type
            // gets an error toast, and no task or timeout is started.
            if (!calendar.getAccountType().equals("com.google") && !calendar.getAccountType().equals("com.welmerel.bizcal.huawei")) {
                Toast.makeText(mContext, R.string.error, Toast.LENGTH_SHORT).show();
                return;
            }

            mCalendarModel = calendar;

            // The timeout is armed before the task starts, and the created listener below clears
            // it. If the listener never runs, the timeout fires after a minute.
            prepareTimeoutTask();
            // All three save methods pass operation code 1, while editCalendar passes 7.
            mCalendarTask = new GoogleCalendarAsyncTask(mFragment, mContext, mCalendarModel, 1);
            mCalendarTask.setOnCalendarCreatedListener(calendarListEntry -> {
                if(mTimeoutHandler != null) {
                    mTimeoutHandler.removeCallbacksAndMessages(null);
                }
            });
            mCalendarTask.execute();
        }
    }

    /**
     * Saves a new calendar and shares it with other users
     *
     * @param calendar the calendar to be saved
     * @param aclRole the permissions the other ACL users should have to the newly created calendar
     * @param aclUsers the list of users the calendar should be shared with
     */
    public void saveCalendarAndShareWithUsers(CalendarModel calendar, AclRole aclRole,
                                              ArrayList<AclUser> aclUsers) {

        if (calendar != null) {
            if (!calendar.getAccountType().equals("com.google") && !calendar.getAccountType().equals("com.welmerel.bizcal.huawei")) {
                Toast.makeText(mContext, R.string.error, Toast.LENGTH_SHORT).show();
                return;
            }

            mCalendarModel = calendar;

            mCreateCalendarAclRole = aclRole;
            mCreateCalendarUsersToShareNewCalendarWith = aclUsers;
            prepareTimeoutTask();
            mCalendarTask = new GoogleCalendarAsyncTask(mFragment, mContext, mCalendarModel, 1);
            mCalendarTask.setOnCalendarCreatedListener(calendarListEntry -> {
                // Sharing runs only when the task returned an entry and at least one user was
                // given. Otherwise the timeout is cancelled at once in the else branch.
                if (calendarListEntry != null && mCreateCalendarUsersToShareNewCalendarWith != null && mCreateCalendarUsersToShareNewCalendarWith.size() > 0) {
                    //store the id of the newly created calendar
                    mCalendarModel.setOwnerAccount(calendarListEntry.getId());

                    //make sure role is set in user objects (relevant in case there is more than one user)
                    for (AclUser aclUser : mCreateCalendarUsersToShareNewCalendarWith) {
                        // Every user gets the one role passed in, whatever role each user object
                        // held before.
                        aclUser.setAclRole(mCreateCalendarAclRole);
                    }

                    //share the new calendar with each user, the last insert stops the timeout
                    for (int i = 0; i < mCreateCalendarUsersToShareNewCalendarWith.size(); i++) {
                        // Each rule is scoped as a user rule whose value is that user's email, and
                        // each is inserted as its own task against mCalendarModel.
                        AclRule rule = mCreateCalendarUsersToShareNewCalendarWith.get(i).getAclRule();
                        AclRule.Scope scope = new AclRule.Scope();
                        scope.setType(AclScopeType.USER.toString());
                        scope.setValue(mCreateCalendarUsersToShareNewCalendarWith.get(i).getEmail());
                        rule.setScope(scope);
                        // Only the last user's insert carries a listener that stops the timeout.
                        // For three users, indexes 0 and 1 get a null listener and index 2 gets
                        // the listener, whether it succeeds or fails. The inserts run as separate
                        // tasks, so earlier ones may still be running when it finishes.
                        if (i == mCreateCalendarUsersToShareNewCalendarWith.size() - 1) {
                            this.aclRuleInsert(rule, new GoogleCalendarAsyncTask.AclListener() {
                                @Override
                                public void onPreExecute(int type, String calendarId) {
                                    // Nothing to do here
                                }

                                @Override
                                public void onPostExecute(int type, String calendarId, final Acl acl, AclRule rule) {
                                    if(mTimeoutHandler != null) {
                                        mTimeoutHandler.removeCallbacksAndMessages(null);
                                    }
                                }

                                @Override
                                public void onError(final Exception exception, final int type, final AclRule rule, final int resultHashCode) {
                                    if(mTimeoutHandler != null) {
                                        mTimeoutHandler.removeCallbacksAndMessages(null);
                                    }

                                }
                            });
                        } else {
                            aclRuleInsert(rule, null);
                        }
                    }
                } else {
                    if(mTimeoutHandler != null) {
                        mTimeoutHandler.removeCallbacksAndMessages(null);
                    }
                }
            });
            mCalendarTask.execute();
        }
    }

    /**
     * Re-saves the stored model. Unlike the argument version, it throws for any non-Google
     * account, including the noos type.
     */
    public void saveCalendar() {
        if (mCalendarModel != null) {
            if (!mCalendarModel.getAccountType().equals("com.google")) {
                throw new IllegalStateException("should never be called for non google type calendars");
            }

            prepareTimeoutTask();
            mCalendarTask = new GoogleCalendarAsyncTask(mFragment, mContext, mCalendarModel, 1);
            mCalendarTask.setOnCalendarCreatedListener(calendarListEntry -> {
                if(mTimeoutHandler != null) {
                    mTimeoutHandler.removeCallbacksAndMessages(null);
                }
            });
            mCalendarTask.execute();
        }
    }

    /**
     * Operation code 7 marks an edit. The timeout is armed before the model is replaced, and the
     * created listener cancels it when the task finishes.
     */
    public void editCalendar(CalendarModel calendar) {
        if (calendar != null) {
            if (!calendar.getAccountType().equals("com.google")) {
                throw new IllegalStateException("should never be called for non google type calendars");
            }

            prepareTimeoutTask();
            mCalendarModel = calendar;
            mCalendarTask = new GoogleCalendarAsyncTask(mFragment, mContext, mCalendarModel, 7);
            mCalendarTask.setOnCalendarCreatedListener(calendarListEntry -> {
                if(mTimeoutHandler != null) {
                    mTimeoutHandler.removeCallbacksAndMessages(null);
                }
            });
            mCalendarTask.execute();
        }
    }

    /**
     * Deletion arms no timeout and sets no listener. A calendar with an empty account name is
     * stored but no task starts.
     */
    public void deleteCalendar(CalendarModel calendar) {
        if (calendar != null) {
            if (!calendar.getAccountType().equals("com.google")) {
                throw new IllegalStateException("should never be called for non google type calendars");
            }

            mCalendarModel = calendar;
            if (!TextUtils.isEmpty(mCalendarModel.getAccountName())) {
                new GoogleCalendarAsyncTask(mFragment, mContext, mCalendarModel, 2).execute();
            }
        }
    }

    public void deleteCalendar() {
        if (mCalendarModel != null) {
            if (!mCalendarModel.getAccountType().equals("com.google")) {
                throw new IllegalStateException("should never be called for non google type calendars");
            }

            if (!TextUtils.isEmpty(mCalendarModel.getAccountName())) {
                new GoogleCalendarAsyncTask(mFragment, mContext, mCalendarModel, 2).execute();
            }
        }
    }

    /**
     * Also stores the calendar, so later unshare, update and insert calls target it. Both Google
     * and noos account types are allowed here.
     */
    public void aclRuleList(CalendarModel calendar, final GoogleCalendarAsyncTask.AclListener listener) {
        if (calendar != null) {
            if (!calendar.getAccountType().equals("com.google") && !calendar.getAccountType().equals("com.welmerel.bizcal.huawei")) {
                throw new IllegalStateException("should never be called for non google type calendars");
            }

            mCalendarModel = calendar;
            if (!TextUtils.isEmpty(mCalendarModel.getAccountName())) {
                // Listing needs no rule id or rule, so both are passed as null.
                new GoogleCalendarAsyncTask(mFragment, mContext, mCalendarModel, null, null, 3, listener).execute();
            }
        }
    }

    /**
     * Needs an earlier call that stored a calendar. Without one nothing runs and the listener is
     * never called.
     */
    public void aclRuleUnshare(String ruleId, final GoogleCalendarAsyncTask.AclListener listener) {
        if (mCalendarModel != null) {
            if (!mCalendarModel.getAccountType().equals("com.google") && !mCalendarModel.getAccountType().equals("com.welmerel.bizcal.huawei")) {
                throw new IllegalStateException("should never be called for non google type calendars");
            }
            new GoogleCalendarAsyncTask(mFragment, mContext, mCalendarModel, ruleId, null, 4, listener).execute();
        }
    }

    /**
     * Sends the given rule id and rule together under operation code 5, against the stored
     * calendar.
     */
    public void aclRuleUpdate(String ruleId, AclRule rule, final GoogleCalendarAsyncTask.AclListener listener) {
        if (mCalendarModel != null) {
            if (!mCalendarModel.getAccountType().equals("com.google") && !mCalendarModel.getAccountType().equals("com.welmerel.bizcal.huawei")) {
                throw new IllegalStateException("should never be called for non google type calendars");
            }
            new GoogleCalendarAsyncTask(mFragment, mContext, mCalendarModel, ruleId, rule, 5, listener).execute();

        }
    }

    /**
     * The rule id is null because the server assigns it on insert.
     */
    public void aclRuleInsert(AclRule rule, final GoogleCalendarAsyncTask.AclListener listener) {
        if (mCalendarModel != null) {
            if (!mCalendarModel.getAccountType().equals("com.google") && !mCalendarModel.getAccountType().equals("com.welmerel.bizcal.huawei")) {
                throw new IllegalStateException("should never be called for non google type calendars");
            }
            new GoogleCalendarAsyncTask(mFragment, mContext, mCalendarModel, null, rule, 6, listener).execute();
        }
    }

    /**
     * Sets up a "timeout counter": if the calendar task is still running after 60 seconds, a message
     * is shown and the progress dialog is dismissed
     */
    private void prepareTimeoutTask() {
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread with a Looper, normally the UI thread.
        mTimeoutHandler = new Handler();
        mTimeoutHandler.postDelayed(() -> {
            // After 60000 ms it acts only if the latest task is still running. The task itself is
            // not cancelled; only the toast is shown and the progress dialog dismissed.
            if (mCalendarTask != null && mCalendarTask.getStatus() == AsyncTask.Status.RUNNING) {
                if (mContext != null) {
                    Toast.makeText(mContext, R.string.no_answer_keep_trying, Toast.LENGTH_LONG).show();
                }
                if (mCalendarTask.getProgressDialog() != null) {
                    mCalendarTask.getProgressDialog().dismiss();
                }
            }
        }, DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * A null context returns null without fetching a token.
     */
    public Calendar getServiceAndToken(Context context, String accountName, String accountType) throws IOException, AuthenticationException, GoogleAuthException {
        if(context != null) {
            // For "com.welmerel.bizcal.huawei" accounts the token comes from the noos token
            // manager. If no user matches the account, mToken keeps whatever value it had before.
            if(accountType != null && accountType.equals("com.welmerel.bizcal.huawei")) {
                UserManagerHelper userManagerHelper = new UserManagerHelper(context);
                User user = userManagerHelper.getUserByAccount(new Account(accountName, accountType));
                if(user != null) {
                    mToken = AuthComponent.Companion.from(context).tokenManager().authToken(user.getId(), UserService.GOOGLE_CALENDAR);
                }
            } else if (accountName != null) {
                // Requests an OAuth2 token for the full calendar scope. Play Services throws
                // UserRecoverableAuthException when the user has not yet agreed, which the access
                // check turns into a consent screen.
                mToken = GoogleAuthUtil.getToken(context, new Account(accountName,"com.google"), "oauth2:https://www.googleapis.com/auth/calendar");
            }
            return getService(mToken);
        }

        return null;
    }

    /**
     * Google-only variant. A null context or an empty account name returns null, and any other
     * name always replaces mToken.
     */
    public Calendar getServiceAndToken(Context context, String accountName) throws IOException, GoogleAuthException {

        if(context != null && !TextUtils.isEmpty(accountName)) {
            mToken = GoogleAuthUtil.getToken(context, new Account(accountName,"com.google"), "oauth2:https://www.googleapis.com/auth/calendar");
            return getService(mToken);
        }

        return null;
    }

    /**
     * Builds a new client on every call. The token is set only as an access token, so an expired
     * token shows up as a 401 on the request. The setting noos.google.url (a system property) may
     * name another server.
     */
    public static Calendar getService(String token) {
        // A null or empty token yields no client, so callers get null back instead of an
        // unauthorised client.
        if (!TextUtils.isEmpty(token)) {
            HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
            GsonFactory jsonFactory = GsonFactory.getDefaultInstance();
            GoogleCredential cred = new GoogleCredential();
            cred.setAccessToken(token);
            return new Calendar.Builder(httpTransport, jsonFactory, cred)
                    .setApplicationName("com.welmerel.bizcal.huawei/2.41.2 Huawei")
                    .setRootUrl(System.getProperty("noos.google.url", Calendar.DEFAULT_ROOT_URL))
                    .build();
        }
        return null;
    }

    public String getToken() {
        return mToken;
    }

    /**
     * Checks to see if access to the Google Calendar API has been granted. This will trigger Google
     * Play Services to automatically deal with granting access to the API if the parameter is false.
     *
     * @param activity the calling activity (needed for Google Play Services)
     * @param fragment the calling fragment (needed for Google Play Services)
     * @param accountName what account to check access for (and request access)
     * @param accountType the type of the account
     * @param checkWithoutDialog don't show access dialog box if true
     *
     * @see GetGoogleCalendarApiAccessAsyncTask
     */
    public void getGoogleCalendarApiAccess(Activity activity, Fragment fragment,
                                           String accountName, String accountType,
                                           boolean checkWithoutDialog) {
        // Returns nothing; the task itself reports the outcome through shared preferences, the
        // attachment card, the consent screen or a toast.
        new GetGoogleCalendarApiAccessAsyncTask(activity, fragment, accountName, accountType, checkWithoutDialog).execute();
    }
}
