/*
 * Builds the attachment settings screen: it loads the XML and, only when ProUtil enables feature
 * 7, wires a reset of the saved cloud service and a sign-in action. updateView rebuilds the list
 * of cloud attachment accounts, one row each with an icon, a status or upload-folder summary and a
 * delete button. A row click either re-authenticates the account or opens a folder picker. The
 * confirm dialog (request 101) and the folder picker (request 9766) report back through
 * onActivityResult, which stores the choice in SettingsHelper.Attachments. updateView runs once
 * the activity exists and again after each successful re-authentication.
 */
package com.welmerel.bizcal.ui.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.data.sync.noos.UserServiceHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.preference.ButtonPreference;
import com.welmerel.bizcal.ui.BasePreferenceFragment;
import com.welmerel.bizcal.ui.attachments.AttachmentActivity;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.MessageDialogFragment;
import com.welmerel.bizcal.ui.noos.BaseAuthActivity;
import com.welmerel.bizcal.ui.noos.authlistener.OnServiceAuthenticatedListener;
import com.welmerel.bizcal.ui.noos.authlistener.OnServiceAuthenticatedResultListener;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.NetworkUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.attachments.AttachmentUserUtil;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.welmerel.cloudstorage.CloudStorageFileData;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;
import com.dorderex.noos.auth.android.AddNewUserResult;
import com.dorderex.noos.auth.android.AuthenticateResult;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class AttachmentPreferences extends BasePreferenceFragment {

    private PreferenceCategory mPrefCategoryAccounts;
    private Preference mPrefUseSavedCloudServiceForAccount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_attachments);
        setPreferenceThemeIcon("attachment_sign_in", R.drawable.ic_adduser_24dp);

        mPrefCategoryAccounts = (PreferenceCategory) findPreference("preferences_attachments_category_accounts");
        mPrefUseSavedCloudServiceForAccount = findPreference("attachments_select_service_use_saved_service_for_account");

        // Without this feature both preferences keep no click listener, so tapping them does
        // nothing.
        if (ProUtil.isFeatureEnabled(mActivity, mActivity, 7)) {
            // Ask before resetting the saved cloud service for the account
            mPrefUseSavedCloudServiceForAccount.setOnPreferenceClickListener(preference -> {
                // Request code 101 is matched in onActivityResult, which reads the dialog's
                // boolean "choice" extra.
                DialogActivity.open(AttachmentPreferences.this, 101, MessageDialogFragment.class, MessageDialogFragment.createBundle(getString(R.string.pref_attachment_selected_local_file),
                        getString(R.string.pref_attachment_selected_local_file_summary), getString(R.string.yes), getString(R.string.no)));
                return true;
            });

            // Sign in cloud service for upload
            Preference signIn = findPreference("attachment_sign_in");
            signIn.setOnPreferenceClickListener(preference -> {
                // Checks the network first. On Android M and later, missing storage permission is
                // requested through the activity with code 100, so the result goes to the activity
                // and not to this fragment. Otherwise the add-user dialog opens, which requires
                // the host to be a SettingsActivity.
                if (NetworkUtil.checkNetworkConnection(mActivity)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionGroupHelper.hasStoragePermission(mActivity)) {
                        mActivity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                    } else {
                        ((SettingsActivity) mActivity).showAddUserDialog(false, false, true, true, ((SettingsActivity) mActivity), null, null);
                    }
                } else {
                    BaseUtil.showExtendedSnackbar(mActivity, getString(R.string.no_internet_connection), Snackbar.LENGTH_SHORT);
                }
                return true;
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Deferred until the host activity exists, because updateView casts it to BaseAuthActivity
        // and reads its view model.
        updateView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9766) {
            if (resultCode == Activity.RESULT_OK) {
                // The picked folder is stored as Gson JSON under the returned account name;
                // updateView reads it back by user id.
                CloudStorageFileData fileData = data.getParcelableExtra("select_folder_path");
                if (fileData != null) {
                    String accountName = data.getStringExtra("select_folder_account_name");
                    SettingsHelper.Attachments.setUploadFolderPathForAccount(mActivity, Util.getGson().toJson(fileData), accountName);
                }
            }
        } else if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                // Only a confirmed "yes" clears the saved upload user to "" and disables the
                // entry, matching the enabled rule in updateView.
                boolean choice = data.getBooleanExtra("choice", false);
                if (choice) {
                    SettingsHelper.Attachments.setUploadUserForAccount(mActivity, "");
                    mPrefUseSavedCloudServiceForAccount.setEnabled(false);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void updateView() {
        // Clears the category first, so repeated calls rebuild the rows instead of adding
        // duplicates.
        mPrefCategoryAccounts.removeAll();
        String uploadUserForAccount = SettingsHelper.Attachments.getUploadUserForAccount(mActivity);
        // The reset entry is enabled only while a saved upload user exists; the stored value is
        // expected to be non-null here.
        mPrefUseSavedCloudServiceForAccount.setEnabled(uploadUserForAccount.length() > 0);

        List<User> attachmentUsers = ((BaseAuthActivity) mActivity).mUserServiceViewModel.getAttachmentUsers();
        // Rows are built only when more than one attachment user exists, and "local_account" is
        // skipped. A local account plus one cloud account gives one row; a single user gives none.
        if (attachmentUsers != null && attachmentUsers.size() > 1) {
            for (User user : attachmentUsers) {
                if (user.getId().equals("local_account")) {
                    continue;
                }

                ButtonPreference preference = new ButtonPreference(mActivity);
                // The row key is the user id, which is also the key for that account's upload
                // folder.
                preference.setKey(user.getId());
                preference.setTitle(user.getEmail());

                boolean needsReSignIn = false;

                UserService userService = AttachmentUserUtil.getAttachmentUserServiceFromUser(user);
                int iconRes = UserServiceHelper.getDrawableResId(userService);
                // A zero resource id means no icon is known for the service, so the row keeps no
                // icon.
                if (iconRes != 0) {
                    preference.setIcon(iconRes);
                }

                if (userService != null && user.needsReAuthentication(userService)) {
                    needsReSignIn = true;
                }

                if (needsReSignIn) {
                    // An account that needs re-authentication shows a red re-sign-in notice in
                    // place of its upload folder.
                    preference.setSummary(R.string.googlesync_account_manage_re_sign_in, ContextCompat.getColor(mActivity, R.color.brand_red));
                } else {
                    String uploadFolder = SettingsHelper.Attachments.getUploadFolderPathForAccount(mActivity, user.getId());
                    if (!TextUtils.isEmpty(uploadFolder)) {
                        CloudStorageFileData fileData = Util.getGson().fromJson(uploadFolder, CloudStorageFileData.class);
                        // The stored JSON is turned back into file data and shown as a path joined
                        // with "/".
                        preference.setSummary(mActivity.getString(R.string.pref_attachment_upload_folder, fileData.getViewablePath("/")));
                    }
                }

                preference.setButton(ContextCompat.getDrawable(mActivity, R.drawable.ic_delete_24dp));

                // The delete button appears on every row, but its click action and the row click
                // exist only when feature 7 is enabled.
                if (ProUtil.isFeatureEnabled(mActivity, mActivity, 7)) {
                    preference.setOnButtonClickListener(view -> {
                        // A user with several services loses only this service; otherwise the
                        // whole account is deleted.
                        if (user.getServices().size() > 1 && userService != null) {
                            ((BaseAuthActivity) mActivity).showRevokeAccountServiceDialog(user, userService, null);
                        } else {
                            ((BaseAuthActivity) mActivity).showDeleteAccountDialog(user, null);
                        }
                    });

                    // Copied because needsReSignIn is reassigned above, and Java lambdas may
                    // capture only effectively final locals.
                    boolean reSignIn = needsReSignIn;
                    preference.setOnPreferenceClickListener(preference1 -> {
                        if (NetworkUtil.checkNetworkConnection(mActivity)) {
                            if (reSignIn) {
                                ((BaseAuthActivity) mActivity).authenticateAccountService(user, user.getNeedsReAuthentication(),
                                        new OnServiceAuthenticatedListener() {
                                            @Override
                                            public void onServiceAuthenticatedSuccess(Task<AuthenticateResult> task, User user) {
                                                // The list is rebuilt so the red re-sign-in notice
                                                // gives way to the folder summary.
                                                updateView();
                                                BaseUtil.showExtendedSnackbar(mActivity, getString(R.string.googlesync_account_manage_success_authenticated_service), Snackbar.LENGTH_SHORT);
                                            }

                                            @Override
                                            public void onServiceAuthenticatedFailure(Task<AuthenticateResult> task, User user) {
                                                LogUtil.logException(task.getException());
                                                BaseUtil.showExtendedSnackbar(mActivity, getString(R.string.failure_try_again), Snackbar.LENGTH_SHORT);
                                            }
                                        },
                                        new OnServiceAuthenticatedResultListener() {
                                            @Override
                                            public void onServiceAuthenticatedResultSuccess(Task<AddNewUserResult> task, User user) {
                                                updateView();
                                                BaseUtil.showExtendedSnackbar(mActivity, getString(R.string.googlesync_account_manage_success_authenticated_service), Snackbar.LENGTH_SHORT);
                                            }

                                            @Override
                                            public void onServiceAuthenticatedResultFailure(Task<AddNewUserResult> task) {
                                                LogUtil.logException(task.getException());
                                                BaseUtil.showExtendedSnackbar(mActivity, getString(R.string.failure_try_again), Snackbar.LENGTH_SHORT);
                                            }
                                        });
                            } else {
                                // Mode 2 opens the picker for this user; its result comes back
                                // under request code 9766.
                                Intent intent = AttachmentActivity.getIntent(mActivity, null, 2, user);
                                startActivityForResult(intent, 9766);
                            }
                        } else {
                            BaseUtil.showExtendedSnackbar(mActivity, getString(R.string.no_internet_connection), Snackbar.LENGTH_SHORT);
                        }
                        return true;
                    });
                }

                mPrefCategoryAccounts.addPreference(preference);
            }
        }
    }
}
