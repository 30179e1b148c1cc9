/*
 * Binds the shared OpenID token logic of OpenIdAuth to the Microsoft user type, and all token
 * handling stays in the base class.
 */
package com.dorderex.noos.auth.android.openid

import com.dorderex.noos.auth.UserType
import com.dorderex.noos.auth.android.account.AndroidAccountManager
import net.openid.appauth.AuthorizationService

internal class MicrosoftOpenIdAuth(
    accountManager: AndroidAccountManager,
    authService: AuthorizationService
) : OpenIdAuth(UserType.MICROSOFT_OPEN_ID, accountManager, authService)
