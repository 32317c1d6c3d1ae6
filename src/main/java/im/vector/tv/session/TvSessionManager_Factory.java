/*
 * Creates TvSessionManager instances from three injected providers: authentication service,
 * coroutine scope and shared preferences. The constructor and create only store the providers, so
 * nothing is resolved until get runs. get then resolves all three and passes them to newInstance,
 * which calls the constructor directly. No instance is kept, so each get yields a new manager
 * unless the graph wraps this factory in a scoping provider.
 */
package im.vector.tv.session;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import org.gallarel.android.sdk.api.auth.AuthenticationService;

public final class TvSessionManager_Factory implements Factory<TvSessionManager> {
  private final Provider<AuthenticationService> authenticationServiceProvider;

  private final Provider<CoroutineScope> coroutineScopeProvider;

  private final Provider<SharedPreferences> prefsProvider;

  public TvSessionManager_Factory(Provider<AuthenticationService> authenticationServiceProvider,
      Provider<CoroutineScope> coroutineScopeProvider, Provider<SharedPreferences> prefsProvider) {
    this.authenticationServiceProvider = authenticationServiceProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public TvSessionManager get() {
    // Providers are resolved left to right. If the authentication provider throws, the scope and
    // preferences are never requested.
    return newInstance(authenticationServiceProvider.get(), coroutineScopeProvider.get(), prefsProvider.get());
  }

  public static TvSessionManager_Factory create(
      Provider<AuthenticationService> authenticationServiceProvider,
      Provider<CoroutineScope> coroutineScopeProvider, Provider<SharedPreferences> prefsProvider) {
    return new TvSessionManager_Factory(authenticationServiceProvider, coroutineScopeProvider, prefsProvider);
  }

  /**
   * Lets code that already holds concrete dependencies build a manager without any providers.
   */
  public static TvSessionManager newInstance(AuthenticationService authenticationService,
      CoroutineScope coroutineScope, SharedPreferences prefs) {
    return new TvSessionManager(authenticationService, coroutineScope, prefs);
  }
}
