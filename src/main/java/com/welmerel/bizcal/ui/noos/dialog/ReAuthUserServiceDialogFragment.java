/*
 * Shows a retained, non-cancelable dialog that lists the services of a user needing
 * re-authentication and offers two choices: re-authenticate or remove the account.
 * showDialogOrDeleteAccountData decides whether a Google Play services user still has a matching
 * Google account on the device. showDialog adds the fragment once under TAG, after setting the
 * user and listener that onCreateDialog reads. When the user reports no services yet,
 * onCreateDialog polls on a background thread and posts the list back through mHandler. Button
 * clicks pass mUser, and the array filled by addServicesLayouts, to the listener; onDismiss
 * reports a close without action unless dismiss(true) suppressed it.
 */
package com.welmerel.bizcal.ui.noos.dialog;

import android.accounts.Account;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welmerel.bizcal.BizCalApplication;
import com.welmerel.bizcal.data.ops.AccountLoaderHelper;
import com.welmerel.bizcal.data.sync.noos.UserServiceHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.noos.BaseAuthActivity;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;
import com.dorderex.noos.auth.UserType;

import java.util.Set;

public class ReAuthUserServiceDialogFragment extends DialogFragment {
    public static final String TAG = ReAuthUserServiceDialogFragment.class.getName();

    private BaseAuthActivity mAuthActivity;
    private LayoutInflater mInflater;
    private Handler mHandler;
    /**
     * Set by dismiss(boolean) and read in onDismiss; true stops onDialogClosedWithoutAction from
     * firing.
     */
    private boolean mDoNotCallDismissedListener;

    private ReAuthUserServiceDialogClickedListener mReAuthUserServiceDialogClickedListener;
    private User mUser;
    /**
     * Stays null until addServicesLayouts runs, so a remove click before the delayed list appears
     * passes null.
     */
    private UserService[] mUserServices;

