/*
 * Lets an activity add accounts, grant extra services to accounts it already has, re-authenticate
 * them and remove them or some of their services. Each flow starts an external sign-in or
 * confirmation activity with its own request code. It also saves the request type, user id and
 * services in the UserServiceViewModel, and stores the caller's listener in a field. The result
 * comes back through onActivityResult, which finishes the work with UserManagerHelper and enables
 * automatic calendar and task sync. It then notifies the saved listener. The users LiveData
 * observer checks each update and opens the re-authentication dialog for the first account that
 * needs it.
 */
package com.welmerel.bizcal.ui.noos;

import android.accounts.Account;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.BizCalApplication;
import com.welmerel.bizcal.data.googleplay.GoogleAvailability;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.data.sync.AccountsChangedReceiver;
import com.welmerel.bizcal.data.sync.DeleteUnusedDataJobIntentService;
import com.welmerel.bizcal.data.sync.noos.UserManagerHelper;
import com.welmerel.bizcal.data.sync.noos.UserServiceViewModel;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseActivity;
import com.welmerel.bizcal.ui.attachments.AttachmentActivity;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.MessageDialogFragment;
import com.welmerel.bizcal.ui.noos.authlistener.OnAccountReAuthenticatedListener;
import com.welmerel.bizcal.ui.noos.authlistener.OnAccountRevokedListener;
import com.welmerel.bizcal.ui.noos.authlistener.OnServiceAuthenticatedListener;
import com.welmerel.bizcal.ui.noos.authlistener.OnServiceAuthenticatedResultListener;
import com.welmerel.bizcal.ui.noos.authlistener.OnServiceRevokedListener;
import com.welmerel.bizcal.ui.noos.authlistener.OnUserAddedListener;
import com.welmerel.bizcal.ui.noos.dialog.AuthUserServiceDialogCancelledListener;
import com.welmerel.bizcal.ui.noos.dialog.AuthUserServiceDialogFragment;
import com.welmerel.bizcal.ui.noos.dialog.AuthUserServiceDialogSkippedListener;
import com.welmerel.bizcal.ui.noos.dialog.ChooseExistingUserDialogFragment;
import com.welmerel.bizcal.ui.noos.dialog.ChooseExistingUserDialogListener;
import com.welmerel.bizcal.ui.noos.dialog.ReAuthUserServiceDialogClickedListener;
import com.welmerel.bizcal.ui.noos.dialog.ReAuthUserServiceDialogFragment;
import com.welmerel.bizcal.util.SyncUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;
import com.dorderex.noos.auth.UserType;
import com.dorderex.noos.auth.android.AddNewUserError;
import com.dorderex.noos.auth.android.AddNewUserResult;
import com.dorderex.noos.auth.android.AddNewUserSuccess;
import com.dorderex.noos.auth.android.AuthenticateError;
import com.dorderex.noos.auth.android.AuthenticateResult;
import com.dorderex.noos.auth.android.AuthenticateSuccess;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base activity to add, remove or re-authenticate user services.
 */
public abstract class BaseAuthActivity extends BaseActivity implements ReAuthUserServiceDialogClickedListener, OnAccountReAuthenticatedListener, Observer<List<User>> {

    /**
     * Request codes that tell onActivityResult which flow a result belongs to; they must differ
     * from each other and from codes used by subclasses, because unmatched codes are passed to the
     * superclass.
     */
    private static final int REQ_ADD_USER = 28888;
    private static final int REQ_ADD_USER_RESULT = 28889;
    private static final int REQ_REMOVE_USER = 27757;
    private static final int REQ_DELETE_SERVICE = 27758;

    /**
     * Extra keys read from the Intent that DialogActivity returns: EXTRA_CHOICE holds the confirm
     * flag, and the two value keys hold the ids and JSON that were handed to DialogActivity.open.
     */
    private static final String EXTRA_CHOICE = "choice";
    private static final String STRING_VALUE_1 = "untouched_value_1";
    private static final String STRING_VALUE_2 = "untouched_value_2";

    /**
     * Sync authority under which the automatic-sync flag for events is read and written; task sync
     * uses TasksContract.AUTHORITY instead.
     */
    private static final String CALENDAR_AUTHORITY = "com.android.calendar";

    /**
     * Copied from the application in onCreate; it stays null if the application is not a
     * BizCalApplication, and showAddUserDialog reads it for Google services.
     */
    public GoogleAvailability mGoogleAvailability;

    public UserManagerHelper mUserManagerHelper;
    public UserServiceViewModel mUserServiceViewModel;
    /**
     * References to the dialogs currently on screen, kept so that result callbacks can dismiss
     * them; onCreate looks them up again by tag after the activity is recreated.
     */
    private AuthUserServiceDialogFragment mAuthUserServiceDialogFragment;
    private ReAuthUserServiceDialogFragment mReAuthUserServiceDialogFragment;

