/*
 * Lists each signed-in user as a header row followed by one row per sync or attachment service in
 * a RecyclerView, and switches to an empty layout with sign-in buttons when no rows remain. Three
 * boolean filters, passed in the arguments and restored from saved state, decide which service
 * groups appear. reloadAccounts takes users from the hosting activity's view model,
 * setUserItemsToAdapter turns them into rows, and the list or the empty layout is then shown. A
 * SyncStatusObserver registered in onResume and removed in onPause posts a full reload on every
 * sync-state change. Row clicks and menu items go through the hosting BaseAuthActivity for adding,
 * authenticating, revoking, deleting and syncing, and most outcomes end in another reload.
 */
package com.welmerel.bizcal.ui.content.accountsfragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.ContentResolver;
import android.content.SyncStatusObserver;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welmerel.bc2contract.TasksContract;
import com.welmerel.bizcal.BizCalApplication;
import com.welmerel.bizcal.data.sync.noos.AttachmentUserTokenLoadedListener;
import com.welmerel.bizcal.data.sync.noos.AttachmentUserTokenWrapper;
import com.welmerel.bizcal.data.sync.noos.UserServiceItem;
import com.welmerel.bizcal.data.sync.noos.UserServicesGroups;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.BaseContentFragment;
import com.welmerel.bizcal.ui.noos.BaseAuthActivity;
import com.welmerel.bizcal.ui.noos.authlistener.OnAccountReAuthenticatedListener;
import com.welmerel.bizcal.ui.noos.authlistener.OnServiceAuthenticatedListener;
import com.welmerel.bizcal.ui.noos.authlistener.OnServiceAuthenticatedResultListener;
import com.welmerel.bizcal.ui.noos.authlistener.OnUserAddedListener;
import com.welmerel.bizcal.ui.onboarding.OnboardingActivity;
import com.welmerel.bizcal.util.LogUtil;
import com.welmerel.bizcal.util.NetworkUtil;
import com.welmerel.bizcal.util.SyncUtil;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;
import com.dorderex.noos.auth.UserType;
import com.dorderex.noos.auth.android.AddNewUserResult;
import com.dorderex.noos.auth.android.AuthenticateResult;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static com.dorderex.noos.auth.UserService.DROPBOX_FULL;
import static com.dorderex.noos.auth.UserService.GOOGLE_CALENDAR;
import static com.dorderex.noos.auth.UserService.GOOGLE_DRIVE;
import static com.dorderex.noos.auth.UserService.GOOGLE_TASKS;
import static com.dorderex.noos.auth.UserService.MICROSOFT_CALENDAR;
import static com.dorderex.noos.auth.UserService.MICROSOFT_CALENDAR_SHARED;
import static com.dorderex.noos.auth.UserService.MICROSOFT_ONE_DRIVE;
import static com.dorderex.noos.auth.UserService.MICROSOFT_TASKS;
import static com.dorderex.noos.auth.UserService.MICROSOFT_TASKS_SHARED;

/**
 * Besides the row-click callbacks, implements the user-added callbacks passed to addNewUser and
 * the account-update listener; the token-loaded and error callbacks are empty. The hosting
 * activity must be a BaseAuthActivity, because onCreate casts getActivity() to it and every action
 * goes through it.
 */
public class AccountsFragment extends BaseContentFragment implements OnAccountsUpdateListener, OnUserAddedListener, OnServiceItemClickListener, AttachmentUserTokenLoadedListener {
    private RecyclerView mRecyclerView;
    private AccountsRecyclerViewAdapter mRecyclerViewAdapter;
    private LinearLayout mLayoutEmpty;
    private LinearLayout mLayoutNoInternet;
    /**
     * Handle from ContentResolver.addStatusChangeListener; non-null only between onResume and
     * onPause, and cleared after removal so a second onPause does not remove it again.
     */
    private Object mSyncHandle;
    /**
     * Built once in onActivityCreated and reused on every resume; the sync framework calls it off
     * the main thread, so it only posts work to mSyncChangedHandler.
     */
    private SyncStatusObserver mSyncStatusObserver;
    /**
     * The no-argument Handler binds to the looper of the thread creating the fragment, normally
     * the main thread, so posted reloads run where views may be changed.
     */
    private Handler mSyncChangedHandler = new Handler();
    private BaseAuthActivity mActivity;
    /**
     * Read by setUserItemsToAdapter; a false flag hides the matching service group. The "show all"
     * menu item sets all three to true.
     */
    private boolean mShowTaskServices, mShowCalendarServices, mShowAttachmentServices;
    /**
     * Created on the first offline blink and reused for every later one.
     */
    private ObjectAnimator mLayoutNoInternetBlinker;

