/*
 * Sets a ChatFragment's sessionManager from a provider. injectMembers resolves it on each call and
 * hands it to the static setter. The setter assigns the field directly, so the field must stay
 * package-visible.
 */
package im.vector.tv.ui.chat;

import dagger.MembersInjector;

import im.vector.tv.session.TvSessionManager;

import javax.inject.Provider;

public final class ChatFragment_MembersInjector implements MembersInjector<ChatFragment> {
  private final Provider<TvSessionManager> sessionManagerProvider;

  public ChatFragment_MembersInjector(Provider<TvSessionManager> sessionManagerProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
  }

  public static MembersInjector<ChatFragment> create(
      Provider<TvSessionManager> sessionManagerProvider) {
    return new ChatFragment_MembersInjector(sessionManagerProvider);
  }

  @Override
  public void injectMembers(ChatFragment instance) {
    // A second injection replaces the earlier manager with the provider's next value.
    injectSessionManager(instance, sessionManagerProvider.get());
  }

  public static void injectSessionManager(ChatFragment instance, TvSessionManager sessionManager) {
    instance.sessionManager = sessionManager;
  }
}
