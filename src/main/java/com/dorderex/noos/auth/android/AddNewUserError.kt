/*
 * Failed add-user outcome with an optional id and an Intent.
 */
package com.dorderex.noos.auth.android

import android.content.Intent

data class AddNewUserError(
    val id: String?,
    val intent: Intent? = null
) : AddNewUserResult()
