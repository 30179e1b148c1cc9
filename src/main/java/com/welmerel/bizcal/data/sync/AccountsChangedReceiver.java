/*
 * Reacts to account broadcasts by starting cleanup of task data or removing linked users. Before
 * Android O it handles the general accounts-changed broadcast: it compares the stored sync account
 * list and the installed accounts, and enqueues a full cleanup when something is missing. From O
 * on it handles the per-account removal broadcast. For the app's own account type it enqueues
 * cleanup for that one account; for the other type it removes the user linked to the matching app
 * account. The static store and remove helpers keep the sync account list in settings that the
 * pre-O check compares against.
 */
package com.welmerel.bizcal.data.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welmerel.bizcal.BizCalApplication;
import com.welmerel.bizcal.data.ops.AccountLoaderHelper;
import com.welmerel.bizcal.data.settings.SettingsHelper;
import com.welmerel.bizcal.data.sync.noos.UserManagerHelper;
import com.welmerel.bizcal.util.LogUtil;
import com.dorderex.noos.auth.User;

import java.util.ArrayList;
import java.util.List;

public class AccountsChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.syncLog("AccountsChangedReceiver.onReceive()");

        if(intent == null || intent.getAction() == null) {
            return;
        }

        if(intent.getAction().equals(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION)) {
            LogUtil.syncLog("AccountsChangedReceiver.onReceive(): LOGIN_ACCOUNTS_CHANGED_ACTION");


            // Pre-O devices do not get the per-account removal broadcast, so removal is inferred
            // by comparing account lists. A null account passed to the service means cleanup of
            // every account no longer present.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if(findOutIfBC2AccountHasBeenRemoved(context)) {
                    DeleteUnusedDataJobIntentService.enqueueWork(context, null);
                } else if (((BizCalApplication) context.getApplicationContext()).mGoogleAvailability.isGooglePlayServicesAvailable() && findOutIfSystemAccountHasBeenRemoved(context)) {
                    DeleteUnusedDataJobIntentService.enqueueWork(context, null);
                }
            }
        } else if(intent.getAction().equals(AccountManager.ACTION_ACCOUNT_REMOVED)) {
            LogUtil.syncLog("AccountsChangedReceiver.onReceive(): ACTION_ACCOUNT_REMOVED");

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                if(intent.getExtras() != null) {
                    String accountName = intent.getExtras().getString("authAccount");
                    String accountType = intent.getExtras().getString("accountType");

                    LogUtil.syncLog("AccountsChangedReceiver.onReceive(): " + accountName + ", " + accountType);

                    if(accountType == null) {
                        return;
                    }

                    if (accountType.equals("com.welmerel.bizcal.huawei")) {

                        // Accounts whose name carries this bracketed suffix are skipped, and no
                        // cleanup is queued for them.
                        if(accountName != null && accountName.endsWith(" (Dropbox)")) {

                            return;
                        }

                        DeleteUnusedDataJobIntentService.enqueueWork(context, new Account(accountName, accountType));
                    } else if(accountType.equals("com.google")) {

                        // App accounts tied to the removed account are named after it with one of
                        // two suffixes. For example, removing "a@x" matches an app account named
                        // "a@x (Google)".
                        Account[] accounts = AccountLoaderHelper.loadBC2Accounts(context);
                        List<Account> accountsList = filterBC2GoogleAccounts(accounts);

                        // The filter returns null instead of an empty list when nothing matches.
                        if(accountsList == null) {

                            return;
                        }

                        for (Account account : accountsList) {
                            if(account.name.equals(accountName + " (Google)") || account.name.equals(accountName + " (Google Web)")) {
                                UserManagerHelper userManagerHelper = new UserManagerHelper(context);
                                User user = userManagerHelper.getUserByAccount(account);
                                if(user != null) {
                                    userManagerHelper.removeUser(user.getId());
                                }

                                // Stops after the first matching app account, so at most one user
                                // is removed per broadcast.
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps accounts whose names end with either suffix. Returns null for null or empty input, or
     * when nothing matches, so callers must check for null.
     */
    private static List<Account> filterBC2GoogleAccounts(Account[] accounts) {
        List<Account> filteredList = null;
        if(accounts != null && accounts.length > 0) {
            for(Account account : accounts) {
                if (!account.name.endsWith(" (Google)") && !account.name.endsWith(" (Google Web)")) {
                    continue;
                }
                if(filteredList == null) {
                    filteredList = new ArrayList<>();
                }
                filteredList.add(account);
            }
        }
        return filteredList;
    }

    private static boolean findOutIfSystemAccountHasBeenRemoved(Context context) {
        if(context == null) {
            return false;
        }

        AccountManager accountManager = AccountManager.get(context);
        if(accountManager != null) {
            Account[] googleAccounts = AccountLoaderHelper.loadGoogleAccounts(context);

            if (googleAccounts == null) {
                return false;
            }

            // The app's own accounts are narrowed to those carrying one of the two suffixes. They
            // are then matched against the system list by type and name.
            List<Account> googleAccountsFromAccountManager = filterBC2GoogleAccounts(accountManager.getAccountsByType("com.welmerel.bizcal.huawei"));

            if((googleAccountsFromAccountManager == null || googleAccountsFromAccountManager.size() == 0) &&
                            googleAccounts.length > 0) { //noaccount anymore, no need to try to query

                return false;
            }

            // If app accounts exist but the system list is empty, that counts as a removal.
            if(googleAccountsFromAccountManager != null && googleAccountsFromAccountManager.size() > 0 && googleAccounts.length == 0) {

                return true;
            } else if(googleAccountsFromAccountManager != null && googleAccountsFromAccountManager.size() > 0 && googleAccounts.length > 0) {

                // A removal is reported as soon as one app account has no system entry with an
                // equal type and name.
                for (Account googleAccountFromAccountManager : googleAccountsFromAccountManager) {
                    boolean isGoogleAccountFound = false;
                    for (Account googleAccount : googleAccounts) {
                        if (googleAccountFromAccountManager.type.equals(googleAccount.type) &&
                                googleAccountFromAccountManager.name.equals(googleAccount.name)) {
                            isGoogleAccountFound = true;
                            break;
                        }
                    }

                    if(!isGoogleAccountFound) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean findOutIfBC2AccountHasBeenRemoved(Context context) {
        if (context == null) {
            return false;
        }

        Account[] accounts = AccountLoaderHelper.loadBC2Accounts(context);

        // Stored accounts come from settings and are maintained by storeNewAccount and
        // removeStoredAccount.
        List<Account> accountsFromSettings = SettingsHelper.Sync.getSyncAccounts(context);

        if (accountsFromSettings == null || accountsFromSettings.size() == 0) { //no accounts, no need to try to query
            return false;
        } else if (accountsFromSettings != null && accountsFromSettings.size() > 0 && accounts.length == 0) {
            return true;
        } else if (accountsFromSettings != null && accountsFromSettings.size() > 0 && accounts.length > 0) {

            // Returns true on the first stored account with no installed account of the same type
            // and name. For example, stored [A, B] and installed [A] gives true.
            for (Account accountsFromSetting : accountsFromSettings) {
                boolean isGoogleAccountFound = false;
                for (Account bc2Account : accounts) {
                    if (accountsFromSetting.type.equals(bc2Account.type) &&
                            accountsFromSetting.name.equals(bc2Account.name)) {
                        isGoogleAccountFound = true;
                        break;
                    }
                }

                if (!isGoogleAccountFound) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Removes only the first entry matching by type and name, and writes settings back only when
     * an entry was removed.
     */
    public static void removeStoredAccount(Context context, Account accountToRemove) {
        if (context != null && accountToRemove != null) {
            ArrayList<Account> list = SettingsHelper.Sync.getSyncAccounts(context);
            if(list != null && list.size() > 0) {
                boolean firedChanged = false;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).type.equals(accountToRemove.type) && list.get(i).name.equals(accountToRemove.name)) {
                        list.remove(i);
                        firedChanged = true;
                        break;
                    }
                }
                if (firedChanged) {
                    SettingsHelper.Sync.setSyncAccounts(context, list);
                }
            }
        }
    }

    /**
     * Appends the account unless one with the same type and name is already stored, so adding a
     * duplicate writes nothing. A missing stored list starts empty.
     */
    public static void storeNewAccount(Context context, Account accountToAdd) {
        if (context != null && accountToAdd != null) {
            ArrayList<Account> list = SettingsHelper.Sync.getSyncAccounts(context);
            if (list == null) {
                list = new ArrayList<Account>();
            }

            if(list.size() > 0) {
                boolean firedChanged = false;
                for (Account account : list) {
                    if (account.type.equals(accountToAdd.type) && account.name.equals(accountToAdd.name)) {
                        firedChanged = true;
                        break;
                    }
                }
                if (!firedChanged) {
                    list.add(accountToAdd);
                    SettingsHelper.Sync.setSyncAccounts(context, list);
                }
            } else {
                list.add(accountToAdd);
                SettingsHelper.Sync.setSyncAccounts(context, list);
            }

        }
    }
}
