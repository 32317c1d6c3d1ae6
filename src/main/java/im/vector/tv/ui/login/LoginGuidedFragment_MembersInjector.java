/*
 * Gives a LoginGuidedFragment its TvSessionManager. injectMembers resolves the provider once per
 * call and forwards the result to the static setter. The setter writes the package-visible field
 * directly and works alone when a manager is already at hand.
 */
package im.vector.tv.ui.login;

import dagger.MembersInjector;

import im.vector.tv.session.TvSessionManager;

import javax.inject.Provider;

public final class LoginGuidedFragment_MembersInjector implements MembersInjector<LoginGuidedFragment> {
  private final Provider<TvSessionManager> sessionManagerProvider;

  public LoginGuidedFragment_MembersInjector(Provider<TvSessionManager> sessionManagerProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
  }

  public static MembersInjector<LoginGuidedFragment> create(
      Provider<TvSessionManager> sessionManagerProvider) {
    return new LoginGuidedFragment_MembersInjector(sessionManagerProvider);
  }

  @Override
  public void injectMembers(LoginGuidedFragment instance) {
    // Repeating injection overwrites the field with the provider's next result.
    injectSessionManager(instance, sessionManagerProvider.get());
  }

  public static void injectSessionManager(LoginGuidedFragment instance,
      TvSessionManager sessionManager) {
    instance.sessionManager = sessionManager;
  }
}
