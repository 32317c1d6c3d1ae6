/*
 * Dagger factory for SharedPreferences. get() resolves the Context from its provider and passes it
 * to TvSingletonModule.providesSharedPreferences.
 */
package im.vector.tv.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Opens the app's preferences through the module on every get(); the platform keeps one instance per name.
 */
public final class TvSingletonModule_ProvidesSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final Provider<Context> contextProvider;

  public TvSingletonModule_ProvidesSharedPreferencesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // The context provider is asked on each call; whether the same Context comes back depends on
    // how that provider is scoped.
    return providesSharedPreferences(contextProvider.get());
  }

  public static TvSingletonModule_ProvidesSharedPreferencesFactory create(Provider<Context> contextProvider) {
    return new TvSingletonModule_ProvidesSharedPreferencesFactory(contextProvider);
  }

  public static SharedPreferences providesSharedPreferences(Context context) {
    // Throws if the module returns null rather than injecting null preferences.
    return Preconditions.checkNotNullFromProvides(TvSingletonModule.INSTANCE.providesSharedPreferences(context));
  }
}
