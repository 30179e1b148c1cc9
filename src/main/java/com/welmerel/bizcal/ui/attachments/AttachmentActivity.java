/*
 * Keeps one shown folder per account and a cache of folder listings for the current account, both
 * shared with the list adapter. onChanged fills the storage spinner and picks an account.
 * selectUser resets the cache and picks when the account changes, and loadFolder gets a storage
 * token through withToken before starting the listing task, whose callback merges the result into
 * the cache and refreshes the list. Going up a folder, creating a folder and finishing also run
 * through withToken, and mOperationInProgress is raised while their tasks run so menu actions are
 * refused. The result intent is built either in onOptionsItemSelected (mode 2) or in finishAttach.
 */
package com.welmerel.bizcal.ui.attachments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.data.sync.noos.AttachmentUserTokenLoadedListener;
import com.welmerel.bizcal.data.sync.noos.AttachmentUserTokenWrapper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.noos.BaseAuthActivity;
import com.welmerel.bizcal.ui.noos.authlistener.OnUserAddedListener;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.attachments.AttachmentUserUtil;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.welmerel.cloudstorage.CloudStorage;
import com.welmerel.cloudstorage.CloudStorageFileData;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

/**
 * The file picker. It browses the folders of the device or of a cloud storage account, chosen in
 * the toolbar's spinner. Mode 0 hands back the one file clicked, mode 1 the files checked, and
 * mode 2 the folder shown, as the upload folder of the given user.
 */
