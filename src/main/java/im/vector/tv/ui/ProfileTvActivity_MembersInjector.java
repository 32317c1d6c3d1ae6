/*
 * Assigns a TvSessionManager into a ProfileTvActivity. injectMembers resolves the provider on each
 * call and passes the result to the static setter. The setter writes the field directly, so the
 * field cannot be private.
 */
package im.vector.tv.ui;

import dagger.MembersInjector;

import im.vector.tv.session.TvSessionManager;

import javax.inject.Provider;

public final class ProfileTvActivity_MembersInjector implements MembersInjector<ProfileTvActivity> {
  private final Provider<TvSessionManager> sessionManagerProvider;

  public ProfileTvActivity_MembersInjector(Provider<TvSessionManager> sessionManagerProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
  }

  public static MembersInjector<ProfileTvActivity> create(
      Provider<TvSessionManager> sessionManagerProvider) {
    return new ProfileTvActivity_MembersInjector(sessionManagerProvider);
  }

  @Override
  public void injectMembers(ProfileTvActivity instance) {
    // Calling this again replaces the field with whatever the provider returns next.
    injectSessionManager(instance, sessionManagerProvider.get());
  }

  public static void injectSessionManager(ProfileTvActivity instance,
      TvSessionManager sessionManager) {
    instance.sessionManager = sessionManager;
  }
}
