/*
 * Shows the management screen for calendars, tasklists, birthday accounts and collection groups as
 * a ViewPager whose pager adapter gets four ManageFragmentAdapter lists. Calendars and tasklists
 * come from loaders 0 and 1, and their results go to SyncOrDataChangedHandler. Birthday items and
 * collection groups load through ManageFragmentLoaderHelper. A ContentObserver on the matching
 * content URIs and a sync status listener start reloads whenever data or sync state changes. The
 * options menu builds per-account "add" submenus from the loaded collections and signed-in users.
 * Its choices open dialogs through DialogActivity, and their results come back to onActivityResult
 * by request code, which chains the edit, confirm and delete steps.
 */
package com.welmerel.bizcal.ui.content.manage;

import android.accounts.Account;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SyncStatusObserver;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.BizCalApplication;
import com.welmerel.bizcal.data.api.GoogleCalendarApi;
import com.welmerel.bizcal.data.api.acl.AclRole;
import com.welmerel.bizcal.data.api.acl.AclUser;
import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.birthday.BirthdayAccount;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.tasks.Tasklist;
import com.welmerel.bizcal.data.ops.CalendarFeatures;
import com.welmerel.bizcal.data.ops.CollectionGroupLoaderHelper;
import com.welmerel.bizcal.data.provider.CustomListenerProvider;
import com.welmerel.bizcal.data.settings.Settings;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.permissions.PermissionGroupHelper;
import com.welmerel.bizcal.ui.BaseContentFragment;
import com.welmerel.bizcal.ui.FavoriteBarFragment;
import com.welmerel.bizcal.ui.MainActivity;
import com.welmerel.bizcal.ui.dialogs.CalendarEditDialogFragment;
import com.welmerel.bizcal.ui.dialogs.CollectionGroupDialogFragment;
import com.welmerel.bizcal.ui.dialogs.DialogActivity;
import com.welmerel.bizcal.ui.dialogs.HolidaysDialogFragment;
import com.welmerel.bizcal.ui.dialogs.ImportantMessageDialogFragment;
import com.welmerel.bizcal.ui.dialogs.MessageDialogFragment;
import com.welmerel.bizcal.ui.dialogs.SchoolHolidaysDialogFragment;
import com.welmerel.bizcal.ui.noos.authlistener.OnUserAddedListener;
import com.welmerel.bizcal.util.IntentUtil;
import com.welmerel.bizcal.util.LocaleUtil;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.NetworkUtil;
import com.welmerel.bizcal.util.ThemeUtil;
import com.welmerel.bizcal.util.Util;
import com.welmerel.bizcal.view.SlidingTabLayout;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;
import com.dorderex.noos.auth.UserType;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ManageFragment extends BaseContentFragment implements LoaderManager.LoaderCallbacks<AsyncTaskLoaderItemsWrapper>, OnUserAddedListener {

    /**
     * Set in onCreate by casting the host activity, so this fragment only works inside
     * MainActivity.
     */
    protected MainActivity mActivity;
    /**
     * Kept across activity results so that requests 15 and 16 can resume the save or delete that
     * an earlier request started on this same instance.
     */
    private GoogleCalendarApi mGoogleCalendarApi;
    /**
     * The four list adapters are created only in onActivityCreated, and only with calendar
     * permission; until then they are null, which the menu code checks before reading items.
     */
    protected ManageFragmentAdapter mCalendarAdapter;
    protected ManageFragmentAdapter mTasklistAdapter;
    private ManageFragmentAdapter mBirthdayAdapter;
    private ManageFragmentAdapter mCollectionGroupsAdapter;
    /**
     * Passed to the collection-group dialog when the user adds a group from the menu.
     */
    protected int mCollectionGroupsCount;
    /**
     * Rebuilt in every onCreateOptionsMenu call; the index of each account is the item id of its
     * entry in submenu group 145, so selection looks it up by that id.
     */
    private List<Account> mGoogleCalendarAccounts;
    /**
     * Same index-to-item-id contract as the calendar list, for submenu group 144.
     */
    private List<Account> mGoogleTasklistsAccounts;
    private AccountSyncStatusObserver mSyncStatusObserver;
    /**
     * Non-null only between onResume and onPause, while the sync status listener is registered.
     */
    private Object mSyncHandle;
    /**
     * Receives loader results and sync status messages (1234, 1235, 1236) posted from this
     * fragment.
     */
    private SyncOrDataChangedHandler mSyncOrDataChangedHandler;

    /**
     * True when the lower-cased user country is in the configured list of countries with school
     * holidays; controls the school holidays menu entry.
     */
    private boolean mShowAddSchoolHolidays;

    /**
     * The Handler is created on the thread that builds the fragment, so onChange is delivered
     * there and not on a binder thread.
     */
    private ContentObserver mObserver = new ContentObserver(new Handler()) {
        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            // Forwards to the two-argument form with a null URI, which then runs every reload
            // branch below.
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(final boolean selfChange, Uri uri) {

            if(uri == null || uri.toString().startsWith(CalendarContract.CONTENT_URI.toString()) || uri.toString().startsWith(CustomListenerProvider.CALENDAR_URI.toString())) {
                reloadCalendarsAndTasklists();
            }

            if(uri == null || uri.toString().startsWith(TasksContract.Tasklists.CONTENT_URI.toString())) {
                reloadCalendarsAndTasklists();
            }

            if(uri == null || uri.toString().startsWith(TasksContract.BirthdayTypes.CONTENT_URI.toString()) || uri.toString().startsWith(TasksContract.BirthdayAccounts.CONTENT_URI.toString())) {
                loadBirthdayItems();
            }

            if(uri == null || uri.toString().startsWith(TasksContract.CollectionGroups.CONTENT_URI.toString())) {
                loadCollectionGroups();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (MainActivity) getActivity();

        // Lower-cased so it matches the lower-case codes returned by
        // getCountriesWithSchoolHolidays; for example a country "DE" becomes "de".
        String countryCode = LocaleUtil.getUserCountry(mActivity).toLowerCase();
        mShowAddSchoolHolidays = SettingsHelper.Setup.getCountriesWithSchoolHolidays(mActivity).contains(countryCode);

        // Builds the observer and handler once per fragment instance; onResume and onLoadFinished
        // rely on both being non-null.
        if (mSyncStatusObserver == null) {
            mSyncStatusObserver = new AccountSyncStatusObserver();
            mSyncOrDataChangedHandler = new SyncOrDataChangedHandler(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts one status message right away, so the handler sees the current sync state before
        // any change is reported.
        mSyncStatusObserver.onStatusChanged(0);
        // Listens to active, pending and settings sync changes; the returned handle is needed to
        // unregister in onPause.
        mSyncHandle = ContentResolver.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE
                | ContentResolver.SYNC_OBSERVER_TYPE_PENDING
                | ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS, mSyncStatusObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Guarded and then nulled so that a pause without a matching registration never passes a
        // stale handle.
        if (mSyncHandle != null) {
            ContentResolver.removeStatusChangeListener(mSyncHandle);
            mSyncHandle = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manage, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);

        // Without calendar permission the method returns early, so no adapters, observers, loaders
        // or pager are set up, and the menu lists no accounts.
        if(!PermissionGroupHelper.hasCalendarPermission(mActivity)) {
            return;
        }

        FavoriteBarFragment.FavoriteBarAdapter favoriteBarAdapter = mActivity.getFavoriteBarFragment().getFavoriteBarAdapter();
        mCalendarAdapter = new ManageFragmentAdapter(mActivity, this, favoriteBarAdapter);
        mTasklistAdapter = new ManageFragmentAdapter(mActivity, this, favoriteBarAdapter);
        mBirthdayAdapter = new ManageFragmentAdapter(mActivity, this, favoriteBarAdapter);
        mCollectionGroupsAdapter = new ManageFragmentAdapter(mActivity, this, favoriteBarAdapter);

        ContentResolver cr = mActivity.getContentResolver();
        // Calendar URIs are only observed with calendar permission; the tasklist, birthday and
        // collection-group URIs are registered in every case.
        if(PermissionGroupHelper.hasCalendarPermission(mActivity)) {
            cr.registerContentObserver(CalendarContract.Calendars.CONTENT_URI, true, mObserver);
            cr.registerContentObserver(CustomListenerProvider.CALENDAR_URI, true, mObserver);
        }
        cr.registerContentObserver(TasksContract.Tasklists.CONTENT_URI, true, mObserver);
        cr.registerContentObserver(TasksContract.BirthdayTypes.CONTENT_URI, true, mObserver);
        cr.registerContentObserver(TasksContract.BirthdayAccounts.CONTENT_URI, true, mObserver);
        cr.registerContentObserver(TasksContract.CollectionGroups.CONTENT_URI, true, mObserver);

        // Loader 0 loads calendars and loader 1 loads tasklists; see onCreateLoader.
        getLoaderManager().initLoader(0, null, this);
        getLoaderManager().initLoader(1, null, this);

        // Once the birthday calendar exists, real birthday data is loaded; otherwise the adapter
        // gets two blank BirthdayAccount entries and an empty item array.
        if (SettingsHelper.Birthday.isBirthdayCalendarCreated(mActivity)) {
            loadBirthdayItems();
        } else {
            // This just prefills the list when empty
            List<BirthdayAccount> birthdayAccounts = new ArrayList<>();
            birthdayAccounts.add(new BirthdayAccount());
            birthdayAccounts.add(new BirthdayAccount());
            mBirthdayAdapter.setBirthdayAccounts(birthdayAccounts);
            mBirthdayAdapter.setItems(new BaseCollection[] {}, 0);
        }

        loadCollectionGroups();

        View view = getView();
        if (view != null) {
            ViewPager viewPager = (ViewPager) view.findViewById(R.id.manage_pager);
            viewPager.setAdapter(new ManageFragmentPagerAdapter(mActivity, mCalendarAdapter, mTasklistAdapter,
                    mBirthdayAdapter, mCollectionGroupsAdapter));
            SlidingTabLayout layout = (SlidingTabLayout) view.findViewById(R.id.manage_tabs);
            layout.setViewPager(viewPager);
            // In right-to-left layouts the tab strip is forced left-to-right and the last tab is
            // selected; with four pages that is index 3, or 0 if the pager has no adapter.
            if (Util.isRightToLeft(mActivity)) {
                layout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                layout.setSelectedPosition(viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() - 1 : 0, false);
            }
            // Resolves the theme attribute active_indicator to a color resource id and uses that
            // color for the tab indicator.
            TypedValue typed_value = new TypedValue();
            mActivity.getTheme().resolveAttribute(R.attr.active_indicator, typed_value, true);
            layout.setSelectedIndicatorColors(ContextCompat.getColor(mActivity, typed_value.resourceId));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the single observer from every URI it was registered for in onActivityCreated.
        mActivity.getContentResolver().unregisterContentObserver(mObserver);
    }

    /*
     * Loader
     */

    @Override
    public Loader<AsyncTaskLoaderItemsWrapper> onCreateLoader(int id, Bundle bundle) {
        // Any id other than 0 gets the tasklist loader. Both loaders get the current user list
        // when they are created, so users added later only show up after a restart.
        if(id == 0) {
            return new CalendarAsyncTaskLoader(mActivity, mShowAddSchoolHolidays, mActivity.mUserServiceViewModel.getUsers(), null);
        }
        return new TaskListAsyncTaskLoader(mActivity, mActivity.mUserServiceViewModel.getUsers(), null);
    }

    @Override
    public void onLoadFinished(Loader<AsyncTaskLoaderItemsWrapper> loader, AsyncTaskLoaderItemsWrapper data) {
        // The loader class decides which list the data belongs to; the handler stores it and gets
        // message 1235 for calendars or 1236 for tasklists.
        if(loader instanceof CalendarAsyncTaskLoader) {
            mSyncOrDataChangedHandler.setCalendars(data);
            mSyncOrDataChangedHandler.sendMessageToHandler(1235, true);
        } else if(loader instanceof TaskListAsyncTaskLoader) {
            mSyncOrDataChangedHandler.setTasklists(data);
            mSyncOrDataChangedHandler.sendMessageToHandler(1236, true);
        }
    }

    @Override
    public void onLoaderReset(Loader<AsyncTaskLoaderItemsWrapper> loader) {

    }

    protected void reloadCalendarsAndTasklists() {
        // Only runs while attached, because the loader manager belongs to an attached fragment and
        // observer or result callbacks can come in outside that window.
        if(isAdded()) {
            getLoaderManager().restartLoader(0, null, this);
            getLoaderManager().restartLoader(1, null, this);
        }
    }

    private void loadBirthdayItems() {
        // Fills the birthday adapter through the helper; called from the observer, on setup once
        // the birthday calendar exists, and after request 330.
        ManageFragmentLoaderHelper.loadBirthdayItems(mActivity, mBirthdayAdapter);
    }

    private void loadCollectionGroups() {
        // Also passes this fragment to the helper together with the collection-group adapter.
        ManageFragmentLoaderHelper.loadCollectionGroups(mActivity, mCollectionGroupsAdapter, this);
    }

    /*
     * Overrides
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 15 and 16 retry the save or delete on the
        // GoogleCalendarApi kept from request 325 or 328. If that instance is gone, only the toast
        // shows.
        if (requestCode == 15) { // Google calendar: After user authorisation
            if (resultCode == Activity.RESULT_OK && mGoogleCalendarApi != null) {
                mGoogleCalendarApi.saveCalendar();
            } else {
                Toast.makeText(mActivity, R.string.permission_not_granted, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 16) { // Google calendar: After user authorisation
            if (resultCode == Activity.RESULT_OK && mGoogleCalendarApi != null) {
                mGoogleCalendarApi.deleteCalendar();
            } else {
                Toast.makeText(mActivity, R.string.permission_not_granted, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 326) {
            if (resultCode == Activity.RESULT_OK) {
                // A delete from the edit dialog is not done right away: it opens a confirmation
                // under request 328 and passes the collection JSON along, which 328 then parses
                // from the untouched_value_1 extra.
                if (data.getAction() != null && data.getAction().equals("action_delete_calendar")) {
                    String calendarJson = data.getStringExtra("extra_collection");
                    boolean isCalendar = data.getBooleanExtra("extra_type_calendar", true);
                    boolean isGoogle = data.getBooleanExtra("extra_type_google_calendar", false);

                    if (!isGoogle) {
                        // Non-Google collections get the plain message dialog, worded for a
                        // calendar or a tasklist by the extra_type_calendar flag, which defaults
                        // to true.
                        int messageString = isCalendar ? R.string.calendar_delete_confirm
                                : R.string.tasklist_delete_confirm;
                        DialogActivity.open(this,
                                328,
                                MessageDialogFragment.class,
                                MessageDialogFragment.createBundle(getString(R.string.delete), getString(messageString),
                                        getString(R.string.delete), getString(R.string.cancel)),
                                calendarJson
                        );
                    } else {
                        BaseCollection calendarModel = Util.getGson().fromJson(calendarJson, BaseCollection.class);
                        // Levels below owner get the shared-calendar wording.
                        boolean calendar = calendarModel.getAccessLevel() >= CalendarContract.Calendars.CAL_ACCESS_OWNER;
                        String title = getString(R.string.delete);
                        String message = calendar ? getString(R.string.calendar_delete_confirm_google, calendarModel.getName())
                                : getString(R.string.calendar_delete_confirm_shared_google, calendarModel.getName());
                        String reallyCheckbox = getString(R.string.calendar_delete_confirm_google_checkbox);
                        String buttonPositive = getString(R.string.delete);
                        String buttonNegative = getString(R.string.cancel);
                        // The important-message dialog adds a checkbox text that the user must see
                        // before deleting a Google calendar.
                        DialogActivity.open(this,
                                328,
                                ImportantMessageDialogFragment.class,
                                ImportantMessageDialogFragment.createBundle(title, message, reallyCheckbox, buttonPositive, buttonNegative, false),
                                calendarJson
                        );
                    }
                } else {
                    // A new calendar of the app's own Google accounts is not saved by the dialog:
                    // it is created through the API and shared with the users picked for it.
                    BaseCollection calendar = Util.getGson().fromJson(data.getStringExtra("extra_collection"), BaseCollection.class);
                    // Only a new CalendarModel (null id) of the app's own account type reaches the
                    // API; every other saved collection is left as it is here.
                    if (calendar instanceof CalendarModel && calendar.getId() == null && "com.welmerel.bizcal.huawei".equals(calendar.getAccountType())) {
                        mGoogleCalendarApi = new GoogleCalendarApi(mActivity.getApplicationContext(), this);
                        // The role comes from its string extra, and the user list is parsed with a
                        // TypeToken, because Gson needs the full generic type to build an
                        // ArrayList of AclUser.
                        mGoogleCalendarApi.saveCalendarAndShareWithUsers((CalendarModel) calendar, AclRole.fromString(data.getStringExtra("extra_aclrole")),
                                Util.getGson().fromJson(data.getStringExtra("extra_aclusers"), new TypeToken<ArrayList<AclUser>>() {}.getType()));
                    }
                }
                // Runs for every OK result of request 326, including a delete request that still
                // waits for confirmation.
                mActivity.getFavoriteBarFragment().loadFavoriteBarItems();
            }
        } else if (requestCode == 332) {
            if(resultCode == Activity.RESULT_OK) {
                // Deleting a collection group also goes through a confirmation, request 333, which
                // gets only the group id.
                if (data.getAction() != null && data.getAction().equals("action_delete_calendar")) {
                    DialogActivity.open(this,
                            333,
                            MessageDialogFragment.class,
                            MessageDialogFragment.createBundle(getString(R.string.delete), getString(R.string.collectiongroup_delete_confirm),
                                    getString(R.string.delete), getString(R.string.cancel)),
                            data.getStringExtra("extra_collection_id")
                    );
                } else {
                    mActivity.getFavoriteBarFragment().loadFavoriteBarItems();
                }
            }
        } else if (requestCode == 325) {
            if (resultCode == Activity.RESULT_OK) {
                // Creating a Google calendar needs a connection; offline, only a toast is shown
                // and nothing is saved.
                if(NetworkUtil.checkNetworkConnection(mActivity)) {
                    String calendarJson = data.getStringExtra("extra_collection");
                    BaseCollection calendar = Util.getGson().fromJson(calendarJson, BaseCollection.class);
                    mGoogleCalendarApi = new GoogleCalendarApi(mActivity.getApplicationContext(), this);
                    // The cast requires the parsed collection to be a CalendarModel; the new API
                    // instance is stored so that request 15 can retry saveCalendar after
                    // authorisation.
                    mGoogleCalendarApi.saveCalendar((CalendarModel) calendar);
                } else {
                    Toast.makeText(mActivity, R.string.connect_to_create_calendar, Toast.LENGTH_LONG).show();
                }
            }
        }  else if (requestCode == 328) {
            // The choice extra is true only when the user confirmed; cancelling skips the delete
            // but still reloads the loaders below.
            if (resultCode == Activity.RESULT_OK && data.getBooleanExtra("choice", false)) {
                String responseJsonString = data.getStringExtra("untouched_value_1");
                BaseCollection calendarModel = Util.getGson().fromJson(responseJsonString, BaseCollection.class);

                // Only CalendarModel entries of type com.google are deleted through the API; all
                // other collections, tasklists included, delete themselves through
                // calendarModel.delete.
                boolean google = calendarModel instanceof CalendarModel && calendarModel.getAccountType().equals("com.google");
                if (google) {
                    if(NetworkUtil.checkNetworkConnection(mActivity)) {
                        mGoogleCalendarApi = new GoogleCalendarApi(mActivity.getApplicationContext(), this);
                        mGoogleCalendarApi.deleteCalendar((CalendarModel) calendarModel);
                    } else {
                        Toast.makeText(mActivity, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
                    }
                } else {
                    calendarModel.delete(mActivity);
                }
                // Reload fav bar to remove deleted calendars / tasklists
                mActivity.getFavoriteBarFragment().loadFavoriteBarItems();
            }
            // Reload calendars/tasklists in general
            reloadCalendarsAndTasklists();
        } else if (requestCode == 333) {
            if (resultCode == Activity.RESULT_OK && data.getBooleanExtra("choice", false)) {
                String collectionId = data.getStringExtra("untouched_value_1");
                // Loads the group by id with null filters and deletes it; the collection-group
                // observer then reloads the tab.
                CollectionGroupLoaderHelper.loadCollectionGroup(mActivity, collectionId, null, null, null).delete(mActivity);

                // Reload fav bar
                mActivity.getFavoriteBarFragment().loadFavoriteBarItems();
            }
        // Result after returning from the system's add account screen
        } else if (requestCode == 331) {
            // No toast is shown when the user cancels the system screen.
            if (resultCode == Activity.RESULT_OK)
                Toast.makeText(mActivity, R.string.googlesync_account_manage_success_add, Toast.LENGTH_LONG).show();
        } else if (requestCode == 330 && resultCode == Activity.RESULT_OK) {
            // Request 330 only matches when OK, so a cancelled 330 falls through to the default
            // branch below.
            loadBirthdayItems();
        } else {
            // The default branch also handles the holiday dialogs (1440 and 1441) and any
            // unmatched code: it refreshes the favourite bar and then defers to the superclass.
            mActivity.getFavoriteBarFragment().loadFavoriteBarItems();
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_manage, menu);

        // Each icon is tinted with the action bar content color of the current theme before being
        // set back on its item.
        int actionbarContentColor = ThemeUtil.getActionbarContentColor(mActivity, Settings.Themecolor.getTheme(mActivity));
        MenuItem addAccountMenuItem = menu.findItem(R.id.add_account);
        Drawable addAccountDrawable = menu.findItem(R.id.add_account).getIcon();
        Util.colorizeDrawable(addAccountDrawable, actionbarContentColor);
        addAccountMenuItem.setIcon(addAccountDrawable);
        MenuItem manageAccountMenuItem = menu.findItem(R.id.manage_accounts);
        Drawable manageAccountDrawable = menu.findItem(R.id.manage_accounts).getIcon();
        Util.colorizeDrawable(manageAccountDrawable, actionbarContentColor);
        manageAccountMenuItem.setIcon(manageAccountDrawable);

        MenuItem addCollectionGroupMenuItem = menu.findItem(R.id.add_collection);
        Drawable addCollectionGroupDrawable = menu.findItem(R.id.add_collection).getIcon();
        Util.colorizeDrawable(addCollectionGroupDrawable, actionbarContentColor);
        addCollectionGroupMenuItem.setIcon(addCollectionGroupDrawable);

        // Manage accounts is shown only when Google Calendar sync or Microsoft sync is enabled.
        if(!BizCalApplication.isGoogleCalendarSyncEnabled() && !BizCalApplication.isMicrosoftSyncEnabled()) {
            menu.findItem(R.id.manage_accounts).setVisible(false);
        } else {
            menu.findItem(R.id.manage_accounts).setVisible(true);
        }

        List<User> users = mActivity.mUserServiceViewModel.getUsers();
        mGoogleTasklistsAccounts = new ArrayList<>();
        // Collect the non-local accounts that own a tasklist
        if (mTasklistAdapter != null && mTasklistAdapter.getItems() != null && mTasklistAdapter.getItems().length > 0) {
            for (BaseCollection baseCollection : mTasklistAdapter.getItems()) {
                if (baseCollection.getId() != null
                        && baseCollection.getAccountName() != null && baseCollection.getAccountType() != null
                        && !baseCollection.getAccountType().equals("LOCAL")) {
                    String accountName = baseCollection.getAccountName();
                    if (accountName.endsWith(" (Google)")) {
                        accountName = accountName.replace(" (Google)", "");
                    }
                    Account account = new Account(accountName, baseCollection.getAccountType());
                    if (!mGoogleTasklistsAccounts.contains(account)) {
                        mGoogleTasklistsAccounts.add(account);
                    }
                }
            }
        }

        if (mGoogleTasklistsAccounts.size() > 0) {
            // Sorts by account type first, then by name; for example com.google/b@x comes before
            // com.google/c@x, and both come before any type that sorts later.
            Collections.sort(mGoogleTasklistsAccounts, (lhs, rhs) -> {
                int result = lhs.type.compareTo(rhs.type);
                if (result != 0) {
                    return result;
                }
                // Types are equal - compare names
                return lhs.name.compareTo(rhs.name);
            });

            // Add local tasklist entry when a tasklist exists somewhere
            mGoogleTasklistsAccounts.add(new Account(getString(R.string.local_tasklist), "LOCAL"));

            // With at least one account, the submenu replaces the plain local entry; without one,
            // only the plain local entry is shown.
            menu.findItem(R.id.add_task_list).setVisible(true);
            menu.findItem(R.id.add_local_task_list).setVisible(false);
            SubMenu menuItem = menu.findItem(R.id.add_task_list).getSubMenu();
            for (int i = 0; i < mGoogleTasklistsAccounts.size(); i++) {
                // Group 144, item id i and order i tie each entry to index i of
                // mGoogleTasklistsAccounts for onOptionsItemSelected.
                menuItem.add(144, i, i, mGoogleTasklistsAccounts.get(i).name);
            }
        } else {
            menu.findItem(R.id.add_task_list).setVisible(false);
            menu.findItem(R.id.add_local_task_list).setVisible(true);
        }

        mGoogleCalendarAccounts = new ArrayList<>();

        // A calendar account is offered when it is non-LOCAL, has an id and either is com.google
        // or CalendarFeatures allows inserting calendars for it.
        if (mCalendarAdapter != null && mCalendarAdapter.getItems() != null && mCalendarAdapter.getItems().length > 0) {
            for (BaseCollection baseCollection : mCalendarAdapter.getItems()) {
                if (baseCollection.getId() != null && baseCollection.getAccountType() != null
                        && !baseCollection.getAccountType().equals("LOCAL")) {
                    // The current account is Google, or the account can insert calendars in any case.

                    boolean canInsertCalendars = CalendarFeatures.canInsertCalendars(baseCollection.getAccountName(), baseCollection.getAccountType());
                    boolean isGoogleCalendar = baseCollection.getAccountType().equals("com.google");

                    if (canInsertCalendars || isGoogleCalendar) {
                        Account account = new Account(baseCollection.getAccountName(), baseCollection.getAccountType());
                        if (!mGoogleCalendarAccounts.contains(account)) {
                            mGoogleCalendarAccounts.add(account);
                        }
                    }
                }
            }
        }

        // Users with Google Calendar access are added under the app's own account type, with "
        // (Google)" removed from their email, so they can be told apart from device Google
        // accounts with the same name.
        if (mActivity != null && users != null && users.size() > 0) {
            for (User user : users) {
                if (BizCalApplication.isGoogleCalendarSyncEnabled() && user.hasAccessTo(UserService.GOOGLE_CALENDAR)) {
                    String name = user.getEmail();
                    if (name.endsWith(" (Google)")) {
                        name = name.replace(" (Google)", "");
                    }
                    Account account = new Account(name, "com.welmerel.bizcal.huawei");
                    if (!mGoogleCalendarAccounts.contains(account)) {
                        mGoogleCalendarAccounts.add(account);
                    }
                } else if (BizCalApplication.isMicrosoftSyncEnabled()) {
                    if (user.hasAccessTo(UserService.MICROSOFT_CALENDAR)) {

                    } else if (user.hasAccessTo(UserService.MICROSOFT_CALENDAR_SHARED)) {

                    } else if (user.hasAccessTo(UserService.MICROSOFT_TASKS)) {

                    } else if (user.hasAccessTo(UserService.MICROSOFT_TASKS_SHARED)) {

                    } else if (user.hasAccessTo(UserService.MICROSOFT_MAILBOX_SETTINGS)) {

                    }
                }
            }
        }

        if (mGoogleCalendarAccounts.size() > 0) {
            // Same type-then-name sort as the tasklist accounts, with the local calendar entry
            // appended last afterwards.
            Collections.sort(mGoogleCalendarAccounts, (lhs, rhs) -> {
                int result = lhs.type.compareTo(rhs.type);
                if (result != 0) {
                    return result;
                }
                // Types are equal - compare names
                return lhs.name.compareTo(rhs.name);
            });

            // Add local calendar entry when a calendar exists somewhere
            mGoogleCalendarAccounts.add(new Account(getString(R.string.local_calendar), "LOCAL"));

            menu.findItem(R.id.add_calendar).setVisible(true);
            menu.findItem(R.id.add_local_calendar).setVisible(false);
            SubMenu menuItem = menu.findItem(R.id.add_calendar).getSubMenu();
            for (int i = 0; i < mGoogleCalendarAccounts.size(); i++) {
                // Group 145 with item id i maps each entry back to index i of
                // mGoogleCalendarAccounts.
                menuItem.add(145, i, i, mGoogleCalendarAccounts.get(i).name);
            }
        } else {
            menu.findItem(R.id.add_calendar).setVisible(false);
            menu.findItem(R.id.add_local_calendar).setVisible(true);
        }

        // Show Set up adding of school holidays only if the calendar is supported in the user country
        menu.findItem(R.id.add_school_holidays_calendar).setVisible(mShowAddSchoolHolidays);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getGroupId() == 144) {
            // The item id is the list index given when the submenu was built, so the list must not
            // be rebuilt between showing the menu and the selection.
            String tasklistAccountName = mGoogleTasklistsAccounts.get(item.getItemId()).name;
            String tasklistAccountType = mGoogleTasklistsAccounts.get(item.getItemId()).type;

            // If the taskslist is from a Google account
            if (tasklistAccountType != null && !tasklistAccountType.equals("LOCAL")) {
                Tasklist calendar = new Tasklist();
                // Adds back the " (Google)" suffix that was removed when the menu was built, so
                // the new tasklist carries the same account name as the loaded ones.
                calendar.setAccountName(tasklistAccountName + " (Google)");
                calendar.setAccountType(tasklistAccountType);
                DialogActivity.open(this, 326,
                        CalendarEditDialogFragment.class,
                        CalendarEditDialogFragment.createBundle(calendar, true, null, false));
            } else { // Else, the tasklist is local.
                addLocalTaskList();
            }
            return true;
        }

        if (item.getGroupId() == 145) {
            // The connection check comes first, so while offline no entry of this submenu creates
            // a calendar, the local one included.
            if (!NetworkUtil.checkNetworkConnection(mActivity)) {
                Toast.makeText(mActivity, R.string.connect_to_create_calendar, Toast.LENGTH_LONG).show();
            } else if (item.getTitle() != null) {
                String calendarAccountName = mGoogleCalendarAccounts.get(item.getItemId()).name;
                String calendarAccountType = mGoogleCalendarAccounts.get(item.getItemId()).type;

                // If the calendar is from a non-local account
                if (calendarAccountType != null && !calendarAccountType.equals("LOCAL")) {
                    CalendarModel calendar = new CalendarModel();
                    calendar.setAccountName(calendarAccountName);
                    calendar.setAccountType(calendarAccountType);

                    // The last flag is whether the user service reports any Google Drive users.
                    Bundle bundle = CalendarEditDialogFragment.createBundle(calendar, true, null, mActivity.mUserServiceViewModel.getGoogleDriveUsers() != null);

                    // Device Google accounts go to request 325, where the calendar is saved
                    // through GoogleCalendarApi. The app's own accounts go to 326, where it is
                    // saved and shared with the chosen users.
                    if ("com.google".equals(calendarAccountType)) {
                        DialogActivity.open(this, 325,
                                CalendarEditDialogFragment.class, bundle);
                    } else if ("com.welmerel.bizcal.huawei".equals(calendarAccountType)) {
                        DialogActivity.open(this, 326,
                                CalendarEditDialogFragment.class, bundle);
                    }
                } else { // Else, the calendar is local.
                    addLocalCalendar();
                }
            }
            return true;
        }

        switch (item.getItemId()) {
            case R.id.add_account:
                addAccount();
                return true;
            case R.id.manage_accounts:
                mActivity.showManageAccountsFragment(true, true);
                return true;
            case R.id.add_local_calendar:
                addLocalCalendar();
                return true;
            case R.id.add_local_task_list:
                addLocalTaskList();
                return true;
            case R.id.add_holidays_calendar:
                // Holiday dialogs use codes 1440 and 1441, which onActivityResult handles in its
                // default branch.
                DialogActivity.open(this, 1440,
                        HolidaysDialogFragment.class,
                        HolidaysDialogFragment.createBundle(true));
                return true;
            case R.id.add_school_holidays_calendar:
                DialogActivity.open(this, 1441,
                        SchoolHolidaysDialogFragment.class,
                        SchoolHolidaysDialogFragment.createBundle(true));
                return true;
            case R.id.add_collection_group:
                // Opens the group editor under request 332 with no group and the current group
                // count.
                DialogActivity.open(this, 332,
                        CollectionGroupDialogFragment.class,
                        CollectionGroupDialogFragment.createBundle(null, mCollectionGroupsCount, true));
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /*
     *  Add Calendar Options
     */

    private void addAccount() {
        // With either sync enabled, the app's own add-user dialog is used with this fragment as
        // listener; otherwise the system add-account screen opens under request 331, with
        // Util.isKindleFireDevice choosing the intent.
        if (BizCalApplication.isGoogleCalendarSyncEnabled() || BizCalApplication.isMicrosoftSyncEnabled()) {
            mActivity.showAddUserDialog(true, true, false, true, this, null, null);
        } else {
            Intent intent = Util.isKindleFireDevice() ? IntentUtil.getIntentAddAccountOnFireTablets() : new Intent(android.provider.Settings.ACTION_ADD_ACCOUNT);
            startActivityForResult(intent, 331);
        }
    }

    /**
     * With Microsoft sync enabled, the add-user dialog is shown; otherwise a user of the Google
     * type chosen by mGoogleAvailability is added for the GOOGLE_TASKS service, with this fragment
     * getting the callbacks.
     */
    void addTaskAccount() {
        if(BizCalApplication.isMicrosoftSyncEnabled()) {
            mActivity.showAddUserDialog(true, false, false, true, this, null, null);
        } else {
            UserType userType = mActivity.mGoogleAvailability.getOptimalGoogleUserType();
            mActivity.addNewUser(userType, UserService.GOOGLE_TASKS, this);
        }
    }

    /**
     * The local calendar goes through the same edit dialog and request 326 as account calendars;
     * request 326 only calls the API for the app's own account type, so a LOCAL one is not saved
     * there.
     */
    private void addLocalCalendar() {
        CalendarModel calendar = new CalendarModel();
        calendar.setAccountName("local_account");
        calendar.setAccountType("LOCAL");
        DialogActivity.open(this, 326,
                CalendarEditDialogFragment.class,
                CalendarEditDialogFragment.createBundle(calendar, true, null, false));
    }

    /**
     * Same as addLocalCalendar, but builds a Tasklist with the local account name and type.
     */
    private void addLocalTaskList() {
        Tasklist calendar = new Tasklist();
        calendar.setAccountName("local_account");
        calendar.setAccountType("LOCAL");
        DialogActivity.open(this, 326,
                CalendarEditDialogFragment.class,
                CalendarEditDialogFragment.createBundle(calendar, true, null, false));
    }

    @Override
    public int getFragmentPosition() {
        return 11;
    }

    @Override
    public int showFavoriteBar() {
        return 0;
    }

    @Override
    public boolean showMainMenu() {
        return false;
    }

    @Override
    public boolean showUpIndicator() {
        return true;
    }

    @Override
    public void updateShownTime(boolean isCurrentInMiddleOfScreen, boolean showDate) {

    }

    /**
     * Each sync status change, and the direct call in onResume, posts message 1234 with false to
     * the handler. The handler deals with the callback coming from outside the main thread.
     */
    private class AccountSyncStatusObserver implements SyncStatusObserver {
        @Override
        public void onStatusChanged(int which) {
            mSyncOrDataChangedHandler.sendMessageToHandler(1234, false);
        }
    }

    @Override
    public void onUserAddedSuccess(final User user) {
        LogUtil.syncLog("ManageFragment.onUserAddedSuccess: " + user.getEmail());
        // Checked because getString and the content view need an attached fragment; the user may
        // have left before the add finished.
        if(isAdded()) {
            String success = getString(R.string.googlesync_account_manage_success_add);
            String sync = getString(R.string.starting_sync);
            Snackbar.make(
                    mActivity.findViewById(android.R.id.content),
                    success + "\n" + sync,
                    Snackbar.LENGTH_SHORT
            ).show();
        }
    }

    @Override
    public void onUserAddedActivityResultOk() {
        // nothing to do
    }

    @Override
    public void onUserAddedFailure() {
        // Logs to the sync log and shows a short retry message over the activity's content view.
        LogUtil.syncLog("ManageFragment.onUserAddedFailure");
        Snackbar.make(
                mActivity.findViewById(android.R.id.content),
                R.string.failure_try_again,
                Snackbar.LENGTH_SHORT
        ).show();
    }

}
