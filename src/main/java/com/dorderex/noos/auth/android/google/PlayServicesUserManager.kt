/*
 * Adds and authenticates Google Play Services users by pairing the system account picker with
 * PlayServicesAuth. addNewUser returns the picker intent, and its result goes to addNewUserResult,
 * which registers the chosen email and then fetches a token in the background. When authorization
 * needs the user, the result carries a recovery intent, and the result of that intent is handled
 * by authenticateResult, which retries.
 */
package com.dorderex.noos.auth.android.google

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent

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
import com.google.android.gms.auth.GoogleAuthException
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.android.gms.common.AccountPicker
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.Executors

import timber.log.Timber
import timber.log.Tree

class PlayServicesUserManager(
        private val accountManager: AndroidAccountManager,
        private val auth: PlayServicesAuth
) : UserManagerActions {
    /**
     * A single thread runs every token request in submission order and keeps the blocking
     * GoogleAuthUtil call off the caller's thread.
     */
    private val executor = Executors.newSingleThreadExecutor()

    override fun addNewUser(
            activity: Activity,
            type: UserType,
            services: Set<UserService>
    ): Intent {
        // Offers only accounts of type com.google, the same type PlayServicesAuth builds its
        // Account with, and always shows the picker even when only one account exists.
        return AccountPicker.newChooseAccountIntent(
                null, null, FILTER_GOOGLE, true, null, null, null, null
        )
    }

    override fun addNewUserResult(
            type: UserType,
            services: Set<UserService>,
            result: Intent
    ): Task<AddNewUserResult> {
        val email = result.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
        // The user id is created on the calling thread before any token is fetched, so both the
        // success and the error result carry it.
        val userId = accountManager.addAccount(email, UserType.GOOGLE_PLAY_SERVICES)
        return Tasks.call(executor, Callable {
            when (val resp = authenticateInternal(userId, services)) {
                is AuthenticateSuccess -> AddNewUserSuccess(userId)
                is AuthenticateError -> AddNewUserError(userId, resp.intent)
            }
        })
    }

    override fun authenticate(
            activity: Activity,
            id: String,
            services: Set<UserService>
    ): Task<AuthenticateResult> {
        return Tasks.call(executor, Callable { authenticateInternal(id, services) })
    }

    /**
     * The result intent is not read; once the recovery flow is finished, a fresh token attempt
     * reports success or another error intent.
     */
    override fun authenticateResult(
            id: String,
            services: Set<UserService>,
            result: Intent
    ): Task<AddNewUserResult> {
        return Tasks.call(executor, Callable {
            when (val resp = authenticateInternal(id, services)) {
                is AuthenticateSuccess -> AddNewUserSuccess(id)
                is AuthenticateError -> AddNewUserError(id, resp.intent)
            }
        })
    }

    override fun forceAdd(type: UserType, email: String, services: Set<UserService>): String {
        return accountManager.addAccount(email, type, services)
    }

    private fun authenticateInternal(id: String, services: Set<UserService>): AuthenticateResult {
        return try {
            val email = accountManager.userEmail(id)!!
            val token = auth.authTokenInternal(email, services)
            TREE.d { "authenticate: obtained auth token: ${token.take(5) + "<redacted>"}" }
            // The account and its services are stored only after a token was obtained, so a failed
            // attempt records nothing here.
            accountManager.addAccount(id, email, UserType.GOOGLE_PLAY_SERVICES, services)
            return AuthenticateSuccess
        } catch (e: UserRecoverableAuthException) {
            TREE.d(e) { "authenticate: user recoverable error" }
            // The recovery intent lets the caller send the user through consent and then call
            // authenticateResult; GoogleAuthException and IOException give an error without an
            // intent.
            AuthenticateError(e.intent)
        } catch (e: GoogleAuthException) {
            TREE.d(e) { "authenticate: fatal error" }
            AuthenticateError()
        } catch (e: IOException) {
            TREE.d(e) { "authenticate: fatal error" }
            AuthenticateError()
        }
    }

    companion object {
        private val TREE = Timber.tagged("noos/auth/token/google-play")
        private val FILTER_GOOGLE = arrayOf("com.google")
    }
}
