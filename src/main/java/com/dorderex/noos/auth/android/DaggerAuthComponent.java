/*
 * Wires the authentication object graph for one Context and one lazily held OkHttpClient, and
 * exposes two entry points: a TokenManager and an AndroidUserManager. The Builder collects both
 * inputs and refuses to build until each is set; the constructor then runs initialize once, which
 * creates every provider in dependency order. Most providers are wrapped in DoubleCheck and so
 * hand out one instance per component, while the few left unwrapped are not cached here. Both
 * entry points delegate through maps keyed by UserType covering the same four account kinds.
 */
package com.dorderex.noos.auth.android;

import android.accounts.AccountManager;
import android.content.Context;

import com.dorderex.noos.auth.TokenManager;
import com.dorderex.noos.auth.UserType;
import com.dorderex.noos.auth.android.account.AndroidAccountManager;
import com.dorderex.noos.auth.android.account.AndroidAccountManager_Factory;
import com.dorderex.noos.auth.android.account.MetadataProvider;
import com.dorderex.noos.auth.android.account.MetadataProvider_Factory;
import com.dorderex.noos.auth.android.delegate.DelegatingAuth;
import com.dorderex.noos.auth.android.delegate.DelegatingAuth_Factory;
import com.dorderex.noos.auth.android.delegate.DelegatingUserManager;
import com.dorderex.noos.auth.android.delegate.DelegatingUserManager_Factory;
import com.dorderex.noos.auth.android.dropbox.DropboxAuth_Factory;
import com.dorderex.noos.auth.android.dropbox.DropboxClientFactory_Factory;
import com.dorderex.noos.auth.android.dropbox.DropboxUserManager;
import com.dorderex.noos.auth.android.dropbox.DropboxUserManager_Factory;
import com.dorderex.noos.auth.android.google.PlayServicesAuth;
import com.dorderex.noos.auth.android.google.PlayServicesAuth_Factory;
import com.dorderex.noos.auth.android.google.PlayServicesUserManager;
import com.dorderex.noos.auth.android.google.PlayServicesUserManager_Factory;
import com.dorderex.noos.auth.android.openid.GoogleOpenIdAuth;
import com.dorderex.noos.auth.android.openid.GoogleOpenIdAuth_Factory;
import com.dorderex.noos.auth.android.openid.GoogleOpenIdUserManager;
import com.dorderex.noos.auth.android.openid.GoogleOpenIdUserManager_Factory;
import com.dorderex.noos.auth.android.openid.MicrosoftOpenIdAuth;
import com.dorderex.noos.auth.android.openid.MicrosoftOpenIdAuth_Factory;
import com.dorderex.noos.auth.android.openid.MicrosoftOpenIdUserManager;
import com.dorderex.noos.auth.android.openid.MicrosoftOpenIdUserManager_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import kotlin.Lazy;

import okhttp3.OkHttpClient;

public final class DaggerAuthComponent implements AuthComponent {
  private Provider<Context> contextProvider;

  private Provider<AccountManager> provideAccountManagerProvider;

  private Provider<Lazy<OkHttpClient>> okHttpClientProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  /**
   * Kept as the bare factory rather than DoubleCheck-wrapped, so this component caches no
   * DbxRequestConfig.
   */
  private AuthModule_ProvideDropboxRequestConfigFactory provideDropboxRequestConfigProvider;

  private DropboxClientFactory_Factory dropboxClientFactoryProvider;

  /**
   * Not DoubleCheck-wrapped, unlike the other three auth providers in the token map, so every
   * request from the token map or from DropboxUserManager reaches DropboxAuth_Factory directly.
   */
  private DropboxAuth_Factory dropboxAuthProvider;

  private Provider<MetadataProvider> metadataProvider;

  private Provider<AndroidAccountManager> androidAccountManagerProvider;

  private Provider<PlayServicesAuth> playServicesAuthProvider;

  private AuthModule_ProvideAuthorizationServiceFactory provideAuthorizationServiceProvider;

  private Provider<GoogleOpenIdAuth> googleOpenIdAuthProvider;

  private Provider<MicrosoftOpenIdAuth> microsoftOpenIdAuthProvider;