    /**
     * Callbacks of the flow in progress; each starter method overwrites the matching field, so
     * only the most recent caller of each kind is notified.
     */
    OnUserAddedListener mOnUserAddedListener;
    private OnAccountReAuthenticatedListener mOnAccountReAuthenticatedListener;
    private OnServiceAuthenticatedListener mOnServiceAuthenticatedListener;
    private OnServiceAuthenticatedResultListener mOnServiceAuthenticatedResultListener;
    private OnAccountRevokedListener mOnAccountRevokedListener;
    private OnServiceRevokedListener mOnServiceRevokedListener;

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getApplication() != null && getApplication() instanceof BizCalApplication) {
            BizCalApplication mainBizCalApplication = (BizCalApplication) getApplication();
            if (mainBizCalApplication != null) {
                mGoogleAvailability = mainBizCalApplication.mGoogleAvailability;
            }
        }

        // The ViewModel keeps the request parameters while an external sign-in activity is in
        // front, so the values still exist when the result arrives after a configuration change.
        mUserServiceViewModel = ViewModelProviders.of(this).get(UserServiceViewModel.class);
        mUserManagerHelper = new UserManagerHelper(this);

        // After recreation the dialog fragments are restored by the FragmentManager, and these
        // fields would otherwise be null, so results could not dismiss them.
        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            mAuthUserServiceDialogFragment = (AuthUserServiceDialogFragment) fragmentManager.findFragmentByTag(AuthUserServiceDialogFragment.TAG);
            mReAuthUserServiceDialogFragment = (ReAuthUserServiceDialogFragment) fragmentManager.findFragmentByTag(ReAuthUserServiceDialogFragment.TAG);
        }
    }

    /**
     * Registers this activity as the observer of the users LiveData. Removing existing observers
     * first means repeated calls do not add a second registration and fire onChanged twice.
     */
    public void setUsersChangedListener() {
        if (mUserServiceViewModel != null && mUserServiceViewModel.getUsersLiveData() != null) {
            mUserServiceViewModel.getUsersLiveData().removeObservers(this);
            mUserServiceViewModel.getUsersLiveData().observe(this, this);
        }
    }

    @Override
    public void onChanged(List<User> users) {
        // Task and attachment user lists are reloaded on every change, before any early return, so
        // they follow additions and removals even when no re-authentication check runs.
        mUserServiceViewModel.loadTaskUsers(null);
        mUserServiceViewModel.loadAttachmentUsers(null);

        // Check if a user needs re-authentication:
        // skipped in the AttachmentActivity and while a re-authentication listener is set.
        if (users == null || users.size() <= 0 || this instanceof AttachmentActivity) {
            return;
        }

        // Stops at the first user that needs re-authentication, so at most one dialog is opened
        // per change. The next one is found on a later update.
        User userNeedingReAuth = null;
        for (User user : users) {
            boolean needsReAuth = false;
            // Only Dropbox and the two Google types are checked; any other type, such as
            // MICROSOFT_OPEN_ID, leaves needsReAuth false. For Google the checks run in the order
            // calendar, tasks, drive and stop at the first service that needs it.
            switch (user.getType()) {
                case DROPBOX:
                    if (user.hasAccessTo(UserService.DROPBOX_FULL)) {
                        needsReAuth = user.needsReAuthentication(UserService.DROPBOX_FULL);
                    }
                    break;
                case GOOGLE_OPEN_ID:
                case GOOGLE_PLAY_SERVICES:
                    if (user.hasAccessTo(UserService.GOOGLE_CALENDAR)) {
                        needsReAuth = user.needsReAuthentication(UserService.GOOGLE_CALENDAR);
                    }
                    if (!needsReAuth && user.hasAccessTo(UserService.GOOGLE_TASKS)) {
                        needsReAuth = user.needsReAuthentication(UserService.GOOGLE_TASKS);
                    }
                    if (!needsReAuth && user.hasAccessTo(UserService.GOOGLE_DRIVE)) {
                        needsReAuth = user.needsReAuthentication(UserService.GOOGLE_DRIVE);
                    }
                    break;
            }
            if (needsReAuth) {
                userNeedingReAuth = user;
                break;
            }
        }

        // A non-null listener means a re-authentication flow is still open. It is cleared only on
        // success or account deletion, not when the dialog closes without action. Passing this
        // makes this activity the listener until then.
        if (userNeedingReAuth != null) {
            if (mOnAccountReAuthenticatedListener == null) {
                showReAuthenticateUserServiceDialog(userNeedingReAuth, this);
            }
        }
    }

    /**
     * Finishes a successful add. It reads the services saved by setRequestParams to decide which
     * user lists to refresh. For attachment services it also stores the user as both the default
     * and the upload user, with the default upload folder keyed by the user id.
     */
    private void onUserAddedSuccess(final User user) {
        Set<UserService> services = mUserServiceViewModel.getRequestUserServices();

        if (mAuthUserServiceDialogFragment != null) {
            // Resets the progress countdown and lets the add dialog close on its own after a delay
            // instead of closing at once.
            mAuthUserServiceDialogFragment.resetProgressBarCountdown();
            mAuthUserServiceDialogFragment.dismissDialogAfterDelay();
        }

        // For example, a request for GOOGLE_TASKS reloads the task users, while a request for
        // GOOGLE_CALENDAR alone triggers neither branch.
        if (services.contains(UserService.GOOGLE_TASKS) || services.contains(UserService.MICROSOFT_TASKS)) {
            mUserServiceViewModel.loadTaskUsers(user);
        }

        if (services.contains(UserService.GOOGLE_DRIVE) || services.contains(UserService.MICROSOFT_ONE_DRIVE) || services.contains(UserService.DROPBOX_FULL)) {
            String userJson = Util.getGson().toJson(user);
            SettingsHelper.Attachments.setDefaultUser(this, userJson);
            SettingsHelper.Attachments.setDefaultUploadUser(this, userJson);
            SettingsHelper.Attachments.setUploadFolderPathForAccount(this, Util.getGson().toJson(BaseUtil.getDefaultUploadFolderCfd()), user.getId());
            mUserServiceViewModel.loadAttachmentUsers(user);
        }

        if (mOnUserAddedListener != null) {
            mOnUserAddedListener.onUserAddedSuccess(user);
        }
    }

    /**
     * Unlike success, failure closes the add dialog at once; dismissAllowingStateLoss lets this
     * run from an asynchronous callback after the state has been saved.
     */
    private void onUserAddedFailure() {
        if (mAuthUserServiceDialogFragment != null) {
            mAuthUserServiceDialogFragment.dismissAllowingStateLoss();
        }

        if (mOnUserAddedListener != null) {
            mOnUserAddedListener.onUserAddedFailure();
        }
    }

    /**
     * Used when this activity is its own re-authentication listener, as in onChanged. Clearing the
     * field lets onChanged open a dialog again for the next account that needs it.
     */
    @Override
    public void onUserReAuthenticatedSuccess(User user) {
        BaseUtil.showExtendedSnackbar(this, getString(R.string.googlesync_account_reauthenticated), Snackbar.LENGTH_SHORT);
        mOnAccountReAuthenticatedListener = null;
    }

    @Override
    public void onUserReAuthenticatedFailure() {
        BaseUtil.showExtendedSnackbar(this, getString(R.string.failure_try_again), Snackbar.LENGTH_SHORT);
    }

    /**
     * Clearing the listener here also ends the open flow, so the next users update can prompt
     * again.
     */
    @Override
    public void onAccountDeleted(User user) {
        BaseUtil.showExtendedSnackbar(this, getString(R.string.account_removed), Snackbar.LENGTH_SHORT);
        mOnAccountReAuthenticatedListener = null;
    }

    @Override
    public void onUserDidNothing() {
        // dialog has been closed without an action - but there is nothing we have to do
    }

    /**
     * Forwards to the re-auth listener; when that listener is this activity, the call ends in
     * onUserDidNothing and the field stays set.
     */
    @Override
    public void onDialogClosedWithoutAction() {
        if (mOnAccountReAuthenticatedListener != null) {
            mOnAccountReAuthenticatedListener.onUserDidNothing();
        }
    }

    /**
     * Re-authenticates exactly the services the user currently needs. The null listeners also
     * clear any callbacks left from an earlier authenticateAccountService call.
     */
    @Override
    public void onReAuthenticateClicked(final User user) {
        authenticateAccountService(user, user.getNeedsReAuthentication(), null, null);
    }

    /**
     * Removes a single service only when exactly one is requested and the user has more than one.
     * Example: a user with calendar and tasks and the array [GOOGLE_TASKS] loses only tasks. A
     * user holding just one service has the whole account deleted.
     */
    @Override
    public void onRemoveAccountClicked(final User user, UserService[] allIncludedServices) {
        if (allIncludedServices != null && allIncludedServices.length == 1 && user.getServices().size() > 1) {
            // delete only one service
            showRevokeAccountServiceDialog(user, allIncludedServices, (userId, userServices) -> {
                // The re-auth dialog closes only after the removal is confirmed, so backing out of
                // the confirmation leaves it open.
                if (mReAuthUserServiceDialogFragment != null) {
                    mReAuthUserServiceDialogFragment.dismiss(true);
                }

                if (mOnAccountReAuthenticatedListener != null) {
                    mOnAccountReAuthenticatedListener.onAccountDeleted(user);
                }
            });
        } else {
            // delete whole account
            showDeleteAccountDialog(user, new OnAccountRevokedListener() {
                @Override
                public void onAccountRevoked(String userId) {
                    if (mReAuthUserServiceDialogFragment != null) {
                        mReAuthUserServiceDialogFragment.dismiss(true);
                    }

                    if (mOnAccountReAuthenticatedListener != null) {
                        mOnAccountReAuthenticatedListener.onAccountDeleted(user);
                    }
                }

                @Override
                public void onAccountRevokedCancelled(String userId) {
                    // showDeleteAccountDialog opens a separate confirmation activity, so the
                    // re-authentication dialog is shown again when the user declines. The user is
                    // looked up again by id.
                    showReAuthenticateUserServiceDialog(mUserManagerHelper.getUserById(userId), BaseAuthActivity.this);
                }
            });
        }
    }

    /**
     * Closes the re-auth dialog if one is showing and reports to its listener. Both steps are
     * null-guarded, so this is harmless when the flow was an add rather than a re-authentication.
     */
    private void setOnUserReAuthenticatedSuccess(final User user) {
        if (mReAuthUserServiceDialogFragment != null) {
            mReAuthUserServiceDialogFragment.dismiss(true);
        }

        if (mOnAccountReAuthenticatedListener != null) {
            mOnAccountReAuthenticatedListener.onUserReAuthenticatedSuccess(user);
        }
    }

    private void setOnUserReAuthenticatedFailure() {
        if (mReAuthUserServiceDialogFragment != null) {
            mReAuthUserServiceDialogFragment.dismiss(true);
        }

        if (mOnAccountReAuthenticatedListener != null) {
            mOnAccountReAuthenticatedListener.onUserReAuthenticatedFailure();
        }
    }

    /**
     * Completes the flows started with startActivityForResult. Every branch that uses a Task does
     * nothing when the helper returns a null task. Any request code not listed here is passed to
     * the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_ADD_USER) {
            // Dropbox results go to the completion path even when they are not RESULT_OK. For
            // other types only RESULT_CANCELED closes the dialog; other non-OK codes are ignored.
            if ((resultCode != Activity.RESULT_OK) && mUserServiceViewModel.getRequestUserType() != UserType.DROPBOX) {
                if (resultCode == Activity.RESULT_CANCELED && mAuthUserServiceDialogFragment != null) {
                    // User cancelled selecting a new account
                    mAuthUserServiceDialogFragment.dismissAllowingStateLoss();
                    mAuthUserServiceDialogFragment.callOnCancelled();
                }
            } else {
                if (mOnUserAddedListener != null) {
                    mOnUserAddedListener.onUserAddedActivityResultOk();
                }
                // A null result Intent is replaced with an empty one so the helper always gets an
                // Intent.
                Intent result = data != null ? data : new Intent();
                Task<AddNewUserResult> task = mUserManagerHelper.addNewUserResult(mUserServiceViewModel.getRequestUserType(), mUserServiceViewModel.getRequestUserServices(), result);
                if (task != null) {
                    task.addOnCompleteListener(task1 -> {
                        if (task1.isSuccessful()) {
                            AddNewUserResult userResultResponse = task1.getResult();
                            // AddNewUserSuccess stores the new account, turns on sync for its
                            // services and finishes the add. AddNewUserError with an Intent needs
                            // another step in an external activity. That step is run under
                            // REQ_ADD_USER_RESULT with the new id saved as the request user id,
                            // because the next branch reads that id.
                            if (userResultResponse instanceof AddNewUserSuccess) {
                                String newUserId = ((AddNewUserSuccess) userResultResponse).getId();
                                Account account = mUserManagerHelper.getAccountForUser(newUserId);
                                AccountsChangedReceiver.storeNewAccount(getApplicationContext(), account);
                                User user = mUserManagerHelper.getUserById(newUserId);
                                activateSyncForUserServices(user, account);
                                onUserAddedSuccess(user);
                            } else if (userResultResponse instanceof AddNewUserError) {
                                AddNewUserError addNewUserError = (AddNewUserError) userResultResponse;
                                Intent intent = addNewUserError.getIntent();
                                if (intent != null) {
                                    setRequestParams(mUserServiceViewModel.getRequestUserType(), addNewUserError.getId(), mUserServiceViewModel.getRequestUserServices());
                                    startActivityForResult(intent, REQ_ADD_USER_RESULT);
                                } else {
                                    // An error that comes without an Intent cannot be continued,
                                    // so the add ends as a failure.
                                    onUserAddedFailure();
                                }
                            }
                        } else {
                            onUserAddedFailure();
                        }
                    });
                }
            }
        } else if (requestCode == REQ_ADD_USER_RESULT) {
            // This code is shared by the second step of an add and by re-authentication started in
            // authenticateAccountService. Both dialogs are therefore handled here, and the success
            // and failure paths notify both the add and the re-auth side.
            if ((resultCode != Activity.RESULT_OK) && mUserServiceViewModel.getRequestUserType() != UserType.DROPBOX) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    if (mAuthUserServiceDialogFragment != null) {
                        // User cancelled selecting a new account
                        mAuthUserServiceDialogFragment.dismissAllowingStateLoss();
                        mAuthUserServiceDialogFragment.callOnCancelled();
                    }

                    if (mReAuthUserServiceDialogFragment != null) {
                        // User cancelled (from waiting) after re-authenticating
                        mReAuthUserServiceDialogFragment.dismiss(false);
                    }
                }
            } else {
                Intent result = data != null ? data : new Intent();
                // Uses the request user id saved before the external activity was launched, not
                // anything in the result Intent, to finish the authentication.
                Task<AddNewUserResult> task = mUserManagerHelper.authenticateServiceResult(mUserServiceViewModel.getRequestUserId(), mUserServiceViewModel.getRequestUserServices(), result);
                if (task != null) {
                    task.addOnCompleteListener(task1 -> {
                        if (task1.isSuccessful()) {
                            // Only AddNewUserSuccess counts as success. Any other result,
                            // including null, goes to the same failure callbacks as a failed task.
                            if (task1.getResult() != null && task1.getResult() instanceof AddNewUserSuccess) {
                                final User user = mUserManagerHelper.getUserById(mUserServiceViewModel.getRequestUserId());
                                activateSyncForUserServices(user, null);
                                if (mOnServiceAuthenticatedResultListener != null) {
                                    mOnServiceAuthenticatedResultListener.onServiceAuthenticatedResultSuccess(task1, user);
                                }
                                onUserAddedSuccess(user);
                                // The user is already loaded above, so the add listener and the
                                // re-auth listener receive the same object.
                                setOnUserReAuthenticatedSuccess(user);
                            } else {
                                if (mOnServiceAuthenticatedResultListener != null) {
                                    mOnServiceAuthenticatedResultListener.onServiceAuthenticatedResultFailure(task1);
                                }
                                onUserAddedFailure();
                                setOnUserReAuthenticatedFailure();
                            }
                        } else {
                            if (mOnServiceAuthenticatedResultListener != null) {
                                mOnServiceAuthenticatedResultListener.onServiceAuthenticatedResultFailure(task1);
                            }
                            onUserAddedFailure();
                            setOnUserReAuthenticatedFailure();
                        }
                    });
                }
            }
        } else if (requestCode == REQ_REMOVE_USER) {
            // On RESULT_OK the confirm flag decides: true removes the account, false reports a
            // cancellation with the same id.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // The id handed to DialogActivity.open in showDeleteAccountDialog is expected
                    // under STRING_VALUE_1.
                    String userIdToDelete = data.getStringExtra(STRING_VALUE_1);
                    boolean choice = data.getBooleanExtra(EXTRA_CHOICE, false);
                    if (choice) {
                        if (!TextUtils.isEmpty(userIdToDelete)) {
                            // The account is looked up before removeUser and then used for both
                            // the stored-account cleanup and the data cleanup job.
                            Account account = mUserManagerHelper.getAccountForUser(userIdToDelete);
                            AccountsChangedReceiver.removeStoredAccount(this, account);
                            mUserManagerHelper.removeUser(userIdToDelete);

                            DeleteUnusedDataJobIntentService.enqueueWork(this, account);

                            if (mOnAccountRevokedListener != null) {
                                mOnAccountRevokedListener.onAccountRevoked(userIdToDelete);
                            }
                        }
                    } else {
                        if (mOnAccountRevokedListener != null) {
                            mOnAccountRevokedListener.onAccountRevokedCancelled(userIdToDelete);
                        }
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // On RESULT_CANCELED only a set confirm flag reports a cancellation; a cancel
                // without the flag notifies nobody.
                if (data != null) {
                    String userIdToDelete = data.getStringExtra(STRING_VALUE_1);
                    boolean choice = data.getBooleanExtra(EXTRA_CHOICE, false);
                    if (choice) {
                        if (mOnAccountRevokedListener != null) {
                            mOnAccountRevokedListener.onAccountRevokedCancelled(userIdToDelete);
                        }
                    }
                }
            }
        } else if (requestCode == REQ_DELETE_SERVICE) {
            // Cancelling a service removal reaches no listener; only a confirmed RESULT_OK
            // disables services.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    boolean choice = data.getBooleanExtra(EXTRA_CHOICE, false);
                    if (choice) {
                        // The order matches the extras in showRevokeAccountServiceDialog: the
                        // services JSON under STRING_VALUE_1, the user id under STRING_VALUE_2.
                        String servicesJson = data.getStringExtra(STRING_VALUE_1);

                        String userId = data.getStringExtra(STRING_VALUE_2);
                        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(servicesJson)) {
                            Account account = mUserManagerHelper.getAccountForUser(userId);
                            UserService[] services = Util.getGson().fromJson(servicesJson, UserService[].class);
                            mUserManagerHelper.disableServiceForUser(userId, services);

                            // Local cleanup is queued only when a task service is removed.
                            // Removing only calendar or file services skips it.
                            if (Arrays.asList(services).contains(UserService.GOOGLE_TASKS) || Arrays.asList(services).contains(UserService.MICROSOFT_TASKS)) {
                                DeleteUnusedDataJobIntentService.enqueueWork(this, account);
                            }
                            if (mOnServiceRevokedListener != null) {
                                mOnServiceRevokedListener.onServiceRevoked(userId, services);
                            }
                        }
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Asks the helper to authorise the given set of services for an existing user and reports
     * through the listeners stored in the fields. When sign-in UI is needed, the result arrives
     * later in onActivityResult under REQ_ADD_USER_RESULT, and only the result listener is called
     * there.
     */
    public void authenticateAccountService(final User user, Set<UserService> userServices, final OnServiceAuthenticatedListener onServiceAuthenticatedListener, final OnServiceAuthenticatedResultListener onServiceAuthenticatedResultListener) {
        // The listeners are stored in fields, not only captured, because the REQ_ADD_USER_RESULT
        // branch of onActivityResult reads them after the external activity returns.
        mOnServiceAuthenticatedListener = onServiceAuthenticatedListener;
        mOnServiceAuthenticatedResultListener = onServiceAuthenticatedResultListener;
        Task<AuthenticateResult> task = mUserManagerHelper.authenticateService(this, user.getId(), userServices);
        if (task != null) {
            task.addOnCompleteListener(task1 -> {
                if (task1.isSuccessful()) {
                    AuthenticateResult userResultResponse = task1.getResult();
                    if (userResultResponse instanceof AuthenticateSuccess) {
                        activateSyncForUserServices(user, null);
                        if (mOnServiceAuthenticatedListener != null) {
                            mOnServiceAuthenticatedListener.onServiceAuthenticatedSuccess(task1, user);
                        }
                        setOnUserReAuthenticatedSuccess(user);
                    } else if (userResultResponse instanceof AuthenticateError) {
                        Intent intent = ((AuthenticateError) userResultResponse).getIntent();
                        // The request parameters are saved before launching so the result branch
                        // can find this user and services again. Without them it would use the
                        // values of an earlier request.
                        if (intent != null) {
                            setRequestParams(user.getType(), user.getId(), userServices);
                            startActivityForResult(intent, REQ_ADD_USER_RESULT);
                        } else {
                            if (mOnServiceAuthenticatedListener != null) {
                                mOnServiceAuthenticatedListener.onServiceAuthenticatedFailure(task1, user);
                            }
                            setOnUserReAuthenticatedFailure();
                        }
                    }
                } else {
                    if (mOnServiceAuthenticatedListener != null) {
                        mOnServiceAuthenticatedListener.onServiceAuthenticatedFailure(task1, user);
                    }
                    setOnUserReAuthenticatedFailure();
                }
            });
        }
    }

    /**
     * Wraps a single service in a one-element array for the array overload.
     */
    public void showRevokeAccountServiceDialog(final User user, final UserService userService, final OnServiceRevokedListener onServiceRevokedListener) {
        showRevokeAccountServiceDialog(user, new UserService[]{userService}, onServiceRevokedListener);
    }

    /**
     * Shows a yes/no confirmation in DialogActivity. The services as JSON and the user id travel
     * as extra values, and onActivityResult reads them back under REQ_DELETE_SERVICE.
     */
    public void showRevokeAccountServiceDialog(final User user, final UserService[] userServices, final OnServiceRevokedListener onServiceRevokedListener) {
        mOnServiceRevokedListener = onServiceRevokedListener;

        Bundle args = MessageDialogFragment.createBundle(getString(R.string.remove_account),
                getString(R.string.googlesync_account_remove_account_sure),
                getString(R.string.yes),
                getString(R.string.no));
        DialogActivity.open(this, REQ_DELETE_SERVICE, MessageDialogFragment.class, args, Util.getGson().toJson(userServices), user.getId());
    }

    /**
     * Starts adding a new account for a set of services. The request user id is null because the
     * account does not exist yet. When an AddNewUserError asks for a second step, the id from that
     * error is saved.
     */
    public void addNewUser(UserType userType, HashSet<UserService> userServices, OnUserAddedListener onUserAddedListener) {
        mOnUserAddedListener = onUserAddedListener;
        setRequestParams(userType, null, userServices);
        startActivityForResult(mUserManagerHelper.addNewUser(this, userType, userServices), REQ_ADD_USER);
    }

    /**
     * Single-service form of addNewUser. It saves a one-element service set through the
     * two-argument setRequestParams.
     */
    public void addNewUser(UserType userType, UserService requestedService, OnUserAddedListener onUserAddedListener) {
        mOnUserAddedListener = onUserAddedListener;
        setRequestParams(userType, requestedService);
        startActivityForResult(mUserManagerHelper.addNewUser(this, userType, requestedService), REQ_ADD_USER);
    }

    /**
     * Returns null rather than an empty list when there is no ViewModel or no users. Callers must
     * handle both null and empty.
     */
    public List<User> getExistingUsersWithoutUserService(UserService userService) {
        List<User> usersWithoutService = null;
        if (mUserServiceViewModel != null && mUserServiceViewModel.getUsers() != null && mUserServiceViewModel.getUsers().size() > 0) {
            usersWithoutService = new ArrayList<>();
            for (User user : mUserServiceViewModel.getUsers()) {
                // Only GOOGLE_OPEN_ID and MICROSOFT_OPEN_ID users are considered, and only
                // services of the same family match. Asking for a Google service therefore never
                // returns a Microsoft user, and Dropbox returns nobody.
                if (user.getType() == UserType.GOOGLE_OPEN_ID) {
                    Account account = mUserManagerHelper.getAccountForUser(user.getId());
                    switch (userService) {
                        case GOOGLE_CALENDAR:
                            // A user is also listed when it has calendar access but automatic
                            // calendar sync is off. Example: a Google user with GOOGLE_CALENDAR
                            // access and calendar sync off is listed for GOOGLE_CALENDAR.
                            if (!user.hasAccessTo(UserService.GOOGLE_CALENDAR) || user.hasAccessTo(UserService.GOOGLE_CALENDAR) && !ContentResolver.getSyncAutomatically(account, CALENDAR_AUTHORITY)) {
                                usersWithoutService.add(user);
                            }
                            break;
                        case GOOGLE_TASKS:
                            if (!user.hasAccessTo(UserService.GOOGLE_TASKS) || user.hasAccessTo(UserService.GOOGLE_TASKS) && !ContentResolver.getSyncAutomatically(account, TasksContract.AUTHORITY)) {
                                usersWithoutService.add(user);
                            }
                            break;
                        case GOOGLE_DRIVE:
                            // File services have no sync flag, so only access is checked.
                            if (!user.hasAccessTo(UserService.GOOGLE_DRIVE)) {
                                usersWithoutService.add(user);
                            }
                            break;
                    }
                } else if (user.getType() == UserType.MICROSOFT_OPEN_ID) {
                    // Same rules as the Google branch, applied to the Microsoft services.
                    Account account = mUserManagerHelper.getAccountForUser(user.getId());
                    switch (userService) {
                        case MICROSOFT_CALENDAR:
                            if (!user.hasAccessTo(UserService.MICROSOFT_CALENDAR) || user.hasAccessTo(UserService.MICROSOFT_CALENDAR) && !ContentResolver.getSyncAutomatically(account, CALENDAR_AUTHORITY)) {
                                usersWithoutService.add(user);
                            }
                            break;
                        case MICROSOFT_TASKS:
                            if (!user.hasAccessTo(UserService.MICROSOFT_TASKS) || user.hasAccessTo(UserService.MICROSOFT_TASKS) && !ContentResolver.getSyncAutomatically(account, TasksContract.AUTHORITY)) {
                                usersWithoutService.add(user);
                            }
                            break;
                        case MICROSOFT_ONE_DRIVE:
                            if (!user.hasAccessTo(UserService.MICROSOFT_ONE_DRIVE)) {
                                usersWithoutService.add(user);
                            }
                            break;
                    }
                }
            }
        }
        return usersWithoutService;
    }

    @SuppressWarnings("ConstantConditions")
    public void chooseExistingUserWithoutUserService(UserService userService, ChooseExistingUserDialogListener chooseExistingUserDialogListener) {
        List<User> usersWithoutService = getExistingUsersWithoutUserService(userService);
        // With no candidate users the picker is skipped and onChooseOtherAccount runs directly,
        // which in showAddUserDialog starts adding a new account.
        if (usersWithoutService != null && usersWithoutService.size() > 0) {
            ChooseExistingUserDialogFragment.showDialog(this, usersWithoutService, chooseExistingUserDialogListener);
        } else {
            if (chooseExistingUserDialogListener != null) {
                chooseExistingUserDialogListener.onChooseOtherAccount();
            }
        }
    }

    /**
     * Opens the service picker for adding an account. A picked service is first offered to
     * existing accounts that lack it, and a new account is added only when none is chosen.
     */
    public void showAddUserDialog(boolean showEvents, boolean showTasks,
                                  boolean showAttachments, boolean shortAddUserView,
                                  final OnUserAddedListener onUserAddedListener,
                                  final AuthUserServiceDialogCancelledListener authUserServiceDialogCancelledListener,
                                  final AuthUserServiceDialogSkippedListener authUserServiceDialogSkippedListener) {
        // The listener is stored before the dialog opens because the nested callbacks read the
        // field rather than the parameter.
        mOnUserAddedListener = onUserAddedListener;
        mAuthUserServiceDialogFragment = AuthUserServiceDialogFragment.showDialog(this, authUserServiceDialogCancelledListener, authUserServiceDialogSkippedListener, item -> {
            final UserService userService = item.getUserService();
            if (userService != null) {
                final UserType userType;
                // Maps the picked service to the account type needed to add it. Google services
                // use the type that mGoogleAvailability reports as best, and any other service
                // leaves the type null.
                switch (userService) {
                    case GOOGLE_DRIVE:
                    case GOOGLE_CALENDAR:
                    case GOOGLE_TASKS:
                        userType = mGoogleAvailability.getOptimalGoogleUserType();
                        break;
                    case MICROSOFT_CALENDAR:
                    case MICROSOFT_TASKS:
                    case MICROSOFT_ONE_DRIVE:
                        userType = UserType.MICROSOFT_OPEN_ID;
                        break;
                    case DROPBOX_FULL:
                        userType = UserType.DROPBOX;
                        break;
                    default:
                        userType = null;
                }

                // Shows progress on the picked item while the existing-user check or sign-in runs.
                if (mAuthUserServiceDialogFragment != null) {
                    mAuthUserServiceDialogFragment.showProgressBar(item);
                }

                chooseExistingUserWithoutUserService(userService, new ChooseExistingUserDialogListener() {
                    @Override
                    public void onItemClicked(final User user) {
                        // todo show waiting
                        if (user.hasAccessTo(userService) && activateSyncForUserService(user.getId(), userService)) {
                            // Success without sign-in happens only when the user already has the
                            // service and this call has just switched its sync on. If sync was
                            // already on, the method returns false and the user is authenticated
                            // again.
                            if (mOnUserAddedListener != null) {
                                mOnUserAddedListener.onUserAddedSuccess(user);
                            }
                            return;
                        }

                        // The request holds every current service plus the new one, so
                        // authentication asks for the full set and not just the added service.
                        Set<UserService> services = new HashSet<>(user.getServices());
                        services.add(userService);

                        // The first listener handles an authentication that finishes at once. The
                        // second handles one that needed the external activity and ended in
                        // REQ_ADD_USER_RESULT.
                        authenticateAccountService(user, services, new OnServiceAuthenticatedListener() {
                            @Override
                            public void onServiceAuthenticatedSuccess(Task<AuthenticateResult> authenticateResultTask, User user) {
                                // todo stop waiting
                                if (mOnUserAddedListener != null) {
                                    mOnUserAddedListener.onUserAddedSuccess(user);
                                }
                            }

                            @Override
                            public void onServiceAuthenticatedFailure(Task<AuthenticateResult> authenticateResultTask, User user) {
                                // todo stop waiting
                                onUserAddedFailure();
                            }
                        }, new OnServiceAuthenticatedResultListener() {
                            @Override
                            public void onServiceAuthenticatedResultSuccess(Task<AddNewUserResult> addNewUserResultTask, User user) {
                                // todo stop waiting
                                AddNewUserResult userResultResponse = addNewUserResultTask.getResult();
                                // Turns on sync for the new service using the id from the result.
                                // activateSyncForUserServices has already run in onActivityResult
                                // before this callback.
                                if (userResultResponse instanceof AddNewUserSuccess) {
                                    String newUserId = ((AddNewUserSuccess) userResultResponse).getId();
                                    activateSyncForUserService(newUserId, userService);
                                }

                                if (mOnUserAddedListener != null) {
                                    mOnUserAddedListener.onUserAddedSuccess(user);
                                }
                            }

                            @Override
                            public void onServiceAuthenticatedResultFailure(Task<AddNewUserResult> addNewUserResultTask) {
                                // todo stop waiting
                                onUserAddedFailure();
                            }
                        });

                    }

                    @Override
                    public void onChooseOtherAccount() {
                        // Choosing another account adds a new one with the type chosen above,
                        // reusing the stored listener.
                        addNewUser(userType, userService, mOnUserAddedListener);
                    }

                    @Override
                    public void onCancel() {
                        if (authUserServiceDialogCancelledListener != null) {
                            authUserServiceDialogCancelledListener.onCancel();
                        }
                    }
                });
            }

        }, showEvents, showTasks, showAttachments, shortAddUserView);
    }

    /**
     * Stores the listener before showing the dialog. The listener must not be null: when the
     * helper reports that the account's data should be deleted, the user is removed and
     * onAccountDeleted is called on it without a check.
     */
    public void showReAuthenticateUserServiceDialog(User user, OnAccountReAuthenticatedListener onAccountReAuthenticatedListener) {
        mOnAccountReAuthenticatedListener = onAccountReAuthenticatedListener;
        if (ReAuthUserServiceDialogFragment.showDialogOrDeleteAccountData(this, user)) {
            mUserManagerHelper.removeUser(user.getId());
            mOnAccountReAuthenticatedListener.onAccountDeleted(user);
        } else {
            // Passes this as the dialog's listener, so its clicks arrive in
            // onReAuthenticateClicked and onRemoveAccountClicked.
            mReAuthUserServiceDialogFragment = ReAuthUserServiceDialogFragment.showDialog(this, user, this);
        }
    }

    /**
     * Same confirmation texts as removing a service. Only the request code REQ_REMOVE_USER and the
     * single user-id extra tell the results apart in onActivityResult.
     */
    public void showDeleteAccountDialog(final User user, OnAccountRevokedListener onAccountRevokedListener) {
        mOnAccountRevokedListener = onAccountRevokedListener;
        Bundle args = MessageDialogFragment.createBundle(getString(R.string.remove_account),
                getString(R.string.googlesync_account_remove_account_sure),
                getString(R.string.yes),
                getString(R.string.no));
        DialogActivity.open(this, REQ_REMOVE_USER, MessageDialogFragment.class, args, user.getId());
    }

    /**
     * Builds a one-element service set with no user id, for adding a new account for one service.
     */
    private void setRequestParams(UserType requestUserType, UserService addedUserService) {
        HashSet<UserService> services = new HashSet<>();
        services.add(addedUserService);
        setRequestParams(requestUserType, null, services);
    }

    /**
     * All three values are replaced together, so a field not passed in is cleared and does not
     * carry over from an earlier request.
     */
    private void setRequestParams(UserType requestUserType, String requestUserId, Set<UserService> requestServices) {
        mUserServiceViewModel.setRequestUserType(requestUserType);
        mUserServiceViewModel.setRequestUserId(requestUserId);
        mUserServiceViewModel.setRequestUserServices(requestServices);
    }

    /**
     * Turns on automatic sync for one calendar or task service of a user. Returns true only when
     * it changed the flag from off to on.
     */
    @SuppressWarnings("ConstantConditions")
    final boolean activateSyncForUserService(String userId, UserService userService) {
        // An empty id or null service returns false before any account lookup.
        if (TextUtils.isEmpty(userId) || userService == null) {
            return false;
        }

        Account account = mUserManagerHelper.getAccountForUser(userId);

        // Returns false when no account is found, when sync is already on, and for file services
        // such as GOOGLE_DRIVE, which have no case here.
        if (account != null) {
            switch (userService) {
                case GOOGLE_CALENDAR:
                case MICROSOFT_CALENDAR:
                    if (!ContentResolver.getSyncAutomatically(account, CALENDAR_AUTHORITY)) {
                        ContentResolver.setSyncAutomatically(account, CALENDAR_AUTHORITY, true);
                        return true;
                    }
                    break;
                case GOOGLE_TASKS:
                case MICROSOFT_TASKS:
                    if (!ContentResolver.getSyncAutomatically(account, TasksContract.AUTHORITY)) {
                        ContentResolver.setSyncAutomatically(account, TasksContract.AUTHORITY, true);
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Aligns the automatic-sync flags for tasks and events with the user's access, then starts a
     * manual sync for services whose flag already matched. Other user types and users without an
     * account are skipped.
     */
    private void activateSyncForUserServices(User user, Account account) {
        if (user == null ||
                (user.getType() != UserType.MICROSOFT_OPEN_ID &&
                user.getType() != UserType.GOOGLE_OPEN_ID &&
                user.getType() != UserType.GOOGLE_PLAY_SERVICES)) {
            return;
        }

        // The account parameter is optional; callers that already hold it avoid a second lookup.
        if (account == null) {
            account = mUserManagerHelper.getAccountForUser(user.getId());
        }

        if (account == null) {
            return;
        }

        boolean tasksSyncEnabled = ContentResolver.getSyncAutomatically(account, TasksContract.AUTHORITY);
        boolean eventsSyncEnabled = ContentResolver.getSyncAutomatically(account, CALENDAR_AUTHORITY);
        boolean userHasTasks = user.hasAccessTo(UserService.MICROSOFT_TASKS) || user.hasAccessTo(UserService.GOOGLE_TASKS);
        boolean userHasEvents = user.hasAccessTo(UserService.MICROSOFT_CALENDAR) || user.hasAccessTo(UserService.GOOGLE_CALENDAR);
        // a manual sync is only started for services whose sync setting did not have to be changed
        if ((tasksSyncEnabled && !userHasTasks) || (!tasksSyncEnabled && userHasTasks)) {
            // The flag is set to match access: on when the user has task access, off when it does
            // not. Clearing userHasTasks prevents a manual task sync in the same call.
            ContentResolver.setSyncAutomatically(account, TasksContract.AUTHORITY, userHasTasks);
            userHasTasks = false;
        }
        // Example: events access with calendar sync off turns it on and clears userHasEvents. If
        // tasks already matched with sync on, only the manual task sync below runs.
        if ((eventsSyncEnabled && !userHasEvents) || (!eventsSyncEnabled && userHasEvents)) {
            ContentResolver.setSyncAutomatically(account, CALENDAR_AUTHORITY, userHasEvents);
            userHasEvents = false;
        }

        // Both services already matched, so one combined manual sync runs; the account is looked
        // up again by user id for each call.
        if (userHasTasks && userHasEvents) {
            SyncUtil.startManualSyncNow(true, mUserManagerHelper.getAccountForUser(user.getId()), this);
        } else if (userHasTasks) {
            SyncUtil.startManualSyncTasksNow(mUserManagerHelper.getAccountForUser(user.getId()), this);
        } else if (userHasEvents) {
            SyncUtil.startManualSyncEvents(mUserManagerHelper.getAccountForUser(user.getId()));
        }
    }

}
