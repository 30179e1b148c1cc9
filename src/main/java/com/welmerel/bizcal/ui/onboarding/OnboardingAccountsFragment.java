/*
 * Onboarding page where the user signs in to Google or Microsoft and sees the accounts added so
 * far. Sign-in clicks go to the hosting OnboardingSwipeActivity, which reports back through the
 * user-added and account-revoked callbacks and through onChangedCalled. Each of these paths ends
 * in reloadAccounts, which rebuilds both account lists from the activity's user view model. A
 * freshly added user is first shown with a spinner for 1500 ms, timed through mNewUsersTimeStamps
 * and a delayed handler message. The activity's Next button stays disabled while any such timer is
 * pending.
 */
package com.welmerel.bizcal.ui.onboarding;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welmerel.bizcal.BizCalApplication;
import com.welmerel.bizcal.huawei.R;
import com.welmerel.bizcal.ui.noos.authlistener.OnAccountRevokedListener;
import com.welmerel.bizcal.ui.noos.authlistener.OnUserAddedListener;
import com.welmerel.bizcal.util.FlurryUtil;
import com.welmerel.bizcal.util.attachments.BaseUtil;
import com.welmerel.bizcal.view.IconImageButton;
import com.welmerel.bizcal.view.IconImageView;
import com.welmerel.bizcal.view.component.ContentLoadingProgressBar;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserService;
import com.dorderex.noos.auth.UserType;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class OnboardingAccountsFragment extends Fragment implements View.OnClickListener, OnAccountRevokedListener, OnChangedCalledListener, OnUserAddedListener {
    private OnboardingSwipeActivity mActivity;
    private LinearLayout mLayoutGoogleSignIn;
    private LinearLayout mLayoutGoogleAccountsContainer;
    private LinearLayout mLayoutMicrosoftSignIn;
    private LinearLayout mLayoutMicrosoftAccountsContainer;
    private LinearLayout mLayoutAccounts;
    private String[] mUserIds;
    /**
     * User id to the uptime at which that user was first shown as new; an entry lives until
     * addAccountItem finds its 1500 ms have passed.
     */
    private HashMap<String, Long> mNewUsersTimeStamps = new HashMap<>();
    /**
     * Fires once per delayed message sent by reloadAccounts; the redraw lets addAccountItem swap
     * spinners for checkmarks and re-enable Next.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            reloadAccounts(null);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means this fragment can only be hosted by OnboardingSwipeActivity.
        mActivity = ((OnboardingSwipeActivity) getActivity());

        if (savedInstanceState != null) {
            mUserIds = savedInstanceState.getStringArray("bundle.key.user.ids");
        }

        if (mActivity != null) {
            mActivity.setOnChangedCalledListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding_accounts, container, false);
        TextView emptyTitleView = (TextView) view.findViewById(R.id.accounts_empty_title);

        // The wording depends on the sync flags: one text when neither Google calendar sync nor
        // Microsoft sync is on, another otherwise.
        if(!((BizCalApplication) mActivity.getApplication()).isGoogleCalendarSyncEnabled()
                && !BizCalApplication.isMicrosoftSyncEnabled()) {
            emptyTitleView.setText(R.string.googlesync_account_empty_add_task_accounts);
        } else {
            emptyTitleView.setText(R.string.googlesync_account_empty_add_accounts);
        }

        mLayoutAccounts = (LinearLayout) view.findViewById(R.id.manage_accounts_empty);
        mLayoutAccounts.setVisibility(View.VISIBLE);
        mLayoutGoogleSignIn = (LinearLayout) view.findViewById(R.id.accounts_empty_add_google);
        View divider = view.findViewById(R.id.accounts_empty_accounts_divider);
        mLayoutGoogleAccountsContainer = (LinearLayout) view.findViewById(R.id.accounts_empty_google_accounts);
        mLayoutMicrosoftSignIn = (LinearLayout) view.findViewById(R.id.accounts_empty_add_microsoft);
        mLayoutMicrosoftAccountsContainer = (LinearLayout) view.findViewById(R.id.accounts_empty_microsoft_accounts);

        if (BizCalApplication.isMicrosoftSyncEnabled()) {
            divider.setVisibility(View.VISIBLE);

            mLayoutMicrosoftSignIn.setVisibility(View.VISIBLE);
            TextView syncedServices = (TextView) view.findViewById(R.id.accounts_empty_add_microsoft_text_services);
            // Puts each service on its own line, e.g. "Calendar, Tasks" becomes "Calendar\nTasks";
            // a comma not followed by a space is left as it is.
            if (syncedServices.getText().toString().contains(",")) {
                syncedServices.setText(
                        syncedServices.getText().toString().replaceAll(", ", "\n")
                );
            }

            mLayoutMicrosoftSignIn.setOnClickListener(this);
        } else {
            divider.setVisibility(View.GONE);
            mLayoutMicrosoftSignIn.setVisibility(View.GONE);
        }

        mLayoutGoogleSignIn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reloadAccounts(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray("bundle.key.user.ids", mUserIds);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending redraw so reloadAccounts does not touch the account containers after the
        // view is gone.
        mHandler.removeMessages(4242);
    }

    @Override
    public void onClick(View view) {
        if (view == mLayoutMicrosoftSignIn) {
            // Microsoft sign-in always asks for both calendar and tasks.
            HashSet<UserService> services = new HashSet<>();
            services.add(UserService.MICROSOFT_CALENDAR);
            services.add(UserService.MICROSOFT_TASKS);
            mActivity.addNewUser(UserType.MICROSOFT_OPEN_ID, services, this);
        } else if (view == mLayoutGoogleSignIn) {
            // The Google service set mirrors the enabled sync flags and is empty when both are
            // off.
            HashSet<UserService> services = new HashSet<>();
            if (((BizCalApplication) mActivity.getApplication()).isGoogleCalendarSyncEnabled()) {
                services.add(UserService.GOOGLE_CALENDAR);
            }
            if (((BizCalApplication) mActivity.getApplication()).isGoogleTaskSyncEnabled()) {
                services.add(UserService.GOOGLE_TASKS);
            }

            FlurryUtil.sendEvent("Sync", "Google Sync", "ONBOARDING: Google sign-in clicked");

            // The host picks the Google user type that suits the device's Google availability.
            mActivity.addNewUser(mActivity.mGoogleAvailability.getOptimalGoogleUserType(), services, this);
        }
    }

    @Override
    public void onChangedCalled(List<User> newModels) {
        reloadAccounts(null);
    }

    @Override
    public void onUserAddedActivityResultOk() {
        // Disables Next as soon as the sign-in screen returns OK, before the new user is known, so
        // the user cannot leave mid-sign-in.
        mActivity.setIsNextButtonEnabled(false);
    }

    @Override
    public void onUserAddedSuccess(User user) {
        if (user.getType() == UserType.GOOGLE_OPEN_ID) {
            FlurryUtil.sendEvent("Sync", "Google Sync", "ONBOARDING: Google web sign-in successful");
        }
        reloadAccounts(user);
    }

    @Override
    public void onUserAddedFailure() {
        BaseUtil.showExtendedSnackbar(mActivity, getString(R.string.failure_try_again), Snackbar.LENGTH_SHORT);
        reloadAccounts(null);
    }

    @Override
    public void onAccountRevoked(String id) {
        reloadAccounts(null);
    }

    @Override
    public void onAccountRevokedCancelled(String id) {

    }

    /**
     * Rebuilds both account lists. newUser is non-null only for a just-added account; if the view
     * model does not list it yet, it is appended, stamped with the current uptime, and a redraw is
     * queued 1500 ms later. Example: a Google user added at t=0 shows a spinner and Next is
     * disabled; the redraw at t=1500 finds the stamp expired, removes it, shows the checkmark, and
     * with the map now empty, Next is enabled again.
     */
    private void reloadAccounts(User newUser) {
        List<User> users = mActivity.mUserServiceViewModel.getUsers();
        List<User> newUsers = new ArrayList<>();
        boolean allTimersFinished = true;
        boolean displayGoogleAccounts = false;
        boolean displayMicrosoftAccounts = false;

        boolean containsNewUser = false;
        if (users != null) {
            for (User user : users) {
                newUsers.add(user);
                // Detects whether the view model already holds the new user, so it is neither
                // listed twice nor given a timer.
                if (newUser != null && newUser.getId().equals(user.getId()))
                    containsNewUser = true;
            }
        }

        if (newUser != null && !containsNewUser) {
            mNewUsersTimeStamps.put(newUser.getId(), SystemClock.uptimeMillis());

            Message message = new Message();
            message.what = 4242;
            mHandler.sendMessageDelayed(message, 1500);

            newUsers.add(newUser);
        }

        mLayoutGoogleAccountsContainer.removeAllViews();
        mLayoutMicrosoftAccountsContainer.removeAllViews();

        // With users present, a container with no matching user is emptied but keeps its previous
        // visibility; users of any other type are not shown.
        if (newUsers.size() > 0) {
            for (User user : newUsers) {
                if (user.getType() == UserType.GOOGLE_OPEN_ID || user.getType() == UserType.GOOGLE_PLAY_SERVICES) {
                    if (!displayGoogleAccounts) {
                        mLayoutGoogleAccountsContainer.setVisibility(View.VISIBLE);
                        displayGoogleAccounts = true;
                    }

                    addAccountItem(mLayoutGoogleAccountsContainer, user);

                } else if (user.getType() == UserType.MICROSOFT_OPEN_ID) {
                    if (!displayMicrosoftAccounts) {
                        mLayoutMicrosoftAccountsContainer.setVisibility(View.VISIBLE);
                        displayMicrosoftAccounts = true;
                    }

                    addAccountItem(mLayoutMicrosoftAccountsContainer, user);
                }
            }
        } else {
            mLayoutGoogleAccountsContainer.setVisibility(View.GONE);
            mLayoutMicrosoftAccountsContainer.setVisibility(View.GONE);
        }

        // Checked after rendering, because addAccountItem removes expired stamps during the loop
        // above.
        if (mNewUsersTimeStamps.size() != 0) {
            allTimersFinished = false;
        }
        mActivity.setIsNextButtonEnabled(allTimersFinished);
    }

    private void addAccountItem(LinearLayout parent, final User user) {
        View accountItem = mActivity.getLayoutInflater().inflate(R.layout.fragment_onboarding_account_item, parent, false);
        ContentLoadingProgressBar progress = (ContentLoadingProgressBar) accountItem.findViewById(R.id.onboarding_account_item_progress);
        IconImageView checkmark = (IconImageView) accountItem.findViewById(R.id.onboarding_account_item_check);
        TextView text = (TextView) accountItem.findViewById(R.id.onboarding_account_item_text);
        IconImageButton removeButton = (IconImageButton) accountItem.findViewById(R.id.onboarding_account_item_remove);

        // A stamp younger than 1500 ms shows the spinner and hides removal; an older or missing
        // one is deleted from the map and the account shows as done.
        Long timer = mNewUsersTimeStamps.get(user.getId());
        if (timer != null && SystemClock.uptimeMillis() - timer < 1500) {
            progress.setVisibility(View.VISIBLE);
            checkmark.setVisibility(View.GONE);
            removeButton.setVisibility(View.GONE);
        } else {
            mNewUsersTimeStamps.remove(user.getId());
            progress.setVisibility(View.GONE);
            checkmark.setVisibility(View.VISIBLE);
            removeButton.setVisibility(View.VISIBLE);
        }

        text.setText(user.getEmail());

        // Removal is confirmed by the host's dialog, which reports back through onAccountRevoked
        // and triggers a reload.
        removeButton.setOnClickListener(view -> mActivity.showDeleteAccountDialog(user, this));

        parent.addView(accountItem);
    }
}
