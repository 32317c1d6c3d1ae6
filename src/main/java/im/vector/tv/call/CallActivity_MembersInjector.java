/*
 * Fills the call manager and session manager fields of a CallActivity from two providers, asking
 * each provider for a value on every injectMembers call. The static setters let other code assign
 * either field directly, without a provider.
 */
package im.vector.tv.call;

import dagger.MembersInjector;

import im.vector.tv.session.TvSessionManager;

import javax.inject.Provider;

public final class CallActivity_MembersInjector implements MembersInjector<CallActivity> {
  private final Provider<TvCallManager> callManagerProvider;

  private final Provider<TvSessionManager> sessionManagerProvider;

  public CallActivity_MembersInjector(Provider<TvCallManager> callManagerProvider,
      Provider<TvSessionManager> sessionManagerProvider) {
    this.callManagerProvider = callManagerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  public static MembersInjector<CallActivity> create(Provider<TvCallManager> callManagerProvider,
      Provider<TvSessionManager> sessionManagerProvider) {
    return new CallActivity_MembersInjector(callManagerProvider, sessionManagerProvider);
  }

  @Override
  public void injectMembers(CallActivity instance) {
    // The call manager is set before the session manager, and each provider's get is called once
    // per injection.
    injectCallManager(instance, callManagerProvider.get());
    injectSessionManager(instance, sessionManagerProvider.get());
  }

  /**
   * Writes the field directly, so CallActivity must expose callManager as a non-private field
   * visible in this package.
   */
  public static void injectCallManager(CallActivity instance, TvCallManager callManager) {
    instance.callManager = callManager;
  }

  public static void injectSessionManager(CallActivity instance,
      TvSessionManager sessionManager) {
    instance.sessionManager = sessionManager;
  }
}
