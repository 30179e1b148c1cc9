/*
 * Wraps the Noos AndroidUserManager taken from AuthComponent so the app can add, authenticate,
 * remove and look up users and map them to Android accounts. Each instance method that reaches the
 * manager checks it for null first, returning null or doing nothing if it is. Service sets passed
 * to the add and authenticate calls go through getServices, so a Microsoft calendar or tasks
 * request also asks for mailbox settings. The static helpers add and strip the account-name
 * suffixes " (Google)", " (Google Web)" and " (Microsoft)".
 */
package com.welmerel.bizcal.data.sync.noos;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.welmerel.bizcal.BizCalApplication;
import com.welmerel.bizcal.data.model.BaseCollection;
import com.welmerel.bizcal.data.model.events.CalendarModel;
import com.welmerel.bizcal.data.model.tasks.Tasklist;
import com.welmerel.bizcal.data.ops.AccountLoaderHelper;
import com.dorderex.noos.auth.User;
import com.dorderex.noos.auth.UserManager;
import com.dorderex.noos.auth.UserService;
import com.dorderex.noos.auth.UserType;
import com.dorderex.noos.auth.android.AddNewUserResult;
import com.dorderex.noos.auth.android.AndroidUserManager;
import com.dorderex.noos.auth.android.AuthComponent;
import com.dorderex.noos.auth.android.AuthenticateResult;
import com.dorderex.noos.auth.android.UserManagerActions;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserManagerHelper {
    private final AndroidUserManager userManager;

    public UserManagerHelper(Context context) {
        // The manager is fetched once here and kept; every method below reads this field instead
        // of asking AuthComponent again.
        userManager = AuthComponent.Companion.from(context).userManager();
    }

    /**
     * Returns the Intent the caller must launch to sign a new user in, or null when the manager or
     * the set is null. getServices adds to the set it is given, so the caller's own set gains the
     * mailbox settings service.
     */
    @Nullable
    public Intent addNewUser(Activity activity, UserType userType, Set<UserService> services) {
        UserManagerActions userManager = this.userManager;
        if(userManager == null || services == null) {
            return null;
        }

        services = getServices(services);
        return userManager.addNewUser(activity, userType, services);
    }

    /**
     * Wraps the single service in a new mutable set, since getServices may add to it.
     */
    @Nullable
    public Intent addNewUser(Activity activity, UserType userType, UserService service) {
        Set<UserService> services = new HashSet<>();
        services.add(service);
        return addNewUser(activity, userType, services);
    }

    /**
     * Passes the result Intent of the sign-in back to the manager; like addNewUser, it expands the
     * caller's set in place and returns null when the manager or set is null.
     */
    @Nullable
    public Task<AddNewUserResult> addNewUserResult(UserType userType, Set<UserService> services, @Nullable Intent result) {
        UserManagerActions userManager = this.userManager;
        if(userManager == null || services == null) {
            return null;
        }
        services = getServices(services);
        return userManager.addNewUserResult(userType, services, result);
    }

    /**
     * Unlike the add methods, a null set is passed on to the manager unchanged, and a non-null one
     * is copied before expansion so the caller's set stays as it was.
     */
    @Nullable
    public Task<AuthenticateResult> authenticateService(Activity activity, String id, Set<UserService> services) {
        UserManagerActions userManager = this.userManager;
        if(userManager == null) {
            return null;
        }
        if(services != null) {
            services = getServices(new HashSet<>(services));
        }
        return userManager.authenticate(activity, id, services);
    }

    /**
     * Same expansion as in addNewUserResult, made on a copy of the caller's set.
     */
    @Nullable
    public Task<AddNewUserResult> authenticateServiceResult(String id, Set<UserService> services, @Nullable Intent result) {
        UserManagerActions userManager = this.userManager;
        if(userManager == null || services == null) {
            return null;
        }
        services = getServices(new HashSet<>(services));
        return userManager.authenticateResult(id, services, result);
    }

    // Microsoft Calendar and Microsoft Tasks also need the mailbox settings service,
    // so it is added automatically.
    private Set<UserService> getServices(Set<UserService> services) {
        // Example: {MICROSOFT_TASKS} becomes {MICROSOFT_TASKS, MICROSOFT_MAILBOX_SETTINGS}, while
        // {GOOGLE_CALENDAR} comes back unchanged. When a Microsoft service is present, the set
        // must be mutable, because add on an unmodifiable set throws.
        if(services.contains(UserService.MICROSOFT_CALENDAR) || services.contains(UserService.MICROSOFT_TASKS)) {
            services.add(UserService.MICROSOFT_MAILBOX_SETTINGS);
        }
        return services;
    }

    public void removeUser(String userId) {
        UserManager userManager = this.userManager;
        if(userManager == null) {
            return;
        }
        userManager.removeUser(userId);
    }

    public void disableServiceForUser(String userId, UserService[] services) {
        UserManager userManager = this.userManager;
        if(userManager == null) {
            return;
        }
        userManager.disableServicesForUser(userId, services);
    }

    @Nullable
    public Account getAccountForUser(String userId) {
        AndroidUserManager userManager = this.userManager;
        if(userManager != null) {
            return userManager.accountForUser(userId);
        }
        return null;
    }

    /**
     * Builds one entry per user in the same order, so index i of the result matches users.get(i);
     * an entry is null when the manager is null or has no account for that id.
     */
    public List<Account> getAccountsForUsers(List<User> users) {
        List<Account> accounts = new ArrayList<>();
        for(int i=0; i<users.size(); i++) {
            accounts.add(getAccountForUser(users.get(i).getId()));
        }
        return accounts;
    }

    @Nullable
    public static String hideSyncAccountSuffixIfNecessary(@Nullable String syncAccountName, BaseCollection collection, BizCalApplication app) {
        if(syncAccountName == null) {
            return null;
        }

        String hiddenSyncAccountName = null;
        if(collection instanceof CalendarModel) {
            if(app.hideGoogleCalendarAccountSuffix() && syncAccountName.endsWith(" (Google)")) {
                // replace removes every occurrence of the suffix text, not only the trailing one.
                hiddenSyncAccountName = syncAccountName.replace(" (Google)", "");
            } else if(app.hideGoogleWebCalendarAccountSuffix() && syncAccountName.endsWith(" (Google Web)")) {
                hiddenSyncAccountName = syncAccountName.replace(" (Google Web)", "");
            }
        } else if(collection instanceof Tasklist) {
            if(app.hideGoogleTaskAccountSuffix() && syncAccountName.endsWith(" (Google)")) {
                hiddenSyncAccountName = syncAccountName.replace(" (Google)", "");
            } else if(app.hideGoogleWebTaskAccountSuffix() && syncAccountName.endsWith(" (Google Web)")) {
                hiddenSyncAccountName = syncAccountName.replace(" (Google Web)", "");
            }
        }

        return (hiddenSyncAccountName != null) ? hiddenSyncAccountName : syncAccountName;
    }

    /**
     * Reverses getDisplayableAccountNameWithSuffix by stripping whichever of the three suffixes it
     * finds, whatever the settings say.
     */
    @Nullable
    public static String getSyncAccountNameWithoutSuffix(@Nullable String syncAccountName) {
        if(syncAccountName != null) {
            if(syncAccountName.endsWith(" (Google)")) {
                return syncAccountName.replace(" (Google)", "");
            } else if(syncAccountName.endsWith(" (Google Web)")) {
                return syncAccountName.replace(" (Google Web)", "");
            } else if(syncAccountName.endsWith(" (Microsoft)")) {
                return syncAccountName.replace(" (Microsoft)", "");
            } else {
                return syncAccountName;
            }
        }
        return null;
    }

    @Nullable
    public static String getDisplayableAccountNameWithSuffix(@Nullable User user) {
        if(user != null) {
            switch (user.getType()) {
                case GOOGLE_PLAY_SERVICES:
                    return user.getEmail() + " (Google)";
                case GOOGLE_OPEN_ID:
                    return user.getEmail() + " (Google Web)";
                case MICROSOFT_OPEN_ID:
                    return user.getEmail() + " (Microsoft)";
                default:
                    return user.getEmail();
            }
        }
        return null;
    }

    @Nullable
    public User getUserByAccount(Account account) {
        AndroidUserManager userManager = this.userManager;
        if(userManager != null) {
            return userManager.userByAccount(account);
        }
        return null;
    }

    @Nullable
    public User getUserById(String id) {
        UserManager userManager = this.userManager;
        if(userManager != null) {
            return userManager.userById(id);
        }
        return null;
    }

    /**
     * Returns each user the manager finds for the accounts from
     * AccountLoaderHelper.loadBC2Accounts, or null when there is no manager, no context or no such
     * account.
     */
    @Nullable
    public List<User> loadAllUsersFromAccounts(Context context) {
        return loadUsersFromAccounts(context, false, false);
    }

	/**
	 * Each flag adds the users that have its tasks or calendar service, so a user matching both
	 * filters is added twice. With both flags false, each resolved user is added once. Accounts
	 * the manager cannot map to a user are skipped.
	 */
	@Nullable
    private List<User> loadUsersFromAccounts(Context context, boolean loadTaskUsers, boolean loadCalendarUsers) {
        if(userManager == null || context == null) {
            return null;
        }

        Account[] bc2Accounts = AccountLoaderHelper.loadBC2Accounts(context);
        if(bc2Accounts == null || bc2Accounts.length <= 0) {
            return null;
        }

        List<User> usersFromAccounts = new ArrayList<>();
        for(Account account : bc2Accounts) {
            User user = userManager.userByAccount(account);
            if (user != null) {
                if(loadTaskUsers) {
                    if(user.getServices().contains(UserService.GOOGLE_TASKS) || user.getServices().contains(UserService.MICROSOFT_TASKS)) {
                        usersFromAccounts.add(user);
                    }
                }
                if(loadCalendarUsers) {
                    if(user.getServices().contains(UserService.GOOGLE_CALENDAR) || user.getServices().contains(UserService.MICROSOFT_CALENDAR)) {
                        usersFromAccounts.add(user);
                    }
                }
                if(!loadTaskUsers && !loadCalendarUsers) {
                    // Load all users
                    usersFromAccounts.add(user);
                }
            }
        }
		return usersFromAccounts;
    }
}
