/*
 * Declares two-step add and authenticate flows: a first call takes an Activity, and a matching
 * result call turns the returned Intent into an asynchronous Task.
 */
package com.dorderex.noos.auth.android

import android.app.Activity
import android.content.Intent

import com.dorderex.noos.auth.UserService
import com.dorderex.noos.auth.UserType
import com.google.android.gms.tasks.Task

interface UserManagerActions {

    fun forceAdd(userType: UserType, id: String, services: Set<UserService>): String

    fun addNewUser(activity: Activity, userType: UserType, services: Set<UserService>): Intent
    fun addNewUserResult(
        userType: UserType,
        services: Set<UserService>,
        intent: Intent
    ): Task<AddNewUserResult>

    fun authenticate(
        activity: Activity,
        id: String,
        services: Set<UserService>
    ): Task<AuthenticateResult>
    /**
     * Yields an AddNewUserResult rather than an AuthenticateResult, so callers match on the
     * add-user outcomes.
     */
    fun authenticateResult(
        id: String,
        services: Set<UserService>,
        intent: Intent
    ): Task<AddNewUserResult>

}