  /**
   * Requesting this map calls get() on each of its four entry providers to fill it.
   */
  private Provider<Map<UserType, TokenManager>> mapOfUserTypeAndTokenManagerProvider;

  private Provider<DelegatingAuth> delegatingAuthProvider;

  private Provider<PlayServicesUserManager> playServicesUserManagerProvider;

  private Provider<GoogleOpenIdUserManager> googleOpenIdUserManagerProvider;

  private Provider<MicrosoftOpenIdUserManager> microsoftOpenIdUserManagerProvider;

  private Provider<DropboxUserManager> dropboxUserManagerProvider;

  private Provider<Map<UserType, UserManagerActions>> mapOfUserTypeAndUserManagerActionsProvider;

  private Provider<DelegatingUserManager> delegatingUserManagerProvider;

  /**
   * Reachable only through Builder.build(), which has already checked that both inputs are set.
   */
  private DaggerAuthComponent(DaggerAuthComponent.Builder builder) {
    initialize(builder);
  }

  public static AuthComponent.Builder builder() {
    return new DaggerAuthComponent.Builder();
  }

  /**
   * Order matters: each create call receives provider fields assigned on earlier lines, so moving
   * a line above the one that assigns its input would hand it null. For example metadataProvider
   * and provideAccountManagerProvider must exist before androidAccountManagerProvider, which ten
   * later providers take as input.
   */
  private void initialize(final DaggerAuthComponent.Builder builder) {
    // InstanceFactory returns the same Context object on every get().
    this.contextProvider = InstanceFactory.create(builder.context);
    this.metadataProvider = DoubleCheck.provider(MetadataProvider_Factory.create(contextProvider));
    this.provideAccountManagerProvider = DoubleCheck.provider(AuthModule_ProvideAccountManagerFactory.create(contextProvider));
    this.androidAccountManagerProvider = DoubleCheck.provider(AndroidAccountManager_Factory.create(metadataProvider, provideAccountManagerProvider));
    this.playServicesAuthProvider = DoubleCheck.provider(PlayServicesAuth_Factory.create(contextProvider, androidAccountManagerProvider));
    // Left unwrapped, so GoogleOpenIdAuth and MicrosoftOpenIdAuth do not share a cached
    // AuthorizationService through this component.
    this.provideAuthorizationServiceProvider = AuthModule_ProvideAuthorizationServiceFactory.create(contextProvider);
    this.googleOpenIdAuthProvider = DoubleCheck.provider(GoogleOpenIdAuth_Factory.create(androidAccountManagerProvider, provideAuthorizationServiceProvider));
    this.microsoftOpenIdAuthProvider = DoubleCheck.provider(MicrosoftOpenIdAuth_Factory.create(androidAccountManagerProvider, provideAuthorizationServiceProvider));
    // InstanceFactory holds the Lazy object as given; this line does not read its value.
    this.okHttpClientProvider = InstanceFactory.create(builder.okHttpClient);
    // DoubleCheck makes AuthModule.provideOkHttpClient run once, on the first request, and shares
    // that client with the Dropbox request config and MicrosoftOpenIdUserManager.
    this.provideOkHttpClientProvider = DoubleCheck.provider(AuthModule_ProvideOkHttpClientFactory.create(okHttpClientProvider));
    this.provideDropboxRequestConfigProvider = AuthModule_ProvideDropboxRequestConfigFactory.create(provideOkHttpClientProvider);
    this.dropboxClientFactoryProvider = DropboxClientFactory_Factory.create(provideDropboxRequestConfigProvider);
    this.dropboxAuthProvider = DropboxAuth_Factory.create(contextProvider, androidAccountManagerProvider, dropboxClientFactoryProvider);
    // The raw Provider casts let providers of the concrete auth types fill a map whose values are
    // typed as TokenManager; the 4 is the expected entry count, matching the four puts.
    this.mapOfUserTypeAndTokenManagerProvider = MapFactory.<UserType, TokenManager>builder(4).put(UserType.GOOGLE_PLAY_SERVICES, (Provider) playServicesAuthProvider).put(UserType.GOOGLE_OPEN_ID, (Provider) googleOpenIdAuthProvider).put(UserType.MICROSOFT_OPEN_ID, (Provider) microsoftOpenIdAuthProvider).put(UserType.DROPBOX, (Provider) dropboxAuthProvider).build();
    // DelegatingAuth receives the map provider, so the TokenManager it can reach for each UserType
    // comes from the four entries above.
    this.delegatingAuthProvider = DoubleCheck.provider(DelegatingAuth_Factory.create(androidAccountManagerProvider, mapOfUserTypeAndTokenManagerProvider));
    this.playServicesUserManagerProvider = DoubleCheck.provider(PlayServicesUserManager_Factory.create(androidAccountManagerProvider, playServicesAuthProvider));
    this.googleOpenIdUserManagerProvider = DoubleCheck.provider(GoogleOpenIdUserManager_Factory.create(metadataProvider, contextProvider, androidAccountManagerProvider));
    this.microsoftOpenIdUserManagerProvider = DoubleCheck.provider(MicrosoftOpenIdUserManager_Factory.create(metadataProvider, contextProvider, androidAccountManagerProvider, provideOkHttpClientProvider));
    this.dropboxUserManagerProvider = DoubleCheck.provider(DropboxUserManager_Factory.create(metadataProvider, androidAccountManagerProvider, dropboxAuthProvider, dropboxClientFactoryProvider));
    // Uses the same four keys as the token map, each mapped to the user manager for that account
    // kind, with the same raw casts to UserManagerActions.
    this.mapOfUserTypeAndUserManagerActionsProvider = MapFactory.<UserType, UserManagerActions>builder(4).put(UserType.GOOGLE_PLAY_SERVICES, (Provider) playServicesUserManagerProvider).put(UserType.GOOGLE_OPEN_ID, (Provider) googleOpenIdUserManagerProvider).put(UserType.MICROSOFT_OPEN_ID, (Provider) microsoftOpenIdUserManagerProvider).put(UserType.DROPBOX, (Provider) dropboxUserManagerProvider).build();
    // Singleton like DelegatingAuth, so the map provider is read through one DelegatingUserManager
    // per component.
    this.delegatingUserManagerProvider = DoubleCheck.provider(DelegatingUserManager_Factory.create(androidAccountManagerProvider, mapOfUserTypeAndUserManagerActionsProvider));
  }

