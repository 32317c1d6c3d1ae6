/*
 * Supplies the application-wide CoroutineScope by calling the TvSingletonModule singleton on each
 * get. One shared factory instance serves every request and keeps no copy of the scope.
 */
package im.vector.tv.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineScope;

public final class TvSingletonModule_ProvidesApplicationCoroutineScopeFactory implements Factory<CoroutineScope> {
  @Override
  public CoroutineScope get() {
    return providesApplicationCoroutineScope();
  }

  public static TvSingletonModule_ProvidesApplicationCoroutineScopeFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineScope providesApplicationCoroutineScope() {
    // checkNotNullFromProvides throws if the module returns null, so callers never receive a null
    // scope.
    return Preconditions.checkNotNullFromProvides(TvSingletonModule.INSTANCE.providesApplicationCoroutineScope());
  }

  /**
   * The single instance is built lazily when create first runs, and class initialization makes
   * that thread-safe.
   */
  private static final class InstanceHolder {
    private static final TvSingletonModule_ProvidesApplicationCoroutineScopeFactory INSTANCE = new TvSingletonModule_ProvidesApplicationCoroutineScopeFactory();
  }
}