    /**
     * The three key strings are shared with onCreate and onSaveInstanceState; renaming one means
     * changing it in all three places.
     */
    public static AccountsFragment newInstance(boolean showTaskServices, boolean showCalendarServices, boolean showAttachmentServices) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("calling.accounts.fragment.to.show.services.for.tasks", showTaskServices);
        bundle.putBoolean("calling.accounts.fragment.to.show.services.for.calendars", showCalendarServices);
        bundle.putBoolean("calling.accounts.fragment.to.show.services.for.attachments", showAttachmentServices);

        AccountsFragment accountsFragment = new AccountsFragment();
        accountsFragment.setArguments(bundle);

        return accountsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.syncLog("AccountsFragment.onCreate");
        // Kept for the whole fragment life; a host that is not a BaseAuthActivity throws
        // ClassCastException here.
        mActivity = (BaseAuthActivity) getActivity();

        // On first creation the flags come from the arguments; after recreation the saved state
        // wins, so a "show all" choice survives rotation. With no arguments all three stay false.
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                mShowTaskServices = bundle.getBoolean("calling.accounts.fragment.to.show.services.for.tasks");
                mShowCalendarServices = bundle.getBoolean("calling.accounts.fragment.to.show.services.for.calendars");
                mShowAttachmentServices = bundle.getBoolean("calling.accounts.fragment.to.show.services.for.attachments");
            }
        } else {
            mShowTaskServices = savedInstanceState.getBoolean("calling.accounts.fragment.to.show.services.for.tasks");
            mShowCalendarServices = savedInstanceState.getBoolean("calling.accounts.fragment.to.show.services.for.calendars");
            mShowAttachmentServices = savedInstanceState.getBoolean("calling.accounts.fragment.to.show.services.for.attachments");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_accounts, container, false);
        LogUtil.syncLog("AccountsFragment.onCreateView");

        mLayoutEmpty = rootView.findViewById(R.id.manage_accounts_empty);
        // The Microsoft sign-in button is wired only when that sync is enabled; otherwise it and
        // its divider are hidden, leaving only the Google button.
        if (BizCalApplication.isMicrosoftSyncEnabled()) {
            TextView textView = rootView.findViewById(R.id.accounts_empty_add_microsoft_text_services);
            // replaceAll treats ", " as a regex and puts each listed service on its own line, e.g.
            // "A, B" becomes "A\nB"; a comma with no space after it stays.
            if (textView.getText().toString().contains(",")) {
                textView.setText(textView.getText().toString().replaceAll(", ", "\n"));
            }
            rootView.findViewById(R.id.accounts_empty_add_microsoft).setOnClickListener(v -> {
                // Asks for calendar and tasks in one sign-in; the result comes back through
                // onUserAddedSuccess or onUserAddedFailure.
                HashSet<UserService> services = new HashSet<>();
                services.add(MICROSOFT_CALENDAR);
                services.add(MICROSOFT_TASKS);
                mActivity.addNewUser(UserType.MICROSOFT_OPEN_ID, services, AccountsFragment.this);
            });
        } else {
            rootView.findViewById(R.id.accounts_empty_accounts_divider).setVisibility(View.GONE);
            rootView.findViewById(R.id.accounts_empty_add_microsoft).setVisibility(View.GONE);
        }
        // Requests only the Google services the application has enabled; if neither is enabled the
        // set is empty and addNewUser is still called.
        rootView.findViewById(R.id.accounts_empty_add_google).setOnClickListener(v -> {
            HashSet<UserService> services = new HashSet<>();
            BizCalApplication bizCalApplication = (BizCalApplication) mActivity.getApplication();
            if (bizCalApplication.isGoogleCalendarSyncEnabled()) {
                services.add(GOOGLE_CALENDAR);
            }
            if (bizCalApplication.isGoogleTaskSyncEnabled()) {
                services.add(GOOGLE_TASKS);
            }
            // The user type comes from the activity's availability helper, not from this fragment.
            mActivity.addNewUser(mActivity.mGoogleAvailability.getOptimalGoogleUserType(), services, AccountsFragment.this);
        });

        mRecyclerView = rootView.findViewById(R.id.accounts_recyclerview);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that item changes never resize the view itself, so it can skip some
        // layout passes.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerViewAdapter = new AccountsRecyclerViewAdapter(mActivity);
        // Stable ids let RecyclerView keep row views matched when the whole list is replaced; the
        // adapter's getItemId has to return the same id for the same row.
        mRecyclerViewAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        mLayoutNoInternet = rootView.findViewById(R.id.accounts_no_internet);

        // Row clicks come back to onRemoveAccountClicked and the onItemClick methods below.
        mRecyclerViewAdapter.setOnServiceItemClickListener(this);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.syncLog("AccountsFragment.onActivityCreated");

        if (mActivity != null) {
            AccountManager acm = AccountManager.get(mActivity);
            // Added here and removed in onDestroy. The null handler delivers callbacks on the main
            // thread, and false skips an immediate call with the current accounts.
            acm.addOnAccountsUpdatedListener(this, null, false);

            // Keeps a single observer instance if onActivityCreated runs again for the same
            // fragment.
            if (mSyncStatusObserver == null) {
                mSyncStatusObserver = which -> {
                    LogUtil.syncLog("syncStatusChanged(): " + which);
                    // Every kind of change in which, whether pending, active or settings, leads to
                    // a full reload with users from the view model.
                    mSyncChangedHandler.post(() -> reloadAccounts(null));
                };
            }

            mActivity.getToolbar().setTitle(getString(R.string.googlesync_account_manage));
            // The onboarding host may hide its toolbar, so it is shown again for this screen.
            if (mActivity instanceof OnboardingActivity) {
                mActivity.getToolbar().setVisibility(View.VISIBLE);
            }
            // Makes the activity rebuild its menu so this fragment's items appear.
            mActivity.invalidateOptionsMenu();
        }

        // First fill of the list; onResume fills it again by running the observer once.
        reloadAccounts(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.syncLog("AccountsFragment.onResume");
        // Connectivity is checked again on every resume: the banner is hidden when online, shown
        // and blinked when offline.
        blinkNoInternetLayout();

        if (mRecyclerViewAdapter != null) {
            // Runs the observer once by hand so the list is refreshed right away, then registers
            // it for later changes. Registration also happens while the list is empty, so rows
            // added later get sync-status updates.
            mSyncStatusObserver.onStatusChanged(0);
            // Pending, active and settings changes cover syncs starting and finishing and
            // auto-sync toggles such as the one made in onItemClickEnableSync.
            int mask = ContentResolver.SYNC_OBSERVER_TYPE_PENDING |
                    ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE |
                    ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS;
            mSyncHandle = ContentResolver.addStatusChangeListener(mask, mSyncStatusObserver);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current filters, including any "show all" change, under the argument keys
        // read back in onCreate.
        outState.putBoolean("calling.accounts.fragment.to.show.services.for.tasks", mShowTaskServices);
        outState.putBoolean("calling.accounts.fragment.to.show.services.for.calendars", mShowCalendarServices);
        outState.putBoolean("calling.accounts.fragment.to.show.services.for.attachments", mShowAttachmentServices);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops reloads from being posted while paused; clearing the handle lets the next onResume
        // register a fresh listener.
        if (mSyncHandle != null) {
            ContentResolver.removeStatusChangeListener(mSyncHandle);
            mSyncHandle = null;
        }
    }

    @Override
    public void onRemoveAccountClicked(User user) {
        if (user != null) {
            // The activity shows and handles the delete confirmation; no result callback is passed
            // from here.
            mActivity.showDeleteAccountDialog(user, null);
        }
    }

    @Override
    public void onItemClickSignInService(UserServiceItem userServiceItem) {
        if (userServiceItem != null) {
            // Signs in for the single service of the clicked row.
            authenticateUserService(userServiceItem.getUser(), userServiceItem.getUserService());
        }
    }

    public void authenticateUserService(User user, UserService userService) {
        // A null user or service does nothing; otherwise the service is wrapped in a one-element
        // set.
        if (user != null && userService != null) {
            HashSet<UserService> hashSet = new HashSet<>();
            hashSet.add(userService);
            authenticateUserServices(user, hashSet);
        }
    }

    public void authenticateUserServices(User user, HashSet<UserService> userServices) {
        // Both listener pairs behave alike: success shows a snackbar and reloads, failure logs the
        // task's exception and shows a retry snackbar. The activity decides which pair it calls.
        if (user != null && userServices != null) {
            mActivity.authenticateAccountService(
                    user,
                    userServices,
                    new OnServiceAuthenticatedListener() {
                        @Override
                        public void onServiceAuthenticatedSuccess(Task<AuthenticateResult> task, User user) {
                            BaseUtil.showExtendedSnackbar(mActivity, getString(R.string.googlesync_account_manage_success_authenticated_service), Snackbar.LENGTH_SHORT);
                            reloadAccounts(null);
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
                            BaseUtil.showExtendedSnackbar(mActivity, getString(R.string.googlesync_account_manage_success_authenticated_service), Snackbar.LENGTH_SHORT);
                            reloadAccounts(null);
                        }

                        @Override
                        public void onServiceAuthenticatedResultFailure(Task<AddNewUserResult> task) {
                            LogUtil.logException(task.getException());
                            BaseUtil.showExtendedSnackbar(mActivity, getString(R.string.failure_try_again), Snackbar.LENGTH_SHORT);
                        }
                    });
        }
    }

    @Override
    public void onItemClickRemoveService(UserServiceItem userServiceItem) {
        if (userServiceItem != null) {
            // After a revoke only the existing rows are redrawn with notifyDataSetChanged; rows
            // are rebuilt from the view model at the next reloadAccounts.
            mActivity.showRevokeAccountServiceDialog(userServiceItem.getUser(),
                    userServiceItem.getUserService(),
                    (user, userServices) -> mRecyclerViewAdapter.notifyDataSetChanged());
        }
    }

    @Override
    public void onItemClickEnableSync(UserServiceItem userServiceItem) {
        if (userServiceItem != null) {
            // Looks up the platform Account stored for this user's id.
            Account account = mActivity.mUserManagerHelper.getAccountForUser(userServiceItem.getUser().getId());
            // Turns on automatic sync for the authority matching the row: tasks rows use
            // TasksContract, calendar rows use CalendarContract, and other services change
            // nothing. While resumed, the settings change reaches the observer, which reloads the
            // list.
            if (userServiceItem.getUserService() == GOOGLE_TASKS || userServiceItem.getUserService() == MICROSOFT_TASKS) {
                ContentResolver.setSyncAutomatically(account, TasksContract.AUTHORITY, true);
            } else if (userServiceItem.getUserService() == GOOGLE_CALENDAR || userServiceItem.getUserService() == MICROSOFT_CALENDAR) {
                ContentResolver.setSyncAutomatically(account, CalendarContract.AUTHORITY, true);
            }
        }
    }

    /**
     * Empty: this screen does not use attachment tokens or their errors.
     */
    @Override
    public void onAttachmentUserTokenLoaded(User user, AttachmentUserTokenWrapper tokenWrapper) {
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void onReAuthError(User user, UserService userService) {
        // The activity's dialog has four outcomes: re-authenticated or account deleted shows a
        // snackbar and reloads, failure shows a retry snackbar, and doing nothing is ignored.
        mActivity.showReAuthenticateUserServiceDialog(user, new OnAccountReAuthenticatedListener() {
            @Override
            public void onUserReAuthenticatedSuccess(User user) {
                BaseUtil.showExtendedSnackbar(mActivity, getString(R.string.googlesync_account_reauthenticated), Snackbar.LENGTH_SHORT);
                reloadAccounts(null);
            }

            @Override
            public void onUserReAuthenticatedFailure() {
                BaseUtil.showExtendedSnackbar(mActivity, getString(R.string.failure_try_again), Snackbar.LENGTH_SHORT);
            }

            @Override
            public void onAccountDeleted(User user) {
                BaseUtil.showExtendedSnackbar(mActivity, getString(R.string.account_removed), Snackbar.LENGTH_SHORT);
                reloadAccounts(null);
            }

            @Override
            public void onUserDidNothing() {
                // do nothing
            }
        });
    }

    @Override
    public void onInternetConnectionError() {
        // Only informs the user; no retry is started from here.
        BaseUtil.showExtendedSnackbar(mActivity, getString(R.string.no_internet_connection), Snackbar.LENGTH_SHORT);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the show-all, add-account and sync items handled in onOptionsItemSelected.
        inflater.inflate(R.menu.fragment_accounts, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.accounts_show_all:
                // Widens all three filters and rebuilds the rows from the view model.
                mShowCalendarServices = true;
                mShowTaskServices = true;
                mShowAttachmentServices = true;
                reloadAccounts(null);
                return true;

            case R.id.accounts_add_account:
                // When only tasks are asked for and Microsoft sync is off, Google with
                // GOOGLE_TASKS is the only choice, so the dialog is skipped. Flags tasks=true,
                // calendar=false, attachments=false go straight to sign-in; tasks=true,
                // calendar=true open the dialog.
                if (mShowTaskServices && !mShowCalendarServices && !mShowAttachmentServices && !BizCalApplication.isMicrosoftSyncEnabled()) {
                    mActivity.addNewUser(mActivity.mGoogleAvailability.getOptimalGoogleUserType(), GOOGLE_TASKS, AccountsFragment.this);
                } else {
                    // The dialog gets the three filters and this fragment as the user-added
                    // listener.
                    mActivity.showAddUserDialog(mShowTaskServices, mShowCalendarServices, mShowAttachmentServices, true, this, null, null);
                }
                return true;

            case R.id.accounts_sync:
                // Offline: the banner blinks instead and no sync starts.
                if (NetworkUtil.checkNetworkConnection(mActivity)) {
                    List<User> users = mActivity.mUserServiceViewModel.getUsers();
                    if (users != null) {
                        // Marks rows as active before starting syncs so the list reacts at once;
                        // the sync observer later rebuilds the rows from the real sync state.
                        setListItemsStatusToSyncing();
                        for (User user : users) {
                            // Picks the sync call per user from its access: tasks and calendar use
                            // the combined manual sync, one of them uses the matching call,
                            // neither (e.g. a user with only Drive access) starts nothing.
                            boolean syncTasks = user.hasAccessTo(GOOGLE_TASKS) || user.hasAccessTo(MICROSOFT_TASKS);
                            boolean syncEvents = user.hasAccessTo(GOOGLE_CALENDAR) || user.hasAccessTo(MICROSOFT_CALENDAR);
                            if (syncTasks && syncEvents) {
                                SyncUtil.startManualSyncNow(true, mActivity.mUserManagerHelper.getAccountForUser(user.getId()), mActivity);
                            } else if (syncTasks) {
                                SyncUtil.startManualSyncTasksNow(mActivity.mUserManagerHelper.getAccountForUser(user.getId()), mActivity);
                            } else if (syncEvents) {
                                SyncUtil.startManualSyncEvents(mActivity.mUserManagerHelper.getAccountForUser(user.getId()));
                            }
                        }
                    } else {
                        // When the view model has no user list, falls back to one manual sync
                        // without a per-account split.
                        SyncUtil.startManualSync(true, mActivity);
                    }
                } else {
                    blinkNoInternetLayout();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public int getFragmentPosition() {
        return 12;
    }

    @Override
    public void onUserAddedActivityResultOk() {
        // do nothing
    }

    @Override
    public void onUserAddedSuccess(User user) {
        LogUtil.syncLog("AccountsFragment.onUserAddedSuccess()");
        reloadAccounts(null);
    }

    @Override
    public void onUserAddedFailure() {
        LogUtil.syncLog("AccountsFragment.onUserAddedFailure()");
        BaseUtil.showExtendedSnackbar(mActivity, getString(R.string.failure_try_again), Snackbar.LENGTH_SHORT);
    }

    @Override
    public void updateShownTime(boolean b, boolean b1) {
        // do nothing
    }

    @Override
    public boolean showMainMenu() {
        return false;
    }

    @Override
    public int showFavoriteBar() {
        return -1;
    }

    private void blinkNoInternetLayout() {
        // Does nothing before onCreateView has found the banner.
        if (mLayoutNoInternet != null) {
            if (NetworkUtil.checkNetworkConnection(mActivity)) {
                mLayoutNoInternet.setVisibility(View.GONE);
            } else {
                mLayoutNoInternet.setVisibility(View.VISIBLE);
                if (mLayoutNoInternetBlinker == null) {
                    TypedValue typedValue = new TypedValue();
                    Resources.Theme theme = mActivity.getTheme();
                    // Resolves the body_bg theme attribute to a color resource, so the blink
                    // starts and ends on the page background.
                    theme.resolveAttribute(R.attr.body_bg, typedValue, true);
                    int colorFrom = ContextCompat.getColor(mActivity, typedValue.resourceId);
                    int colorToAndColor = ContextCompat.getColor(mActivity, R.color.brand_red);
                    // Keeps brand red's RGB but sets alpha to 128 of 255, about half opacity, so
                    // the animation runs background, translucent red, background.
                    int colorTo = Color.argb(128, Color.red(colorToAndColor), Color.green(colorToAndColor), Color.blue(colorToAndColor));
                    // ofInt on "backgroundColor" calls setBackgroundColor on each frame;
                    // ArgbEvaluator blends each channel, where plain int interpolation would pass
                    // through unrelated colors.
                    mLayoutNoInternetBlinker = ObjectAnimator.ofInt(mLayoutNoInternet, "backgroundColor", colorFrom, colorTo, colorFrom);
                    mLayoutNoInternetBlinker.setDuration(500);
                    mLayoutNoInternetBlinker.setEvaluator(new ArgbEvaluator());
                    // Repeat count 0 plays the 500 ms blink once per start call.
                    mLayoutNoInternetBlinker.setRepeatCount(0);
                }
                // Calling start again restarts the animation from its first color.
                mLayoutNoInternetBlinker.start();
            }
        }
    }

    @Override
    public boolean showUpIndicator() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addOnAccountsUpdatedListener call in onActivityCreated.
        AccountManager.get(mActivity).removeOnAccountsUpdatedListener(this);
    }

    @Override
    public void onAccountsUpdated(Account[] accounts) {
        // Only logs; the list follows changes through the sync observer and explicit reloads.
        LogUtil.syncLog("AccountsFragment.onAccountsUpdated()");
    }

    /**
     * A null argument means "fetch users from the view model"; after rebuilding the rows, either
     * the list or the empty layout is shown, never both.
     */
    public void reloadAccounts(@Nullable List<User> users) {
        LogUtil.syncLog("AccountsFragment.reloadAccounts()");
        if (users == null) {
            users = mActivity.mUserServiceViewModel.getUsers();
        }
        setUserItemsToAdapter(users);
        // The adapter exists only after onCreateView; before that only the rows are set and no
        // visibility changes.
        if (mRecyclerViewAdapter != null) {
            if (mRecyclerViewAdapter.isEmpty()) {
                mRecyclerView.setVisibility(View.GONE);
                mLayoutEmpty.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                mLayoutEmpty.setVisibility(View.GONE);
            }
            // The menu is rebuilt after every reload.
            mActivity.invalidateOptionsMenu();
        }
    }

    private void setListItemsStatusToSyncing() {
        LogUtil.syncLog("setListItemsStatusToSyncing()");
        // Changes flags in place on the current rows, then hands the list back so the adapter
        // redraws.
        List<UserServiceItem> userServiceItems = mRecyclerViewAdapter.getUserServiceItems();
        if (userServiceItems != null) {
            for (UserServiceItem userServiceItem : userServiceItems) {
                // Header rows are checked first and skipped; rows whose service the user cannot
                // access keep their flag.
                if (!userServiceItem.isHeader()  && (userServiceItem.getUser().hasAccessTo(userServiceItem.getUserService()))) {
                    userServiceItem.setServiceIsActive(true);
                }
            }
        }
        mRecyclerViewAdapter.setUserServiceItems(userServiceItems);
    }

    /**
     * Builds a flat list: per user one header row, then that user's visible service rows. A null
     * user list gives the adapter null rather than an empty list.
     */
    private void setUserItemsToAdapter(List<User> users) {
        LogUtil.syncLog("setUserItemsToAdapter(): user: " + (users != null ? users.size() : "null"));
        List<UserServiceItem> userServiceItems = null;
        if (users != null) {
            userServiceItems = new ArrayList<>();

            for (User user : users) {
                UserServiceItem item;
                // The header is added before knowing whether any service passes the filters; it is
                // taken off again when none does.
                userServiceItems.add(new UserServiceItem(user, true));
                int itemsAdded = 0;
                switch (user.getType()) {
                    case GOOGLE_PLAY_SERVICES:
                    case GOOGLE_OPEN_ID:
                        boolean activeFlag;
                        boolean autoSyncFlag;
                        // Looked up once per user; with no Account both sync flags are false for
                        // all of that user's rows.
                        Account account = mActivity.mUserManagerHelper.getAccountForUser(user.getId());
                        // The Google group is supplied by UserServicesGroups with the activity as
                        // argument; only calendar, tasks and Drive can be filtered out, any other
                        // service in the group is always listed.
                        for (UserService service : UserServicesGroups.getGoogleUserServices(mActivity)) {
                            if ((service == GOOGLE_CALENDAR && !mShowCalendarServices) ||
                                    (service == GOOGLE_TASKS && !mShowTaskServices) ||
                                    (service == GOOGLE_DRIVE && !mShowAttachmentServices)) {
                                continue;
                            }
                            // Access and re-authentication state come from the user object,
                            // independent of whether an Account exists.
                            boolean hasAccess = user.hasAccessTo(service);
                            boolean isRevoked = user.needsReAuthentication(service);
                            if (account != null) {
                                // Only calendar and tasks have a sync authority here; Drive rows
                                // always get false for both flags.
                                if (service == GOOGLE_CALENDAR) {
                                    activeFlag = ContentResolver.isSyncActive(account, CalendarContract.AUTHORITY);
                                    autoSyncFlag = ContentResolver.getSyncAutomatically(account, CalendarContract.AUTHORITY);
                                } else if (service == GOOGLE_TASKS) {
                                    activeFlag = ContentResolver.isSyncActive(account, TasksContract.AUTHORITY);
                                    autoSyncFlag = ContentResolver.getSyncAutomatically(account, TasksContract.AUTHORITY);
                                } else {
                                    activeFlag = false;
                                    autoSyncFlag = false;
                                }
                            } else {
                                activeFlag = false;
                                autoSyncFlag = false;
                            }
                            // Icon and title are set after construction; the title needs the
                            // activity as context.
                            item = new UserServiceItem(user, service, hasAccess, isRevoked, activeFlag, autoSyncFlag);
                            item.setDrawableResId();
                            item.setTitle(mActivity);
                            userServiceItems.add(item);
                            itemsAdded++;
                        }
                        break;
                    case MICROSOFT_OPEN_ID:
                        boolean activeFlag2;
                        boolean autoSyncFlag2;
                        Account account2 = mActivity.mUserManagerHelper.getAccountForUser(user.getId());
                        // Calendar and tasks rows, shared variants included, also need Microsoft
                        // sync enabled app-wide; OneDrive depends only on the attachment filter.
                        // E.g. MICROSOFT_CALENDAR_SHARED with the calendar flag on and Microsoft
                        // sync enabled is listed and reads CalendarContract state.
                        for (UserService service : UserServicesGroups.MICROSOFT) {
                            if ((service == MICROSOFT_CALENDAR || service == MICROSOFT_CALENDAR_SHARED) &&
                                    (!mShowCalendarServices || !BizCalApplication.isMicrosoftSyncEnabled())) {
                                continue;
                            } else if ((service == MICROSOFT_TASKS || service == MICROSOFT_TASKS_SHARED) &&
                                    (!mShowTaskServices || !BizCalApplication.isMicrosoftSyncEnabled())) {
                                continue;
                            } else if (service == MICROSOFT_ONE_DRIVE && !mShowAttachmentServices) {
                                continue;
                            }
                            boolean hasAccess = user.hasAccessTo(service);
                            boolean isRevoked = user.needsReAuthentication(service);
                            if (account2 != null) {
                                // Shared variants read the same authority as their main service,
                                // so both rows of one user show the same sync state.
                                if (service == MICROSOFT_CALENDAR || service == MICROSOFT_CALENDAR_SHARED) {
                                    activeFlag2 = ContentResolver.isSyncActive(account2, CalendarContract.AUTHORITY);
                                    autoSyncFlag2 = ContentResolver.getSyncAutomatically(account2, CalendarContract.AUTHORITY);
                                } else if (service == MICROSOFT_TASKS || service == MICROSOFT_TASKS_SHARED) {
                                    activeFlag2 = ContentResolver.isSyncActive(account2, TasksContract.AUTHORITY);
                                    autoSyncFlag2 = ContentResolver.getSyncAutomatically(account2, TasksContract.AUTHORITY);
                                } else {
                                    activeFlag2 = false;
                                    autoSyncFlag2 = false;
                                }
                            } else {
                                activeFlag2 = false;
                                autoSyncFlag2 = false;
                            }
                            item = new UserServiceItem(user, service, hasAccess, isRevoked, activeFlag2, autoSyncFlag2);
                            item.setDrawableResId();
                            item.setTitle(mActivity);
                            userServiceItems.add(item);
                            itemsAdded++;
                        }
                        break;
                    case DROPBOX:
                        // A Dropbox user gets only the DROPBOX_FULL row, and only with the
                        // attachment filter on; with no authority its sync flags are false.
                        if (mShowAttachmentServices) {
                            UserService service = DROPBOX_FULL;
                            boolean hasAccess = user.hasAccessTo(service);
                            boolean isRevoked = user.needsReAuthentication(service);
                            item = new UserServiceItem(user, service, hasAccess, isRevoked, false, false);
                            item.setDrawableResId();
                            item.setTitle(mActivity);
                            userServiceItems.add(item);
                            itemsAdded++;
                        }
                        break;
                    // Any other user type adds no service row, so only its header was added and it
                    // is removed below.
                    default:
                        break;
                }
                // E.g. a Dropbox user while mShowAttachmentServices is false: header added,
                // itemsAdded stays 0, the last element is that header, and the user vanishes from
                // the list.
                if (itemsAdded == 0) {
                    // remove header item again
                    userServiceItems.remove(userServiceItems.size() - 1);
                }
            }
        }
        // Replaces all rows at once, or passes null when there were no users.
        mRecyclerViewAdapter.setUserServiceItems(userServiceItems);
    }
}
