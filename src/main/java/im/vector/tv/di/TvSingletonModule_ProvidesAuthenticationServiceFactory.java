/*
 * Dagger factory that produces the AuthenticationService from a Matrix instance by delegating to
 * TvSingletonModule. get() pulls a Matrix from its provider and passes it to the static
 * providesAuthenticationService.
 */
package im.vector.tv.di;


import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.gallarel.android.sdk.api.Matrix;
import org.gallarel.android.sdk.api.auth.AuthenticationService;

/**
 * Asks the Matrix provider on every get(), so the service comes from whatever Matrix the scope holds.
 */
public final class TvSingletonModule_ProvidesAuthenticationServiceFactory implements Factory<AuthenticationService> {
  private final Provider<Matrix> matrixProvider;

  public TvSingletonModule_ProvidesAuthenticationServiceFactory(Provider<Matrix> matrixProvider) {
    this.matrixProvider = matrixProvider;
  }

  @Override
  public AuthenticationService get() {
    return providesAuthenticationService(matrixProvider.get());
  }

  /**
   * Static entry point for the component. It only wraps the provider, and nothing is resolved
   * until get() is called.
   */
  public static TvSingletonModule_ProvidesAuthenticationServiceFactory create(Provider<Matrix> matrixProvider) {
    return new TvSingletonModule_ProvidesAuthenticationServiceFactory(matrixProvider);
  }

  public static AuthenticationService providesAuthenticationService(Matrix matrix) {
    // A null from the module makes checkNotNullFromProvides throw instead of handing null to the
    // graph.
    return Preconditions.checkNotNullFromProvides(TvSingletonModule.INSTANCE.providesAuthenticationService(matrix));
  }
}
