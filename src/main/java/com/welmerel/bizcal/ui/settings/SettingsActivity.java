/*
 * Hosts the settings screens, swapping preference fragments into one content pane and, on wide
 * layouts, keeping the top-level list in a separate headers pane. Every screen change goes through
 * changeToFragment, which pushes the previous screen's class name and toolbar title onto two
 * parallel lists. onBackPressed pops those lists, and onSaveInstanceState stores them so that
 * recreation returns to the same place. Preference fragments call back here to open nested screens
 * and dialogs. Account events from the auth base class refresh the attachments screen when it is
 * showing.
 */
package com.welmerel.bizcal.ui.settings;

import android.app.FragmentTransaction;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import androidx.lifecycle.Observer;

import com.welmerel.bizcal.data.sync.noos.AttachmentUserTokenLoadedListener;
import com.welmerel.bizcal.data.sync.noos.AttachmentUserTokenWrapper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.ui.BaseDialogFragment;
import com.welmerel.bizcal.ui.BasePreferenceFragment;
import com.welmerel.bizcal.ui.GoProActivity;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.GoProDialogFragment;
import com.welmerel.bizcal.ui.noos.BaseAuthActivity;
import com.welmerel.bizcal.ui.noos.authlistener.OnUserAddedListener;
import com.welmerel.bizcal.util.FlurryUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.LunarDateTimeUtil;
import com.welmerel.bizcal.util.ProUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SettingsActivity extends BaseAuthActivity implements
        PreferenceFragment.OnPreferenceStartFragmentCallback, Observer<List<User>>, OnUserAddedListener {

    /**
     * Class names of the screens to return to, pushed by changeToFragment and popped by
     * onBackPressed; its size decides whether a back press leaves the activity.
     */
    private ArrayList<String> mBackStack;
    /**
     * Toolbar titles kept in step with mBackStack, one per entry, so a screen that is popped gets
     * back the title it had.
     */
    private ArrayList<String> mTitleBackStack;
    /**
     * True when the inflated layout has a headers pane; it changes the back-stack rules in
     * changeToFragment and onBackPressed.
     */
    private boolean mMultiPane;
    /**
     * Fragment currently in the content pane; dialogs are opened through it and the attachments
     * screen is refreshed through it.
     */
    private BasePreferenceFragment mFragment;

    /**
     * Builds the launch intent that onCreate reads; fragment is a fully qualified fragment class
     * name and title becomes the toolbar title.
     */
    public static Intent getIntent(Context context, String fragment, String title) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra("initialFragment", fragment);
        intent.putExtra("initialTitle", title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUsersChangedListener();

        setContentView(R.layout.activity_settings);

        // Without calendar access the activity closes at once, before the back stacks are created.
        if (!PermissionGroupHelper.hasCalendarPermission(this)) {
            finish();
            return;
        }

        // Two-pane layout: show the settings headers next to the content
        getWindow().setBackgroundDrawable(null);
        mMultiPane = findViewById(R.id.settings_headers) != null;
        // The headers fragment is added only when the fragment manager has not already restored it
        // after recreation, so it is never added twice.
        if (mMultiPane && getFragmentManager().findFragmentById(R.id.settings_headers) == null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            SettingsFragment fragment = new SettingsFragment();
            ft.replace(R.id.settings_headers, fragment);
            ft.commitAllowingStateLoss();
        }

        if (savedInstanceState == null) {
            mBackStack = new ArrayList<>(3);
            mTitleBackStack = new ArrayList<>(3);

            String initFragmentName = null;
            String initTitle = null;
            Intent intent = getIntent();
            // Picks the first screen in this order: an explicit fragment from the intent (the
            // title falls back to the generic settings title), the reminder screen when opened
            // from the system's notification settings, the time screen in two-pane mode, and
            // otherwise the top-level list.
            if (intent.hasExtra("initialFragment")) {
                initFragmentName = intent.getStringExtra("initialFragment");
                if (intent.hasExtra("initialTitle")) {
                    initTitle = intent.getStringExtra("initialTitle");
                } else {
                    initTitle = getString(R.string.settings);
                }
            } else if (intent.hasCategory(Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES)) {
                initFragmentName = ReminderPreferences.class.getName();
                initTitle = getString(R.string.pref_reminder);
            } else if (mMultiPane) {
                initFragmentName = TimePreferences.class.getName();
                initTitle = LunarDateTimeUtil.getTimePreferenceTitle(this);
            } else {
                initFragmentName = SettingsFragment.class.getName();
                initTitle = getString(R.string.settings);
            }

            FlurryUtil.logActivityScreenView(this);
            SettingsFragment parent = new SettingsFragment();
            // Passing a SettingsFragment as parent seeds the back stack. In single-pane mode it
            // becomes [SettingsFragment], so one back press leaves. In two-pane mode it becomes
            // [SettingsFragment, SettingsFragment], which onBackPressed also treats as the top
            // level.
            changeToFragment(parent, initFragmentName, null, initTitle);
        } else {
            // On recreation the fragment manager re-attaches the content fragment itself, so only
            // the stacks and the title come from the bundle.
            mToolbar.setTitle(savedInstanceState.getString("title"));
            mBackStack = savedInstanceState.getStringArrayList("backstack");
            mTitleBackStack = savedInstanceState.getStringArrayList("titlebackstack");

            // A stack of one means the top-level list was showing in single-pane mode. Now that
            // the list sits in the headers pane, the time screen fills the content pane instead
            // and the stack is reset to two entries.
            if (mMultiPane && mBackStack.size() == 1) {
                String timeFragmentName = TimePreferences.class.getName();
                String timeTitle = LunarDateTimeUtil.getTimePreferenceTitle(this);
                SettingsFragment parent = new SettingsFragment();
                changeToFragment(parent, timeFragmentName, null, timeTitle);
            } else {
                // Re-links mFragment to the restored content fragment so that dialogs and
                // refreshes still reach it.
                mFragment = (BasePreferenceFragment) getFragmentManager().findFragmentById(R.id.settings_content);
            }
        }

        ThemeUtil.updateNavigationBarColor(this);
        ThemeUtil.updateStatusBarIconColor(this, 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", mToolbar.getTitle().toString());
        outState.putStringArrayList("backstack", mBackStack);
        outState.putStringArrayList("titlebackstack", mTitleBackStack);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a dialog on behalf of a preference. The request code is the preference order plus
     * 10000 (order 3 gives 10003), or -1 without a preference. Fragments such as
     * ShortAnswerPreferences read codes from 10000 up as results for an existing entry.
     */
    public void callStartActivityForResult(Preference preference, Class<? extends BaseDialogFragment> resolveClass, Bundle extras) {
        int requestCode = -1;
        if (preference != null) {
            requestCode = preference.getOrder() + 10000;
        }

        // The pro dialog is replaced by the full pro activity, so its result comes back to this
        // activity rather than to a fragment.
        if (resolveClass != null && resolveClass.getName().equals(GoProDialogFragment.class.getName())) {
            startActivityForResult(GoProActivity.getIntent(this, 7, "pro_package_full"), requestCode);
        } else {
            String tag = preference != null ? preference.getKey() : "";
            // Other dialogs are opened through the content fragment so that it receives the
            // result; with no content fragment nothing opens. The tag is the preference key, or
            // empty without a preference.
            if (mFragment != null) {
                DialogActivity.open(mFragment, requestCode, resolveClass, extras, tag);
            }
        }
    }

    /**
     * Shows fragmentName in the content pane and records where back should go. A non-null parent
     * is pushed together with the current toolbar title. A null parent, as used when going back,
     * pushes nothing. Opening a screen from the top-level list in two-pane mode first resets the
     * stack, so the stack never grows past the headers level.
     */
    private void changeToFragment(PreferenceFragment parent, String fragmentName, Bundle extras, String title) {
        // The attachments screen is refused unless the feature check passes; in that case both the
        // stack and the shown screen stay unchanged.
        if (!ProUtil.isFeatureEnabled(this, this, 4) && AttachmentPreferences.class.getName().equals(fragmentName)) {
            return;
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        if (parent instanceof SettingsFragment && mMultiPane) {
            mBackStack.clear();
            mTitleBackStack.clear();
            mBackStack.add(SettingsFragment.class.getName());
            mTitleBackStack.add(getString(R.string.settings));
        }

        if (parent != null) {
            mBackStack.add(parent.getClass().getName());
            mTitleBackStack.add(mToolbar.getTitle().toString());
        }

        mFragment = (BasePreferenceFragment) BasePreferenceFragment.instantiate(this, fragmentName, extras);
        ft.replace(R.id.settings_content, mFragment);
        ft.commitAllowingStateLoss();
        // The time screen always takes its title from LunarDateTimeUtil, whatever title was passed
        // in.
        if (TimePreferences.class.getName().equals(fragmentName)) {
            mToolbar.setTitle(LunarDateTimeUtil.getTimePreferenceTitle(this));
        } else {
            mToolbar.setTitle(title);
        }
    }

    @Override
    public void onBackPressed() {
        // One entry means the top level, so the activity closes with a fade. Two entries in
        // two-pane mode also mean the top level, since the headers stay visible. Otherwise the
        // last entry is popped and shown with its saved title; for example, a stack
        // [SettingsFragment, X] shows X and shrinks to [SettingsFragment].
        if (mBackStack.size() == 1) {
            super.onBackPressed();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else if (mBackStack.size() == 2 && mMultiPane) {
            super.onBackPressed();
        } else {
            String backFragmentName = mBackStack.remove(mBackStack.size() - 1);
            String title = mTitleBackStack.remove(mTitleBackStack.size() - 1);
            changeToFragment(null, backFragmentName, null, title);

            restartIfNeeded();
        }
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragment caller, Preference pref) {
        changeToFragment(caller, pref.getFragment(), pref.getExtras(), pref.getTitle().toString());
        return true;
    }

    @Override
    public void onChanged(List<User> users) {
        super.onChanged(users);
        if(mFragment instanceof AttachmentPreferences) {
            ((AttachmentPreferences) mFragment).updateView();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 100 is the answer to the permission asked before adding a user. A grant
        // opens the add-user dialog and a denial shows the storage-permission message. An
        // IllegalStateException while showing the dialog is logged and reported as a generic
        // error.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    showAddUserDialog(false, false, true, true, this, null, null);
                } catch (IllegalStateException e) {
                    BaseUtil.showExtendedSnackbar(this, getString(R.string.error), 0);
                    LogUtil.logException(e);
                }
            } else {
                BaseUtil.showExtendedSnackbar(this,getString(R.string.attachment_error_need_storage_permission), -1);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onUserAddedSuccess(final User user) {
        mUserServiceViewModel.loadAttachmentToken(user, this, new AttachmentUserTokenLoadedListener() {
            @Override
            public void onAttachmentUserTokenLoaded(User user, AttachmentUserTokenWrapper result) {
                BaseUtil.showExtendedSnackbar(SettingsActivity.this, getString(R.string.googlesync_account_manage_success_add), -1);
                if (mFragment instanceof AttachmentPreferences) {
                    ((AttachmentPreferences) mFragment).updateView();
                }
            }

            @Override
            public void onReAuthError(User user, UserService service) {
                Set<UserService> userServices = new HashSet<>();
                userServices.add(service);
                authenticateAccountService(user, userServices, null, null);
            }

            @Override
            public void onInternetConnectionError() {
                BaseUtil.showExtendedSnackbar(SettingsActivity.this, getString(R.string.no_internet_connection), -1);
            }

            @Override
            public void onError(Exception e) {
                BaseUtil.showExtendedSnackbar(SettingsActivity.this, getString(R.string.failure_try_again), -1);
            }
        });
    }

    @Override
    public void onUserAddedActivityResultOk() {

    }

    @Override
    public void onUserAddedFailure() {
        BaseUtil.showExtendedSnackbar(this, getString(R.string.failure_try_again), -1);
    }
}