  @Override
  public TokenManager tokenManager() {
    // Returns the same DelegatingAuth on every call, since its provider is DoubleCheck-wrapped.
    return delegatingAuthProvider.get();
  }

  @Override
  public AndroidUserManager userManager() {
    // Returns the same DelegatingUserManager on every call for the same reason.
    return delegatingUserManagerProvider.get();
  }

  /**
   * Collects the two required inputs; each setter throws NullPointerException at once on null, and
   * build() throws IllegalStateException for any input never set.
   */
  private static final class Builder implements AuthComponent.Builder {
    private Context context;

    private Lazy<OkHttpClient> okHttpClient;

    @Override
    public AuthComponent.Builder context(Context context) {
      setContext(context);
      return this;
    }

    /**
     * Accepts a raw Lazy and forwards it to the typed setter, so the element type is not checked
     * here.
     */
    @Override
    public AuthComponent.Builder okHttpClient(Lazy okHttpClient) {
      setOkHttpClient(okHttpClient);
      return this;
    }

    @Override
    public AuthComponent build() {
      // Checks run in this order, so with neither input set the exception names Context, not Lazy.
      if (context == null) {
        throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
      }
      if (okHttpClient == null) {
        throw new IllegalStateException(Lazy.class.getCanonicalName() + " must be set");
      }
      return new DaggerAuthComponent(this);
    }

    public DaggerAuthComponent.Builder setContext(Context context) {
      // Null is rejected here rather than at build(), so a bad value fails at the call that
      // supplied it.
      this.context = Preconditions.checkNotNull(context);
      return this;
    }

    public DaggerAuthComponent.Builder setOkHttpClient(Lazy<OkHttpClient> okHttpClient) {
      this.okHttpClient = Preconditions.checkNotNull(okHttpClient);
      return this;
    }
  }
}
