/*
 * Fills the sessionManager and callManager fields of a MainTvActivity. injectMembers resolves each
 * provider once per call and writes the session manager before the call manager. The static
 * setters assign one field each without providers. They write the fields directly, so those fields
 * cannot be private.
 */
package im.vector.tv.ui;

import dagger.MembersInjector;

import im.vector.tv.call.TvCallManager;
import im.vector.tv.session.TvSessionManager;

import javax.inject.Provider;

public final class MainTvActivity_MembersInjector implements MembersInjector<MainTvActivity> {
  private final Provider<TvSessionManager> sessionManagerProvider;

  private final Provider<TvCallManager> callManagerProvider;

  public MainTvActivity_MembersInjector(Provider<TvSessionManager> sessionManagerProvider,
      Provider<TvCallManager> callManagerProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
    this.callManagerProvider = callManagerProvider;
  }

  public static MembersInjector<MainTvActivity> create(
      Provider<TvSessionManager> sessionManagerProvider,
      Provider<TvCallManager> callManagerProvider) {
    return new MainTvActivity_MembersInjector(sessionManagerProvider, callManagerProvider);
  }

  @Override
  public void injectMembers(MainTvActivity instance) {
    // Each injection pulls fresh values from the providers, and repeating it on the same activity
    // overwrites both fields.
    injectSessionManager(instance, sessionManagerProvider.get());
    injectCallManager(instance, callManagerProvider.get());
  }

  public static void injectSessionManager(MainTvActivity instance,
      TvSessionManager sessionManager) {
    instance.sessionManager = sessionManager;
  }

  public static void injectCallManager(MainTvActivity instance, TvCallManager callManager) {
    instance.callManager = callManager;
  }
}
