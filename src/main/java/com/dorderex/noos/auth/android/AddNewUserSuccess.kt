/*
 * Successful add-user outcome: the new user's id and its requested services.
 */
package com.dorderex.noos.auth.android

import com.dorderex.noos.auth.UserService

data class AddNewUserSuccess(
    val id: String,
    val services: Set<UserService> = emptySet()
) : AddNewUserResult()