public class AttachmentActivity extends BaseAuthActivity implements AttachmentFilePickerAdapter.OnFolderClickedListener,
        UpdateFilePickerAsyncTask.OnAsyncTaskMethodsCalledListener, StorageSpinnerItemSelectedListener.OnItemSelectedByUserListener,
        OnUserAddedListener {

    /**
     * 0, 1 or 2 from the intent, 0 when the extra is missing; it decides whether the done item is
     * shown, what the subtitle says and what done returns.
     */
    private int mMode;
    private BaseItem mItem;
    /**
     * In mode 2, when given, the only account offered in the spinner.
     */
    private User mFolderUser;
    /** The folder shown for each user id. */
    private final HashMap<String, CloudStorageFileData> mCfdPaths = new HashMap<>();
    /** The listings of the current user's folders, by folder path. */
    private final HashMap<String, List<CloudStorageFileData>> mCfds = new HashMap<>();
    /** The picked files, by their "/"-joined path. */
    private final HashMap<String, CloudStorageFileData> mSelectedCfds = new HashMap<>();
    /**
     * Handed to the list rows through getSharedFolderPaths.
     */
    private final List<String> mSharedFolderPaths = new ArrayList<>();
    private AttachmentFilePickerAdapter mAdapter;
    private AttachmentSpinner mSpinner;
    private View mProgressBar;
    private Drawable mFolderDrawable;
    private Drawable mSharedFolderDrawable;
    /**
     * The listing task now running, kept so it can be cancelled; null when none runs, and cleared
     * both on completion and on cancel.
     */
    private UpdateFilePickerAsyncTask mUpdateFilePickerTask;
    /**
     * True while a listing, navigation, folder creation or finish task runs; create-folder and
     * done only show a snackbar while it is set.
     */
    private boolean mOperationInProgress;
    /**
     * Allows one token renewal after an authentication failure; a successful listing clears it
     * again.
     */
    private boolean mTokenRenewed;

    /**
     * The item and user travel as Gson JSON and are left out when null; onCreate reads a missing
     * one back as null.
     */
    public static Intent getIntent(Context context, BaseItem item, int mode, User user) {
        Intent intent = new Intent(context, AttachmentActivity.class);
        intent.putExtra("extra_mode", mode);
        if (item != null) intent.putExtra("extra_base_item_json", Util.getGson().toJson(item));
        if (user != null) intent.putExtra("extra_user_json", Util.getGson().toJson(user));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment);
        mMode = getIntent().getIntExtra("extra_mode", 0);
        mItem = Util.getGson().fromJson(getIntent().getStringExtra("extra_base_item_json"), BaseItem.class);
        mFolderUser = Util.getGson().fromJson(getIntent().getStringExtra("extra_user_json"), User.class);
        mSpinner = findViewById(R.id.attachment_storage_spinner);
        mProgressBar = findViewById(R.id.attachment_file_picker_progress);

        TypedValue iconColor = new TypedValue();
        getTheme().resolveAttribute(R.attr.iconColor, iconColor, true);
        // mutate gives each copy its own state, so tinting one folder icon does not change the
        // other or other users of the same resource.
        mFolderDrawable = ContextCompat.getDrawable(this, R.drawable.ic_attachment_folder_24dp).mutate();
        Util.colorizeDrawable(mFolderDrawable, ContextCompat.getColor(this, iconColor.resourceId));
        mSharedFolderDrawable = ContextCompat.getDrawable(this, R.drawable.ic_attachment_folder_24dp).mutate();
        Util.colorizeDrawable(mSharedFolderDrawable, ContextCompat.getColor(this, R.color.brand_red));

        // The adapter gets mCfds itself, so filling that map and calling notifyDataSetChanged is
        // enough to update the list.
        mAdapter = new AttachmentFilePickerAdapter(this, mCfds, this);
        ((ListView) findViewById(R.id.attachment_file_picker_list)).setAdapter(mAdapter);
        setUsersChangedListener();
    }

    @Override
    public void onChanged(List<User> users) {
        super.onChanged(users);
        // In mode 2 with a given user only that account is offered; otherwise all attachment
        // accounts. With none, the spinner and folder are left as they were.
        List<User> attachmentUsers = mMode == 2 && mFolderUser != null ? Collections.singletonList(mFolderUser) : mUserServiceViewModel.getAttachmentUsers();
        if (attachmentUsers == null || attachmentUsers.isEmpty()) return;
        AttachmentStorageSpinnerAdapter adapter = new AttachmentStorageSpinnerAdapter(this, attachmentUsers, mMode,
                ThemeUtil.getActionbarContentColor(this, Settings.Themecolor.getTheme(this)), mItem);
        mSpinner.setAdapter(adapter);
        mSpinner.setStorageSpinnerListener(new StorageSpinnerItemSelectedListener(mSpinner, adapter, this));

        // The user shown before, else the default attachment user, else the first one.
        User user = mUserServiceViewModel.getCurrentUser();
        // contains relies on User equality; the remembered current account wins, then the saved
        // default attachment account, then the first in the list.
        if (user == null || !attachmentUsers.contains(user)) {
            user = Util.getGson().fromJson(SettingsHelper.Attachments.getDefaultUser(this), User.class);
            if (user == null || !attachmentUsers.contains(user)) user = attachmentUsers.get(0);
        }
        // The spinner is set first and then selectUser loads that account's folder.
        mSpinner.setSelectionByValue(user);
        selectUser(user);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_attachment, menu);
        // Hidden in mode 0; modes 1 and 2 need it to hand back their result.
        menu.findItem(R.id.attachment_menu_done).setVisible(mMode != 0);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        User user = mUserServiceViewModel.getCurrentUser();
        // Home is checked first, so back navigation works even while a task runs.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (user == null || mOperationInProgress) {
            BaseUtil.showExtendedSnackbar(this, getString(R.string.attachment_error_file_picker_loading_click), Snackbar.LENGTH_SHORT);
        } else if (item.getItemId() == R.id.attachment_menu_create_folder) {
            showCreateFolderDialog(user);
        } else if (item.getItemId() == R.id.attachment_menu_done) {
            // Mode 2 returns the shown folder and the account id; other modes return only when at
            // least one file is picked, else done does nothing.
            if (mMode == 2) {
                Intent data = new Intent();
                data.putExtra("select_folder_path", getCfdPath(user));
                data.putExtra("select_folder_account_name", user.getId());
                setResult(RESULT_OK, data);
                finish();
            } else if (!mSelectedCfds.isEmpty()) {
                finishAttach();
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /** In a subfolder, goes to its parent; in a top folder, closes the picker. */
    @Override
    public void onBackPressed() {
        User user = mUserServiceViewModel.getCurrentUser();
        CloudStorageFileData folder = user == null ? null : getCfdPath(user);
        // With no current account, or in a folder without a parent, the picker closes as
        // cancelled.
        if (folder == null || folder.getParentPath() == null) {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
            return;
        }
        // A pending listing of the child folder is cancelled so it cannot report after the move
        // up.
        cancelUpdateFilePickerTask();
        // The task looks up the parent's id; only on success does the shown folder become the
        // parent built from it, which is then listed.
        withToken(user, token -> NavigateFilePickerUpAsyncTask.runTask(user, token, folder, new NavigateFilePickerUpAsyncTask.OnAsyncTaskMethodsCalledListener() {
            @Override
            public void onPreExecuteCalled() {
                mOperationInProgress = true;
            }

            @Override
            public void onPostExecuteCalled(Exception exception, String parentId) {
                mOperationInProgress = false;
                // A missing parent id counts as a failure, and the shown folder stays unchanged.
                if (exception != null || parentId == null) {
                    BaseUtil.showExtendedSnackbar(AttachmentActivity.this, getString(R.string.error), Snackbar.LENGTH_SHORT);
                } else {
                    setCfdPath(folder.getParentFileDataFolder(parentId), user);
                    loadFolder(user);
                }
            }
        }));
    }

    // region spinner and accounts

    @Override
    public void onItemSelectedByUser(AdapterView<?> parent, View view, int position, long id) {
        User user = (User) parent.getItemAtPosition(position);
        // The add-account row is a pseudo-user whose id equals that string. The spinner is set
        // back to the current account so it does not stay on that row, and then the add-account
        // dialog opens.
        if (user.getId().equals(getString(R.string.attachment_add_cloud_account))) {
            mSpinner.setSelectionByValue(mUserServiceViewModel.getCurrentUser());
            showAddUserDialog(false, false, true, true, this, null, null);
        } else {
            selectUser(user);
        }
    }

    @Override
    public void onPermittedItemSelectedByUser(User user) {
        // The spinner shows the given account again, along with the invalid-account snackbar.
        mSpinner.setSelectionByValue(user);
        BaseUtil.showExtendedSnackbar(this, getString(R.string.attachment_error_invalid_account), Snackbar.LENGTH_SHORT);
    }

    @Override
    public void onUserAddedSuccess(User user) {
        // The new account is made current first, so onChanged's first choice, the current account,
        // lands on it if it is among the attachment accounts.
        mUserServiceViewModel.setCurrentUser(user);
        onChanged(mUserServiceViewModel.getUsers());
    }

    @Override
    public void onUserAddedFailure() {
        BaseUtil.showExtendedSnackbar(this, getString(R.string.failure_try_again), Snackbar.LENGTH_SHORT);
    }

    @Override
    public void onUserAddedActivityResultOk() {
    }

    /** Shows the user's folder; another user than before starts with nothing picked. */
    private void selectUser(User user) {
        User before = mUserServiceViewModel.getCurrentUser();
        // Accounts are compared by id. A switch cancels the listing and clears the cached listings
        // and picks, since paths belong to one account. mCfdPaths is kept, so coming back shows
        // that account's last folder.
        if (before == null || !before.getId().equals(user.getId())) {
            cancelUpdateFilePickerTask();
            mCfds.clear();
            mSelectedCfds.clear();
        }
        mUserServiceViewModel.setCurrentUser(user);
        // Refreshes the list at once, so cleared rows disappear before the new listing arrives.
        mAdapter.notifyDataSetChanged();
        loadFolder(user);
    }

    /** Runs the action with the user's storage token: none for the device, else the loaded one. */
    private void withToken(User user, Consumer<String> action) {
        // Device storage needs no token: the action runs at once with an empty string.
        if (isLocal(user)) {
            action.accept("");
            return;
        }
        // A cached token is used directly. Otherwise it is loaded asynchronously and the action
        // runs in the callback, possibly after the current account has changed.
        String token = mUserServiceViewModel.getAttachmentToken(user);
        if (token != null) {
            action.accept(token);
            return;
        }
        mUserServiceViewModel.loadAttachmentToken(user, this, new AttachmentUserTokenLoadedListener() {
            @Override
            public void onAttachmentUserTokenLoaded(User loadedUser, AttachmentUserTokenWrapper tokenWrapper) {
                action.accept(tokenWrapper.getToken());
            }

            @Override
            public void onReAuthError(User loadedUser, UserService service) {
                // On a re-authentication error only sign-in for that one service starts; the
                // action is not run.
                authenticateAccountService(loadedUser, Collections.singleton(service), null, null);
            }

            @Override
            public void onInternetConnectionError() {
                // On a connection or other error the action is dropped and only a snackbar is
                // shown.
                BaseUtil.showExtendedSnackbar(AttachmentActivity.this, getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG);
            }

            @Override
            public void onError(Exception exception) {
                BaseUtil.showExtendedSnackbar(AttachmentActivity.this, getString(R.string.failure_try_again), Snackbar.LENGTH_SHORT);
            }
        });
    }

    private static boolean isLocal(User user) {
        // The device account is recognised solely by this id.
        return user.getId().equals("local_account");
    }

    // endregion

    // region listing

    private void loadFolder(User user) {
        withToken(user, token -> {
            // The token may arrive after a switch of account, so only the current account's
            // listing is started. The task is kept for cancellation.
            if (user.equals(mUserServiceViewModel.getCurrentUser())) {
                mUpdateFilePickerTask = UpdateFilePickerAsyncTask.runTask(this, user, token, mCfds, getCfdPath(user), true, this);
            }
        });
    }

    @Override
    public void onFolderClicked(User user, HashMap<String, List<CloudStorageFileData>> cfds) {
        // Cancelling first keeps a slower earlier listing from reporting after the clicked
        // folder's listing.
        cancelUpdateFilePickerTask();
        loadFolder(user);
    }

    @Override
    public void onPreExecuteCalled(User user, boolean showProgress) {
        mOperationInProgress = true;
        // The progress bar only appears when the task asks for it.
        if (showProgress) mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecuteCalled(Exception exception, boolean cancelled, User user, HashMap<String, List<CloudStorageFileData>> cfds, String path) {
        mOperationInProgress = false;
        mUpdateFilePickerTask = null;
        mProgressBar.setVisibility(View.GONE);
        // Flags and progress are reset first; results that were cancelled or belong to an account
        // that is no longer current are then dropped.
        if (cancelled || !user.equals(mUserServiceViewModel.getCurrentUser())) return;
        if (exception == null) {
            mTokenRenewed = false;
            // Success clears the retry flag, so a later expiry may renew the token once more.
            setCfds(cfds);
            updateToolbarTitle();
        } else if (AttachmentUserUtil.isAuthenticationException(exception) && !mTokenRenewed) {
            // An expired token is dropped and the folder loaded once more with a new one.
            mTokenRenewed = true;
            mUserServiceViewModel.clearToken(this, user);
            loadFolder(user);
        } else {
            // Reached for other errors and for a second authentication failure before any success.
            BaseUtil.showExtendedSnackbar(this, getString(R.string.error), Snackbar.LENGTH_SHORT);
        }
    }

    void setCfds(HashMap<String, List<CloudStorageFileData>> cfds) {
        // The task may fill mCfds itself and pass it back, so copying the map into itself is
        // skipped. putAll keeps listings of other folders.
        if (cfds != mCfds) mCfds.putAll(cfds);
        mAdapter.notifyDataSetChanged();
    }

    void cancelUpdateFilePickerTask() {
        if (mUpdateFilePickerTask != null) {
            // cancel(true) may interrupt the task. Progress and flags are reset here at once
            // rather than in the task's callback.
            mUpdateFilePickerTask.cancel(true);
            mUpdateFilePickerTask = null;
            mOperationInProgress = false;
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /** The folder shown for the user, at first the top folder of its storage. */
    CloudStorageFileData getCfdPath(User user) {
        CloudStorageFileData folder = mCfdPaths.get(user.getId());
        // Without an entry the storage type's top folder is returned but not stored, so it is
        // built again until setCfdPath is called.
        return folder != null ? folder : CloudStorage.Companion.getRootFolder(user.getType());
    }

    void setCfdPath(CloudStorageFileData folder, User user) {
        mCfdPaths.put(user.getId(), folder);
    }

    void updateToolbarTitle() {
        User user = mUserServiceViewModel.getCurrentUser();
        if (getSupportActionBar() != null && user != null) {
            // Mode 1 shows the number of picked files; modes 0 and 2 show the shown folder's path
            // joined by "/".
            getSupportActionBar().setSubtitle(mMode == 1 ? getString(R.string.attachment_file_picker_selected, mSelectedCfds.size())
                    : getCfdPath(user).getViewablePath("/"));
        }
    }

    // endregion

    // region create folder and finish

    private void showCreateFolderDialog(User user) {
        EditText name = new EditText(this);
        name.setHint(R.string.attachment_file_picker_folder_name);
        new AlertDialog.Builder(this)
                .setTitle(R.string.attachment_file_picker_create_folder)
                .setView(name)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> withToken(user, token ->
                        CreateCloudFolderAsyncTask.runTask(user, token, getCfdPath(user), name.getText().toString().trim(),
                                new CreateCloudFolderAsyncTask.OnAsyncTaskMethodsCalledListener() {
                                    @Override
                                    public void onPreExecuteCalled() {
                                        mOperationInProgress = true;
                                    }

                                    @Override
                                    public void onPostExecuteCalledValid(User createdForUser) {
                                        mOperationInProgress = false;
                                        // The cached listing of the shown folder is dropped so it
                                        // is read again with the new folder in it.
                                        mCfds.remove(getCfdPath(createdForUser).getPath());
                                        loadFolder(createdForUser);
                                    }

                                    @Override
                                    public void onPostExecuteCalledInvalid() {
                                        BaseUtil.showExtendedSnackbar(AttachmentActivity.this, getString(R.string.attachment_error_invalid_folder_name), Snackbar.LENGTH_SHORT);
                                    }

                                    @Override
                                    public void onPostExecuteCalledFolderAlreadyExists() {
                                        mOperationInProgress = false;
                                        BaseUtil.showExtendedSnackbar(AttachmentActivity.this, getString(R.string.attachment_error_folder_already_exists), Snackbar.LENGTH_SHORT);
                                    }
                                })))
                .show();
    }

    /**
     * Hands back the picked files as the attachment extras (title, path, url, storage, mail) and
     * the attachment users. Cloud files get their share links first.
     */
    void finishAttach() {
        User user = mUserServiceViewModel.getCurrentUser();
        // The map of picks is passed to the task, and the values of the map it hands back fill the
        // result.
        withToken(user, token -> FinishAttachAsyncTask.runTask(mSelectedCfds, user, token, new FinishAttachAsyncTask.OnAsyncTaskMethodsCalledListener() {
            @Override
            public void onPreExecuteCalled() {
                mOperationInProgress = true;
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPostExecuteCalled(HashMap<String, CloudStorageFileData> cfds) {
                ArrayList<String> titles = new ArrayList<>();
                ArrayList<String> paths = new ArrayList<>();
                ArrayList<String> urls = new ArrayList<>();
                ArrayList<String> storages = new ArrayList<>();
                ArrayList<String> mails = new ArrayList<>();
                // One entry per file, in the same order in all five lists, so index i of each
                // describes the same file. Device files get an Android path and the LOCAL mail;
                // cloud files get their "/" path and the account email.
                for (CloudStorageFileData cfd : cfds.values()) {
                    titles.add(cfd.getName());
                    paths.add(isLocal(user) ? BaseUtil.buildLocalAndroidPath(cfd) : cfd.getViewablePath("/"));
                    urls.add(cfd.getShareLink());
                    storages.add(BaseUtil.getDescriptionServiceTitleFromCfd(cfd));
                    mails.add(isLocal(user) ? AttachmentUserUtil.LOCAL : user.getEmail());
                }
                Intent data = new Intent();
                data.putStringArrayListExtra("file_title", titles);
                data.putStringArrayListExtra("file_path", paths);
                data.putStringArrayListExtra("file_url", urls);
                data.putStringArrayListExtra("file_storage", storages);
                data.putStringArrayListExtra("file_mail", mails);
                // The attachment accounts go back as JSON beside the file lists.
                data.putExtra("extra_users", Util.getGson().toJson(mUserServiceViewModel.getAttachmentUsers()));
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onPostExecuteErrorCalled(Exception e) {
                // Flags and progress are reset on error, so done can be tried again.
                mOperationInProgress = false;
                mProgressBar.setVisibility(View.GONE);
                BaseUtil.showExtendedSnackbar(AttachmentActivity.this, getString(R.string.error), Snackbar.LENGTH_SHORT);
            }
        }));
    }

    // endregion

    // region what the list rows use

    int getMode() {
        return mMode;
    }

    HashMap<String, CloudStorageFileData> getSelectedCfds() {
        // Returns the live map, so the rows add and remove picks in it directly.
        return mSelectedCfds;
    }

    boolean isOperationInProgress() {
        return mOperationInProgress;
    }

    AttachmentFilePickerAdapter getAdapter() {
        return mAdapter;
    }

    List<String> getSharedFolderPaths() {
        return mSharedFolderPaths;
    }

    Drawable getFolderDrawable() {
        return mFolderDrawable;
    }

    Drawable getSharedFolderDrawable() {
        return mSharedFolderDrawable;
    }

    /**
     * Folder and file-type icons share one square size; thumbnails use the row icon size.
     */
    LinearLayout.LayoutParams getLayoutFolder() {
        return getIconLayout(R.dimen.attachment_file_picker_row_type_icon_size);
    }

    LinearLayout.LayoutParams getLayoutIcon() {
        return getIconLayout(R.dimen.attachment_file_picker_row_type_icon_size);
    }

    LinearLayout.LayoutParams getLayoutThumbnail() {
        return getIconLayout(R.dimen.attachment_file_picker_row_icon_size);
    }

    private LinearLayout.LayoutParams getIconLayout(int sizeRes) {
        int size = getResources().getDimensionPixelSize(sizeRes);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        // Each call builds new params, so rows never share one object; icons are centred
        // vertically in the row.
        params.gravity = Gravity.CENTER_VERTICAL;
        return params;
    }

    // endregion
}
