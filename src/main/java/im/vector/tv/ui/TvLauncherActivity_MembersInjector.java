/*
 * Gives a TvLauncherActivity its TvSessionManager. injectMembers resolves the provider once per
 * call and delegates to the static setter. The setter assigns the package-visible field directly
 * and can also be called alone with an existing manager.
 */
package im.vector.tv.ui;

import dagger.MembersInjector;

import im.vector.tv.session.TvSessionManager;

import javax.inject.Provider;

public final class TvLauncherActivity_MembersInjector implements MembersInjector<TvLauncherActivity> {
  private final Provider<TvSessionManager> sessionManagerProvider;

  public TvLauncherActivity_MembersInjector(Provider<TvSessionManager> sessionManagerProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
  }

  public static MembersInjector<TvLauncherActivity> create(
      Provider<TvSessionManager> sessionManagerProvider) {
    return new TvLauncherActivity_MembersInjector(sessionManagerProvider);
  }

  @Override
  public void injectMembers(TvLauncherActivity instance) {
    // Repeated injection overwrites the field with the provider's next result.
    injectSessionManager(instance, sessionManagerProvider.get());
  }

  public static void injectSessionManager(TvLauncherActivity instance,
      TvSessionManager sessionManager) {
    instance.sessionManager = sessionManager;
  }
}
