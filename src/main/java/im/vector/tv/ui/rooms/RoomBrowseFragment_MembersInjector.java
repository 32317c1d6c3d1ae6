/*
 * Sets a RoomBrowseFragment's TvSessionManager. injectMembers resolves the provider on every call
 * and passes the value to the static setter. The setter assigns the package-visible field directly
 * and can be used alone with an existing manager.
 */
package im.vector.tv.ui.rooms;

import dagger.MembersInjector;

import im.vector.tv.session.TvSessionManager;

import javax.inject.Provider;

public final class RoomBrowseFragment_MembersInjector implements MembersInjector<RoomBrowseFragment> {
  private final Provider<TvSessionManager> sessionManagerProvider;

  public RoomBrowseFragment_MembersInjector(Provider<TvSessionManager> sessionManagerProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
  }

  public static MembersInjector<RoomBrowseFragment> create(
      Provider<TvSessionManager> sessionManagerProvider) {
    return new RoomBrowseFragment_MembersInjector(sessionManagerProvider);
  }

  @Override
  public void injectMembers(RoomBrowseFragment instance) {
    // Injecting again replaces the field with the provider's next result.
    injectSessionManager(instance, sessionManagerProvider.get());
  }

  public static void injectSessionManager(RoomBrowseFragment instance,
      TvSessionManager sessionManager) {
    instance.sessionManager = sessionManager;
  }
}
