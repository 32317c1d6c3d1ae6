/*
 * Dagger factory for the Matrix binding. get() pulls a Context and a MatrixConfiguration from
 * their providers and hands both to TvSingletonModule.providesMatrix.
 */
package im.vector.tv.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.gallarel.android.sdk.api.Matrix;
import org.gallarel.android.sdk.api.MatrixConfiguration;

/**
 * Builds a new Matrix on every get(); the component wraps this factory to keep its singleton scope.
 */
public final class TvSingletonModule_ProvidesMatrixFactory implements Factory<Matrix> {
  private final Provider<Context> contextProvider;

  private final Provider<MatrixConfiguration> configurationProvider;

  /**
   * Takes the context provider first and the configuration provider second, the same order as
   * create() and providesMatrix.
   */
  public TvSingletonModule_ProvidesMatrixFactory(Provider<Context> contextProvider, Provider<MatrixConfiguration> configurationProvider) {
    this.contextProvider = contextProvider;
    this.configurationProvider = configurationProvider;
  }

  @Override
  public Matrix get() {
    // Both providers are queried on each call, so any reuse of the result depends on them or on
    // the caller, not on this factory.
    return providesMatrix(contextProvider.get(), configurationProvider.get());
  }

  public static TvSingletonModule_ProvidesMatrixFactory create(Provider<Context> contextProvider, Provider<MatrixConfiguration> configurationProvider) {
    return new TvSingletonModule_ProvidesMatrixFactory(contextProvider, configurationProvider);
  }

  public static Matrix providesMatrix(Context context, MatrixConfiguration configuration) {
    // Throws if the module returns null, so a missing Matrix surfaces here rather than in an
    // injected field.
    return Preconditions.checkNotNullFromProvides(TvSingletonModule.INSTANCE.providesMatrix(context, configuration));
  }
}
