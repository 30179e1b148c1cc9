/*
 * Runs Dropbox sign-in for the account layer. It builds the Dropbox authorization intent, and when
 * the flow returns it reads the token from the auth object, looks up the current Dropbox account
 * and stores a serialized DropboxAuthState in the Android account manager. Every asynchronous
 * operation runs on one single-thread executor, so adding, re-authenticating and handling results
 * run one after another, never at the same time. A failed authenticate returns an intent whose
 * result is expected back in authenticateResult. Most failures are logged and returned as error
 * results; only addNewUser (when no intent can be built) and forceAdd throw.
 */
package com.dorderex.noos.auth.android.dropbox

import android.app.Activity
import android.content.Intent

import com.dropbox.core.DbxApiException
import com.dropbox.core.DbxException
import com.dropbox.core.android.AuthActivity
import com.dorderex.noos.auth.AuthenticationException
import com.dorderex.noos.auth.UserService
import com.dorderex.noos.auth.UserType
import com.dorderex.noos.auth.android.AddNewUserError
import com.dorderex.noos.auth.android.AddNewUserResult
import com.dorderex.noos.auth.android.AddNewUserSuccess
import com.dorderex.noos.auth.android.AuthenticateError
import com.dorderex.noos.auth.android.AuthenticateResult
import com.dorderex.noos.auth.android.AuthenticateSuccess
import com.dorderex.noos.auth.android.UserManagerActions
import com.dorderex.noos.auth.android.account.AndroidAccountManager
import com.dorderex.noos.auth.android.account.MetadataProvider
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import java.util.concurrent.Callable
import java.util.concurrent.Executors

import timber.log.Timber

