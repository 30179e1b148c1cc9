/*
 * Supplies the Microsoft settings for the OpenID sign-in flow and resolves user data. It first
 * reads the id token, and otherwise calls the Graph "me" endpoint with the access token. Endpoint
 * URLs are rebuilt from system properties on every access.
 */
package com.dorderex.noos.auth.android.openid

import android.content.Context
import android.net.Uri
import com.dorderex.noos.auth.AuthenticationException
import com.dorderex.noos.auth.UserType
import com.dorderex.noos.auth.android.account.AndroidAccountManager
import com.dorderex.noos.auth.android.account.MetadataProvider
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.TokenResponse
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

internal class MicrosoftOpenIdUserManager(
  metadataProvider: MetadataProvider,
  context: Context,
  accountManager: AndroidAccountManager,
  private val okHttpClient: OkHttpClient
) : OpenIdUserManager(
  UserType.MICROSOFT_OPEN_ID,
  context,
  accountManager
) {
  override val clientId: String = metadataProvider.get("noos_microsoft_client_id")
  override val redirectUri: Uri = Uri.parse(metadataProvider.get("noos_microsoft_redirect_url"))
  override val serviceConfig: AuthorizationServiceConfiguration get() = SERVICE_CONFIG
  /**
   * offline_access asks for a refresh token, and User.Read covers the Graph "me" call made in
   * getUserData.
   */
  override val defaultScopes: List<String>
    get() = DEFAULT_SCOPES
  /**
   * "oid" is the Microsoft object id claim.
   */
  override val userIdField: String = "oid"

  // falls back to the Graph "me" endpoint when the id token yields no user data
  override fun getUserData(tokenResponse: TokenResponse): UserData {
    // The network call runs when the id token is missing or when parseUserData returns null. It
    // runs synchronously on the calling thread.
    return tokenResponse.idToken?.let { parseUserData(it) }
      ?: okHttpClient.newCall(
        Request.Builder()
          .get()
          .url(ME_URL)
          .header("Authorization", "Bearer ${tokenResponse.accessToken}")
          .build()
      ).execute().run {
        when (isSuccessful) {
          // Any response outside the 2xx range becomes an AuthenticationException that carries the
          // response body text.
          false -> throw AuthenticationException("Not able to obtain user info ${body()?.string()}")
          true -> JSONObject(body()?.string())
            .run {
              // For example, {"id":"42","mail":null,"userPrincipalName":"a@b"} gives
              // UserData("42", "a@b"). isNull is also true when mail is absent, and getString
              // throws if id, or both name fields, are missing.
              UserData(
                getString("id"), when {
                  !isNull("mail") -> getString("mail")
                  else -> getString("userPrincipalName")
                }
              )
            }
        }
      }
  }

  private companion object {
    /** The settings noos.microsoft.login.url and noos.microsoft.url may name other servers (read at each use). */
    private val LOGIN_URL get() = System.getProperty("noos.microsoft.login.url", "https://login.microsoftonline.com/")
    private val AUTH_ENDPOINT_URI: Uri get() = Uri.parse(LOGIN_URL + "common/oauth2/v2.0/authorize")
    private val TOKEN_ENDPOINT_URI: Uri get() = Uri.parse(LOGIN_URL + "common/oauth2/v2.0/token")
    /**
     * Both endpoints use the "common" tenant path and no registration endpoint.
     */
    private val SERVICE_CONFIG get() = AuthorizationServiceConfiguration(AUTH_ENDPOINT_URI, TOKEN_ENDPOINT_URI, null)
    private val DEFAULT_SCOPES =
        listOf("openid", "email", "offline_access", "User.Read")

    /**
     * HttpUrl.parse returns null for a malformed URL, so a bad property value fails here with a
     * NullPointerException.
     */
    private val ME_URL get() = HttpUrl.parse(System.getProperty("noos.microsoft.url", "https://graph.microsoft.com/") + "v1.0/me")!!
  }
}
