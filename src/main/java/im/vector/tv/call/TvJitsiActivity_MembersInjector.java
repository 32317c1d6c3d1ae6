/*
 * Fills the sessionManager field of a TvJitsiActivity with a value fetched from the held provider
 * each time injectMembers runs. The static setter lets other code assign the field without a
 * provider.
 */
package im.vector.tv.call;

import dagger.MembersInjector;

import im.vector.tv.session.TvSessionManager;

import javax.inject.Provider;

public final class TvJitsiActivity_MembersInjector implements MembersInjector<TvJitsiActivity> {
  private final Provider<TvSessionManager> sessionManagerProvider;

  public TvJitsiActivity_MembersInjector(Provider<TvSessionManager> sessionManagerProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
  }

  public static MembersInjector<TvJitsiActivity> create(
      Provider<TvSessionManager> sessionManagerProvider) {
    return new TvJitsiActivity_MembersInjector(sessionManagerProvider);
  }

  @Override
  public void injectMembers(TvJitsiActivity instance) {
    injectSessionManager(instance, sessionManagerProvider.get());
  }

  public static void injectSessionManager(TvJitsiActivity instance,
      TvSessionManager sessionManager) {
    // This is a direct field write, so the field must be non-private and visible within this
    // package.
    instance.sessionManager = sessionManager;
  }
}