class DropboxUserManager(
    metadataProvider: MetadataProvider,
    private val accountManager: AndroidAccountManager,
    private val auth: DropboxAuth,
    private val dropboxClientFactory: DropboxClientFactory
) : UserManagerActions {

    /**
     * Read once when the object is built and reused for every authorization intent.
     */
    private val clientId = metadataProvider.get(KEY_DROPBOX_CLIENT_ID)
    /**
     * A single thread queues the blocking Dropbox network calls in the order they were submitted.
     */
    private val executor = Executors.newSingleThreadExecutor()

    override fun addNewUser(
        activity: Activity,
        type: UserType,
        services: Set<UserService>
    ): Intent {
        // A new user has no previous Dropbox uid, so no uid is preselected, and the uids of all
        // stored Dropbox accounts are passed along.
        val intent = getOAuth2AuthenticationIntent(activity, clientId, null)
        // Null means checkAppBeforeAuth rejected the app setup.
        if (intent == null) {
            throw AuthenticationException("manifest setup incorrect for dropbox sdk")
        } else {
            return intent
        }
    }

    override fun addNewUserResult(
        type: UserType,
        services: Set<UserService>,
        result: Intent
    ): Task<AddNewUserResult> {
        // The result Intent is not read; onAddUserResult gets the token from auth instead.
        return Tasks.call(executor, Callable { onAddUserResult() })
    }

    /**
     * Makes a blocking network call, so it runs on the executor. With no token it returns
     * AddNewUserError(null) without contacting Dropbox. Otherwise it stores a fresh state with
     * needsTokenRefresh false. Any exception also ends in AddNewUserError(null).
     */
    fun onAddUserResult(): AddNewUserResult {
        val token = auth.authTokenInternal()
        if (token != null) {
            try {
                val uid = auth.authUidInternal()
                // Despite its name, accountId holds the whole current account, and both the id and
                // the email are read from it.
                val accountId = dropboxClientFactory.getClient(token).users().currentAccount
                val dropboxAccountData = serialize(
                    DropboxAuthState(uid,
                        token,
                        accountId.accountId,
                        accountId.email,
                        false))
                // The account is keyed by the Dropbox account id, the same id that auth.state and
                // authenticate later look up.
                accountManager.addAccount(accountId.accountId,
                    accountId.email,
                    UserType.DROPBOX,
                    setOf(UserService.DROPBOX_FULL),
                    dropboxAccountData)
                TREE.d { "addaccount: success: ${accountId.accountId}" }
                return AddNewUserSuccess(accountId.accountId)
            } catch (ex: DbxApiException) {
                TREE.d { "addaccount: cancelled" }
            } catch (ex: DbxException) {
                TREE.d { "addaccount: cancelled" }
            } catch (ex: Exception) {
                TREE.d { "addaccount: cancelled" }
            }
        } else {
            TREE.d { "Error receiving token" }
        }
        return AddNewUserError(null)
    }

    override fun authenticate(
        activity: Activity,
        id: String,
        services: Set<UserService>
    ): Task<AuthenticateResult> {
        // The activity is used only to build the recovery intent if authentication fails.
        return Tasks.call(executor, Callable { authenticateInternal(activity, id) })
    }

    /**
     * Succeeds only when the stored state has a token and getAccount does not throw; the returned
     * account is discarded, because the call only proves the token still works. No state, a null
     * token or any exception gives AuthenticateError. Example: state with token "t" where
     * getAccount throws a DbxException returns an error carrying an intent preset to the stored
     * uid.
     */
    private fun authenticateInternal(activity: Activity, id: String): AuthenticateResult {
        var dropboxUid: String? = null
        var token: String? = null
        try {
            val state = auth.state(id)
            if (state != null) {
                // The uid is captured before the network call, so a failure there still targets
                // the same Dropbox user; if auth.state itself throws, the uid stays null.
                dropboxUid = state.uid
                val dropboxAccountId = state.accountId
                token = state.token
                TREE.d { "authenticated: dropboxUid: $dropboxUid" }
                TREE.d { "authenticated: dropboxAccountId: $dropboxAccountId" }
                TREE.d { "authenticated: token present: ${token != null}" }
                // A null token skips the network call and falls through to the error at the end.
                if (token != null) {
                    dropboxClientFactory.getClient(token).users().getAccount(dropboxAccountId)
                }
            }
        } catch (ex: DbxApiException) {
            TREE.d(ex) { "user recoverable error; removing access" }
            return AuthenticateError(getOAuth2AuthenticationIntent(activity, clientId, dropboxUid))
        } catch (ex: DbxException) {
            TREE.d(ex) { "user recoverable error; removing access" }
            return AuthenticateError(getOAuth2AuthenticationIntent(activity, clientId, dropboxUid))
        } catch (ex: Exception) {
            TREE.d(ex) { "user recoverable error; removing access" }
            return AuthenticateError(getOAuth2AuthenticationIntent(activity, clientId, dropboxUid))
        }

        return if (token != null) {
            TREE.d { "authenticate: obtained auth token" }
            AuthenticateSuccess
        } else {
            AuthenticateError(getOAuth2AuthenticationIntent(activity, clientId, dropboxUid))
        }
    }

    override fun authenticateResult(
        id: String,
        services: Set<UserService>,
        result: Intent
    ): Task<AddNewUserResult> {
        return Tasks.call(executor, Callable {
            // The result carries the id passed in, not the account id that Dropbox returns.
            when (handleAuthenticateResult()) {
                is AuthenticateSuccess -> AddNewUserSuccess(id)
                is AuthenticateError -> AddNewUserError(id)
            }
        })
    }

    /**
     * Only refreshes an account that is already stored. If the token belongs to an account missing
     * from the account manager, or one without auth state, it returns AuthenticateError. The
     * stored uid is kept, while the token and email are replaced and needsTokenRefresh is cleared.
     */
    internal fun handleAuthenticateResult(): AuthenticateResult {
        val token = auth.authTokenInternal()
        if (token != null) {
            try {
                val accountId = dropboxClientFactory.getClient(token).users().currentAccount
                // Checked first so that this path never creates a new account.
                val jsonDropboxAccountStored = accountManager.userAccount(accountId.accountId)
                if (jsonDropboxAccountStored != null) {
                    val dropboxAccountData = auth.state(accountId.accountId)
                    if (dropboxAccountData != null) {
                        val dropboxAccountDataJson = serialize(
                            DropboxAuthState(
                                dropboxAccountData.uid,
                                token,
                                accountId.accountId,
                                accountId.email,
                                false))
                        // addAccount is reused here to overwrite the stored data for an existing
                        // id.
                        accountManager.addAccount(accountId.accountId,
                            accountId.email,
                            UserType.DROPBOX,
                            setOf(UserService.DROPBOX_FULL),
                            dropboxAccountDataJson)
                        TREE.d { "addaccount: success: ${accountId.accountId}" }
                        return AuthenticateSuccess
                    }
                }
            } catch (ex: DbxApiException) {
                TREE.d(ex) { "addaccount: cancelled" }
            } catch (ex: DbxException) {
                TREE.d(ex) { "addaccount: cancelled" }
            } catch (ex: Exception) {
                TREE.d(ex) { "addaccount: cancelled" }
            }
        } else {
            TREE.d { "Error receiving token" }
        }
        // Also reached when the account is not stored, after any caught exception, or when there
        // is no token.
        return AuthenticateError()
    }

    override fun forceAdd(
        type: UserType,
        email: String,
        services: Set<UserService>
    ): String = throw UnsupportedOperationException("can't force add Dropbox users")

    /**
     * Returns an intent that starts the Dropbox authorization flow, or null if the app is not set
     * up correctly for the Dropbox SDK.
     */
    private fun getOAuth2AuthenticationIntent(
        activity: Activity,
        clientId: String,
        lastUserDropboxUid: String?
    ): Intent? {
        // A null here makes addNewUser throw, while the authenticate paths wrap the null inside
        // AuthenticateError.
        if (!DropboxSDKUtils.checkAppBeforeAuth(activity, clientId)) {
            return null
        }
        // Passes the last uid as the one to preselect, together with the uids of the other stored
        // Dropbox accounts.
        return AuthActivity.makeIntent(activity,
            clientId,
            lastUserDropboxUid,
            getAuthenticatedDropboxAccountsUids(lastUserDropboxUid),
            null,
            "www.dropbox.com",
            "1"
        )
    }

    /**
     * Each stored Dropbox account is expected to have auth state, or !! throws. A null excludeUid
     * keeps every account. Accounts whose state has a null uid are dropped. Example: A (uid u1)
     * and B (uid u2) with excludeUid u1 gives [u2].
     */
    private fun getAuthenticatedDropboxAccountsUids(excludeUid: String?): Array<String> {
        val accounts = accountManager.getUserAccountsByType(UserType.DROPBOX)
            ?: return emptyArray()
        return accounts.filter { account ->
            excludeUid == null || auth.state(account.id)!!.uid != excludeUid
        }.mapNotNull { account ->
            auth.state(account.id)!!.uid
        }.toTypedArray()
    }

    private companion object {
        /**
         * Metadata key under which the Dropbox client id is looked up.
         */
        private const val KEY_DROPBOX_CLIENT_ID = "noos_dropbox_client_id"
        /**
         * Debug messages are given as lambdas and logged under this tag.
         */
        private val TREE = Timber.tagged("noos/auth/user/dropbox")
    }
}
