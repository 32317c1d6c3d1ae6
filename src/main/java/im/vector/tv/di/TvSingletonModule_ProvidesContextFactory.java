/*
 * Dagger factory that turns the Application into the Context binding through
 * TvSingletonModule.providesContext. get() reads the application from its provider, and the
 * module's result is checked for null.
 */
package im.vector.tv.di;

import android.app.Application;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Holds a provider for the application, so create() builds a new factory each time.
 */
public final class TvSingletonModule_ProvidesContextFactory implements Factory<Context> {
  private final Provider<Application> applicationProvider;

  public TvSingletonModule_ProvidesContextFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Context get() {
    // The application provider is queried on each call; this factory keeps no result of its own.
    return providesContext(applicationProvider.get());
  }

  public static TvSingletonModule_ProvidesContextFactory create(Provider<Application> applicationProvider) {
    return new TvSingletonModule_ProvidesContextFactory(applicationProvider);
  }

  /**
   * Can be called without a factory instance. It throws if the module returns null.
   */
  public static Context providesContext(Application application) {
    return Preconditions.checkNotNullFromProvides(TvSingletonModule.INSTANCE.providesContext(application));
  }
}
