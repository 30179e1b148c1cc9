package com.dorderex.noos.auth.android.openid.lib

import android.content.Context
import net.openid.appauth.AuthorizationService

/**
 * The AuthorizationService the auth graph hands to the OpenId token managers.
 */
class CustomAuthorizationService(context: Context) : AuthorizationService(context)