    /**
     * Returns true only for a Google Play services user when Play services are available, the
     * account list is non-null and no account name equals the user's email. Example: an empty
     * array gives true, a null array gives false, and any other user type gives false.
     */
    public static boolean showDialogOrDeleteAccountData(BaseAuthActivity activity, User user) {
        if (user.getType() == UserType.GOOGLE_PLAY_SERVICES && ((BizCalApplication) activity.getApplication()).mGoogleAvailability.isGooglePlayServicesAvailable()) {
            Account[] googleAccounts = AccountLoaderHelper.loadGoogleAccounts(activity);
            if (googleAccounts != null) {
                if (googleAccounts.length > 0) {
                    for (Account account : googleAccounts) {
                        if (account.name.equals(user.getEmail())) {
                            return false;
                        }
                    }
                }
                // Reached when the array is empty or no name matched.
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    public static ReAuthUserServiceDialogFragment showDialog(BaseAuthActivity activity, User user, ReAuthUserServiceDialogClickedListener listener) {
        FragmentManager fm = activity.getSupportFragmentManager();

        // Reuses a fragment that is already added, so repeated calls do not stack dialogs. The
        // returned instance keeps its original user and listener.
        ReAuthUserServiceDialogFragment dialogFragment = (ReAuthUserServiceDialogFragment) fm.findFragmentByTag(TAG);
        if (dialogFragment != null && dialogFragment.isAdded()) {
            return dialogFragment;
        }

        dialogFragment = new ReAuthUserServiceDialogFragment();
        dialogFragment.setUser(user);
        dialogFragment.setReAuthUserServiceDialogClickedListener(listener);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(dialogFragment, TAG);
        // Allows the call after state is saved, at the cost that the transaction can be lost.
        transaction.commitAllowingStateLoss();
        return dialogFragment;
    }

    public ReAuthUserServiceDialogFragment() {
        // mUser and the listener live only in fields, not arguments, so retaining the instance
        // keeps them across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAuthActivity = (BaseAuthActivity) getActivity();
        mInflater = LayoutInflater.from(mAuthActivity);
        // Bound to the thread calling onCreate, so runnables posted from the worker thread run
        // there and can touch views.
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Refreshed here because a retained fragment reattached to a recreated activity does not
        // run onCreate again.
        mAuthActivity = (BaseAuthActivity) getActivity();
        mInflater = LayoutInflater.from(mAuthActivity);

        LinearLayout rootView = (LinearLayout) mInflater.inflate(R.layout.dialog_fragment_account_reauth, null);
        TextView txtDescription = rootView.findViewById(R.id.fragment_account_reauth_description);
        LinearLayout linearItemHolder = rootView.findViewById(R.id.fragment_account_reauth_item_holder);
        linearItemHolder.removeAllViews();
        ProgressBar progress = rootView.findViewById(R.id.fragment_account_reauth_progress);
        txtDescription.setText(Html.fromHtml(mAuthActivity.getString(R.string.googlesync_account_reauthenticating, mUser.getEmail())));
        Set<UserService> userServices = mUser.getNeedsReAuthentication();
        if (userServices.isEmpty()) {
            progress.setVisibility(View.VISIBLE);
            // Waits 1000 ms, reloads the user by id, then rereads the set from that object up to
            // six times, 500 ms apart. Worst case is 1000 + 6 × 500 = 4000 ms before the list is
            // posted. If the set is still empty, the user is reloaded once more.
            new Thread(() -> {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mUser = mAuthActivity.mUserManagerHelper.getUserById(mUser.getId());
                Set<UserService> userServiceSet = mUser.getNeedsReAuthentication();
                for (int i = 0; i < 6; i++) {
                    if (!userServiceSet.isEmpty()) {
                        break;
                    }
                    userServiceSet = mUser.getNeedsReAuthentication();
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (userServiceSet.isEmpty()) {
                    mUser = mAuthActivity.mUserManagerHelper.getUserById(mUser.getId());
                }
                // Views may only be changed on the UI thread, so the update is posted back through
                // mHandler.
                mHandler.post(() -> {
                    progress.setVisibility(View.GONE);
                    addServicesLayouts(linearItemHolder, mUser.getNeedsReAuthentication());
                });
            }).start();
        } else {
            addServicesLayouts(linearItemHolder, userServices);
        }

        // Remove passes the user and the service array. Re-authenticate passes only the user. Both
        // do nothing when no listener is set.
        return new AlertDialog.Builder(mAuthActivity)
                .setTitle(R.string.attachment_error_snackbar_authenticate_button)
                .setView(rootView)
                .setNegativeButton(R.string.remove_account, (dialog, which) -> {
                    if (mReAuthUserServiceDialogClickedListener != null) {
                        mReAuthUserServiceDialogClickedListener.onRemoveAccountClicked(mUser, mUserServices);
                    }
                })
                .setPositiveButton(R.string.attachment_error_snackbar_authenticate_button, (dialog, which) -> {
                    if (mReAuthUserServiceDialogClickedListener != null) {
                        mReAuthUserServiceDialogClickedListener.onReAuthenticateClicked(mUser);
                    }
                }).setCancelable(false)
                .create();
    }

    private void addServicesLayouts(LinearLayout linearItemHolder, Set<UserService> userService) {
        // Skips a posted update that arrives after the fragment was detached, and skips a null
        // set.
        if (!isAdded() || userService == null) {
            return;
        }
        // Snapshot handed to onRemoveAccountClicked; each call replaces it.
        mUserServices = userService.toArray(new UserService[0]);

        for (UserService service : userService) {
            LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.fragment_accounts_list_item, linearItemHolder, false);
            // Rows are informational only, so the subtitle and switch of the shared list-item
            // layout are hidden.
            layout.setClickable(false);
            ((TextView) layout.findViewById(R.id.accounts_list_item_txt_title)).setText(UserServiceHelper.getTranslatedTitle(mAuthActivity, service));
            ((TextView) layout.findViewById(R.id.accounts_list_item_txt_subtitle)).setVisibility(View.GONE);
            ((ImageView) layout.findViewById(R.id.accounts_list_item_img_service)).setImageDrawable(ContextCompat.getDrawable(mAuthActivity, UserServiceHelper.getDrawableResId(service)));
            ((SwitchCompat) layout.findViewById(R.id.accounts_list_item_switch)).setVisibility(View.GONE);
            linearItemHolder.addView(layout);
        }
    }

    public void dismiss(boolean doNotCallOnDismissed) {
        mDoNotCallDismissedListener = doNotCallOnDismissed;
        // Dismisses even after state is saved. The flag must be set first because onDismiss reads
        // it.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!mDoNotCallDismissedListener && mReAuthUserServiceDialogClickedListener != null) {
            mReAuthUserServiceDialogClickedListener.onDialogClosedWithoutAction();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        if (dialog != null && getRetainInstance()) {
            // Clearing the dismiss message stops the dialog from triggering onDismiss while the
            // retained fragment's view is torn down on a configuration change.
            dialog.setDismissMessage(null);
        }

        super.onDestroyView();
    }

    public void setUser(User user) {
        mUser = user;
    }

    public void setReAuthUserServiceDialogClickedListener(ReAuthUserServiceDialogClickedListener listener) {
        mReAuthUserServiceDialogClickedListener = listener;
    }
}
