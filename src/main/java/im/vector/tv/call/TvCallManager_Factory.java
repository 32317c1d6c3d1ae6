/*
 * Builds TvCallManager instances: get pulls a CoroutineScope from the held provider and passes it
 * to newInstance, which calls the constructor. Since get constructs every time, each get yields a
 * new manager.
 */
package im.vector.tv.call;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class TvCallManager_Factory implements Factory<TvCallManager> {
  private final Provider<CoroutineScope> coroutineScopeProvider;

  public TvCallManager_Factory(Provider<CoroutineScope> coroutineScopeProvider) {
    this.coroutineScopeProvider = coroutineScopeProvider;
  }

  @Override
  public TvCallManager get() {
    return newInstance(coroutineScopeProvider.get());
  }

  public static TvCallManager_Factory create(Provider<CoroutineScope> coroutineScopeProvider) {
    return new TvCallManager_Factory(coroutineScopeProvider);
  }

  /**
   * Skips the provider so callers can supply the scope themselves.
   */
  public static TvCallManager newInstance(CoroutineScope coroutineScope) {
    return new TvCallManager(coroutineScope);
  }
}
