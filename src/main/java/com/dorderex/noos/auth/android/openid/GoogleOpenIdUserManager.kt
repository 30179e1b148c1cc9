/*
 * Supplies the Google settings for the OpenID sign-in flow: the client id and redirect URI come
 * from metadata, and the class also provides Google's authorization and token endpoints, the
 * subject claim as user id, and two extra authorization request parameters. Endpoint URIs are
 * rebuilt from system properties on every access, while the metadata values are fixed when the
 * object is constructed.
 */
package com.dorderex.noos.auth.android.openid

import android.content.Context
import android.net.Uri
import com.dorderex.noos.auth.UserService
import com.dorderex.noos.auth.UserType
import com.dorderex.noos.auth.android.account.AndroidAccountManager
import com.dorderex.noos.auth.android.account.MetadataProvider
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationServiceConfiguration

internal class GoogleOpenIdUserManager(
  metadataProvider: MetadataProvider,
  context: Context,
  accountManager: AndroidAccountManager
) : OpenIdUserManager(
  UserType.GOOGLE_OPEN_ID,
  context,
  accountManager
) {
  /**
   * Both metadata values are read only once, when the object is constructed.
   */
  override val clientId: String = metadataProvider.get("noos_google_client_id")
  override val redirectUri: Uri = Uri.parse(metadataProvider.get("noos_google_redirect_url"))
  /**
   * This is a getter, so each access builds a fresh configuration from the current system
   * properties.
   */
  override val serviceConfig get() = SERVICE_CONFIG
  /**
   * "sub" is the OpenID Connect subject claim.
   */
  override val userIdField: String = "sub"

  /**
   * Keeps whatever the base builder sets and adds the two Google parameters below.
   */
  override fun requestBuilder(
    services: Set<UserService>
  ): AuthorizationRequest.Builder =
    super.requestBuilder(services).apply { setAdditionalParameters(EXTRA_PARAMETERS) }

  private companion object {
    /** The settings noos.google.accounts.url and noos.google.url may name other servers (read at each use). */
    private val AUTH_ENDPOINT_URI: Uri get() =
        Uri.parse(System.getProperty("noos.google.accounts.url", "https://accounts.google.com/") + "o/oauth2/v2/auth")
    private val TOKEN_ENDPOINT_URI: Uri get() =
        Uri.parse(System.getProperty("noos.google.url", "https://www.googleapis.com/") + "oauth2/v4/token")
    /**
     * The third argument is the registration endpoint; null leaves no dynamic client registration
     * endpoint.
     */
    private val SERVICE_CONFIG: AuthorizationServiceConfiguration get() =
      AuthorizationServiceConfiguration(AUTH_ENDPOINT_URI, TOKEN_ENDPOINT_URI, null)

    /**
     * access_type=offline asks Google to return a refresh token, and include_granted_scopes=true
     * lets a new grant keep the scopes granted earlier.
     */
    private val ACCESS_TYPE_VALUE = "access_type" to "offline"
    private val INCLUDE_GRANTED_SCOPES_VALUE = "include_granted_scopes" to "true"
    private val EXTRA_PARAMETERS = mapOf(
        ACCESS_TYPE_VALUE,
        INCLUDE_GRANTED_SCOPES_VALUE
    )
  }
}
