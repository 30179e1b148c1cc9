/*
 * Binds the shared OpenID token logic of OpenIdAuth to the Google user type and adds no behavior
 * of its own.
 */
package com.dorderex.noos.auth.android.openid

import com.dorderex.noos.auth.UserType
import com.dorderex.noos.auth.android.account.AndroidAccountManager
import net.openid.appauth.AuthorizationService

internal class GoogleOpenIdAuth(
  accountManager: AndroidAccountManager,
  authService: AuthorizationService
) : OpenIdAuth(UserType.GOOGLE_OPEN_ID, accountManager, authService)
