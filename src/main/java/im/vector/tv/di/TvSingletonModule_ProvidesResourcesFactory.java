/*
 * Dagger factory for Resources. get() resolves the Context from its provider and delegates to
 * TvSingletonModule.providesResources.
 */
package im.vector.tv.di;

import android.content.Context;
import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Reads the resources from the context provider on every get(); nothing is cached here.
 */
public final class TvSingletonModule_ProvidesResourcesFactory implements Factory<Resources> {
  private final Provider<Context> contextProvider;

  public TvSingletonModule_ProvidesResourcesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Resources get() {
    return providesResources(contextProvider.get());
  }

  /**
   * Only stores the provider; the context is not read until get().
   */
  public static TvSingletonModule_ProvidesResourcesFactory create(Provider<Context> contextProvider) {
    return new TvSingletonModule_ProvidesResourcesFactory(contextProvider);
  }

  public static Resources providesResources(Context context) {
    // Usable without a factory instance. A null from the module raises an exception here.
    return Preconditions.checkNotNullFromProvides(TvSingletonModule.INSTANCE.providesResources(context));
  }
}
