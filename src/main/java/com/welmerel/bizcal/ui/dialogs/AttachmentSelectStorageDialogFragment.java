/*
 * Shows a dialog for choosing which account's storage the selected files go to, or keeping them
 * local. onCreate reads the file paths, the user list and the item from the arguments written by
 * createBundle, and getContentView depends on that list already being filled. getContentView
 * builds the storage spinner and preselects a user via getInitUser. Each button or a plain close
 * goes through finish, which saves the default upload user, optionally saves a choice for this
 * calendar account, and ends the hosting activity with RESULT_OK and one entry per path in every
 * result list.
 */
package com.welmerel.bizcal.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welmerel.bizcal.data.model.BaseItem;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.ui.attachments.AttachmentSpinner;
import com.welmerel.bizcal.ui.attachments.AttachmentStorageSpinnerAdapter;
import com.welmerel.bizcal.ui.attachments.StorageSpinnerItemSelectedListener;
import com.welmerel.bizcal.util.NetworkUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.util.attachments.AttachmentUserUtil;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.dorderex.noos.auth.User;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Listens to its own positive and negative buttons. mCurrentUser tracks the spinner selection and
 * is read only when the positive button is confirmed.
 */
public class AttachmentSelectStorageDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Each path produces exactly one entry in every list of the result intent.
     */
    private ArrayList<String> mPaths = new ArrayList<>();
    private CheckBox mNeverAskAgain;
    private User mCurrentUser;
    private List<User> mUsers;
    private BaseItem mItem;

    /**
     * The keys here must match the ones read back in onCreate and the "file_path" extra of the
     * result.
     */
    public static Bundle createBundle(ArrayList<String> paths,
                                      String usersJson,
                                      String baseItemJson) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("file_path", paths);
        bundle.putString("extra_users_json", usersJson);
        bundle.putString("extra_base_item_json", baseItemJson);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(args != null) {
            mPaths = args.getStringArrayList("file_path");
            // Users are parsed with the simple Gson and the item with the full Gson. The array is
            // copied into an ArrayList so the list passed to the adapter can grow or shrink.
            mUsers = new ArrayList<>(Arrays.asList(Util.getSimpleGson().fromJson(
                    args.getString("extra_users_json"), User[].class)));
            mItem = Util.getGson().fromJson(args.getString("extra_base_item_json"), BaseItem.class);
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_attachment_select_storage, container,
                false);
        AttachmentSpinner spinner = (AttachmentSpinner) contentView.findViewById(R.id
                .dialog_attachment_select_storage_spinner);

        LinearLayout neverAskAgainContainer = (LinearLayout) contentView.findViewById(R.id
                .dialog_attachment_select_storage_never_ask_again_container);

        TextView keepSelectionText = (TextView) neverAskAgainContainer.findViewById(R.id.attachment_dialog_select_storage_keep_selection_text);
        mNeverAskAgain = (CheckBox) neverAskAgainContainer.findViewById(R.id.attachment_dialog_select_storage_keep_selection_cb);

        // With only one account there is nothing to choose, so the spinner loses its background
        // and clickability. Its right padding is set to the keyline dimension so it reads as a
        // plain label.
        if(mUsers.size() == 1) {
            spinner.setBackground(null);
            spinner.setClickable(false);
            spinner.setPadding(spinner.getPaddingLeft(), spinner.getPaddingTop(), (int) mActivity.getResources().getDimension(R.dimen.keyline), spinner.getPaddingBottom());
        }

        // The whole row toggles the checkbox, not only the box itself. The snackbar appears only
        // when the box becomes checked.
        neverAskAgainContainer.setOnClickListener(v -> {
            mNeverAskAgain.setChecked(!mNeverAskAgain.isChecked());

            if(mNeverAskAgain.isChecked()) {
                BaseUtil.showExtendedSnackbar(mActivity,
                        getString(R.string.attachment_dialog_select_storage_never_ask_again_snackbar),
                        Util.isRightToLeft(mActivity), 0);
            }
        });

        if (Util.isRightToLeft(mActivity)) {
            keepSelectionText.setTextDirection(View.TEXT_DIRECTION_RTL);
        }

        // The theme attribute is resolved to a colour resource id, and that colour is passed to
        // the adapter.
        TypedValue value = new TypedValue();
        mActivity.getTheme().resolveAttribute(R.attr.dialog_button_label, value, true);
        final AttachmentStorageSpinnerAdapter adapter = new AttachmentStorageSpinnerAdapter(mActivity, mUsers, 20,
                ContextCompat.getColor(mActivity, value.resourceId), mItem);
        spinner.setAdapter(adapter);

        // The preselection comes from saved settings and the storages valid for this item; see
        // getInitUser.
        spinner.setSelectionByValue(getInitUser(adapter));

        // mCurrentUser is seeded from the preselected row, so pressing the positive button without
        // touching the spinner still uploads to that user.
        mCurrentUser = (User) spinner.getAdapter().getItem(spinner.getSelectedItemPosition());

        // A normal user pick updates mCurrentUser. A pick the adapter rejects moves the spinner to
        // nextUser instead and shows an invalid-account snackbar.
        spinner.setStorageSpinnerListener(
                new StorageSpinnerItemSelectedListener(spinner, adapter, new StorageSpinnerItemSelectedListener.OnItemSelectedByUserListener() {
                    @Override
                    public void onItemSelectedByUser(AdapterView<?> parent, View view, int position, long id) {
                        mCurrentUser = adapter.getItem(position);
                    }

                    @Override
                    public void onPermittedItemSelectedByUser(User nextUser) {
                        spinner.setSelectionByValue(nextUser);
                        BaseUtil.showExtendedSnackbar(mActivity, getString(R.string.attachment_error_invalid_account), false, 0);
                    }
        }));

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The dialog has no toolbar, which matches getTitle returning an empty string.
        mToolbar.setVisibility(View.GONE);

        setPositiveButton(R.string.attachment_dialog_select_storage_positive_button, this);
        setNegativeButton(R.string.attachment_dialog_select_storage_negative_button, this);
    }

    @Override
    public void onClick(View v) {
        // Uploading needs a connection. Offline, the dialog stays open and only a snackbar is
        // shown, if the fragment is still attached.
        if(v == mPositiveButton) {
            if(NetworkUtil.checkNetworkConnection(mActivity)) {
                ArrayList<String> titles = new ArrayList<>();
                for (String path : mPaths) {
                    titles.add(BaseUtil.getTitleFromPath(path));
                }
                finish(titles, mPaths, AttachmentUserUtil.getDescriptionStorageTitleFromUser(mCurrentUser), true, mNeverAskAgain.isChecked());
            } else {
                if(mActivity != null && isAdded()) {
                    BaseUtil.showExtendedSnackbar(mActivity, getString(R.string.no_internet_connection), false, -1);
                }
            }
        } else if(v == mNegativeButton) {
            // Declining keeps the files local but still honours the "never ask again" checkbox.
            finishNo(mNeverAskAgain.isChecked());
        }
    }

    @Override
    public String getTitle(Resources resources) {
        return "";
    }

    /**
     * Closing without a button is treated as choosing local storage, and nothing is stored for the
     * calendar account.
     */
    @Override
    public void callFinish() {
        finishNo(false);
    }

    private void finishNo(boolean neverAskAgain) {
        ArrayList<String> titles = new ArrayList<>();
        for (String path : mPaths) {
            titles.add(BaseUtil.getTitleFromPath(path));
        }
        // The "Local" storage string is also what generateFinishIntent compares against to fill
        // the mail and URL lists.
        finish(titles, mPaths, "Local", false, neverAskAgain);
    }

    private void finish(ArrayList<String> titles, ArrayList<String> paths, String storage, boolean isPositive, boolean neverAskAgain) {
        // The default upload user is overwritten on every finish: with mCurrentUser when
        // confirmed, otherwise with a generated local user.
        SettingsHelper.Attachments.setDefaultUploadUser(mActivity,
                isPositive ? Util.getGson().toJson(mCurrentUser) : Util.getGson().toJson(AttachmentUserUtil.generateLocalUser()));

        // The choice is stored for this calendar account only when the user asked not to be asked
        // again. getInitUser will then prefer it next time.
        if (neverAskAgain) {
            updateUploadUserForAccountSettings(isPositive ? mCurrentUser : AttachmentUserUtil.generateLocalUser());
        }
        mActivity.finish(Activity.RESULT_OK, generateFinishIntent(titles, paths, storage));
    }

    /**
     * Builds five parallel lists the same length as paths. Example: two paths with storage "Local"
     * give storages, mails and urls each equal to [Local, Local]. Any other storage puts
     * mCurrentUser's email in mails and "url_placeholder" in urls for each path.
     */
    private Intent generateFinishIntent(ArrayList<String> titles, ArrayList<String> paths, String storage) {
        Intent intent = new Intent();
        ArrayList<String> storages = new ArrayList<>();
        ArrayList<String> mails = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            storages.add(storage);
            mails.add(storage.equals("Local") ? "Local" : mCurrentUser.getEmail());
            urls.add(storage.equals("Local") ? "Local" : "url_placeholder");
        }
        intent.putExtra("file_title", titles);
        intent.putExtra("file_path", paths);
        intent.putExtra("file_storage", storages);
        intent.putExtra("file_mail", mails);
        intent.putExtra("file_url", urls);
        return intent;
    }

    /**
     * The stored value is a JSON map from calendar-account key to user JSON. An empty stored
     * string starts a new map, and an existing entry for the same key is replaced.
     */
    private void updateUploadUserForAccountSettings(User user) {
        String json = SettingsHelper.Attachments.getUploadUserForAccount(mActivity);

        HashMap<String, String> map;
        if (json.length() == 0) {
            map = new HashMap<>();
        } else {
            Type type = new TypeToken<HashMap<String, String>>() {}.getType();
            map = Util.getGson().fromJson(json, type);
        }

        // The key is the account name followed directly by the account type with no separator. For
        // example, "work" and "local" give "worklocal", the same key getInitUser builds.
        map.put(mItem.getAccountName().concat(mItem.getAccountType()), Util.getGson().toJson(user));
        json = Util.getGson().toJson(map);
        SettingsHelper.Attachments.setUploadUserForAccount(mActivity, json);
    }

    /**
     * Method to find the initial user the spinner is set to.
     */
    private User getInitUser(AttachmentStorageSpinnerAdapter adapter) {
        /*
         * Prefers the saved user for this calendar account (or the default upload user when no
         * account users are saved) if it is among the valid users, otherwise the first valid user.
         */
        List<User> filteredSortedUsers = new ArrayList<>();
        // Without a valid storage from the adapter, the filtered list stays empty and the
        // fallbacks further down decide.
        if(adapter.getValidUserStorage() != null) {
            filteredSortedUsers = AttachmentUserUtil.getUsersForUserStorage(mUsers, adapter.getValidUserStorage());
        }

        // With no per-account map saved yet, only the default upload user is considered.
        if(SettingsHelper.Attachments.getUploadUserForAccount(mActivity).length() == 0) {
            String defaultUser = SettingsHelper.Attachments.getDefaultUploadUser(mActivity);

            if(filteredSortedUsers.size() > 0) {
                // Membership depends on User equality, so a default user that is not valid for
                // this item falls back to the first filtered user.
                if(filteredSortedUsers.contains(Util.getGson().fromJson(defaultUser
                        , User.class))) {
                    return Util.getGson().fromJson(defaultUser, User.class);
                }
                return filteredSortedUsers.get(0);
            }
            return Util.getGson().fromJson(defaultUser, User.class);
        }

        String json = SettingsHelper.Attachments.getUploadUserForAccount(mActivity);
        // A key with no saved entry makes map.get return null, and Gson parses a null string to
        // null. contains then fails, or the null check below applies.
        HashMap<String, String> map = Util.getGson().fromJson(json, HashMap.class);

        String key = mItem.getAccountName().concat(mItem.getAccountType());
        if(filteredSortedUsers.size() > 0) {
            if(filteredSortedUsers.contains(Util.getGson().fromJson(map.get(key), User.class))) {
                return Util.getGson().fromJson(map.get(key), User.class);
            }
            return filteredSortedUsers.get(0);
        }

        User savedUserForCalAccount = Util.getGson().fromJson(map.get(key), User.class);

        // Reached only when no valid users were found.
        if(savedUserForCalAccount != null) {
            // Could not find any valid users. but there's a saved one for this calendar.
            return savedUserForCalAccount;
        }
        // Could not find any valid users and no saved one.
        return Util.getGson().fromJson(SettingsHelper.Attachments.getDefaultUploadUser(mActivity), User.class);
    }
}
