/*
 * Supplies the RoomDisplayNameFallbackProvider by calling TvSingletonModule with no inputs. A
 * single lazily created factory instance is shared, and each get delegates to the module again
 * without caching.
 */
package im.vector.tv.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.gallarel.android.sdk.api.provider.RoomDisplayNameFallbackProvider;

public final class TvSingletonModule_ProvidesRoomDisplayNameFallbackProviderFactory implements Factory<RoomDisplayNameFallbackProvider> {
  @Override
  public RoomDisplayNameFallbackProvider get() {
    return providesRoomDisplayNameFallbackProvider();
  }

  public static TvSingletonModule_ProvidesRoomDisplayNameFallbackProviderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RoomDisplayNameFallbackProvider providesRoomDisplayNameFallbackProvider() {
    // Throws instead of returning null if the module yields no provider.
    return Preconditions.checkNotNullFromProvides(TvSingletonModule.INSTANCE.providesRoomDisplayNameFallbackProvider());
  }

  /**
   * Holder class defers building the shared instance until create first runs, and class
   * initialization keeps that thread-safe.
   */
  private static final class InstanceHolder {
    private static final TvSingletonModule_ProvidesRoomDisplayNameFallbackProviderFactory INSTANCE = new TvSingletonModule_ProvidesRoomDisplayNameFallbackProviderFactory();
  }
}
