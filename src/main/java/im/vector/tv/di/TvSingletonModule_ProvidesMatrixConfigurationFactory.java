/*
 * Builds the MatrixConfiguration by taking a RoomDisplayNameFallbackProvider from an injected
 * provider and handing it to TvSingletonModule. Unlike the parameterless factories, each create
 * call makes a new factory that holds that provider. Each get resolves the fallback provider first
 * and then asks the module.
 */
package im.vector.tv.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.gallarel.android.sdk.api.MatrixConfiguration;
import org.gallarel.android.sdk.api.provider.RoomDisplayNameFallbackProvider;

public final class TvSingletonModule_ProvidesMatrixConfigurationFactory implements Factory<MatrixConfiguration> {
  private final Provider<RoomDisplayNameFallbackProvider> fallbackProvider;

  public TvSingletonModule_ProvidesMatrixConfigurationFactory(
      Provider<RoomDisplayNameFallbackProvider> fallbackProvider) {
    this.fallbackProvider = fallbackProvider;
  }

  @Override
  public MatrixConfiguration get() {
    // The fallback provider is resolved on every call, so the graph's scoping of that provider
    // decides whether configurations share one fallback instance.
    return providesMatrixConfiguration(fallbackProvider.get());
  }

  public static TvSingletonModule_ProvidesMatrixConfigurationFactory create(
      Provider<RoomDisplayNameFallbackProvider> fallbackProvider) {
    return new TvSingletonModule_ProvidesMatrixConfigurationFactory(fallbackProvider);
  }

  public static MatrixConfiguration providesMatrixConfiguration(
      RoomDisplayNameFallbackProvider fallbackProvider) {
    // A null returned by the module becomes an exception here instead of reaching callers.
    return Preconditions.checkNotNullFromProvides(TvSingletonModule.INSTANCE.providesMatrixConfiguration(fallbackProvider));
  }
}
