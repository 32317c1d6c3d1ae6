/*
 * Declares the single hook through which a TvJitsiActivity receives its injected dependencies.
 */
package im.vector.tv.call;

public interface TvJitsiActivity_GeneratedInjector {
  void injectTvJitsiActivity(TvJitsiActivity tvJitsiActivity);
}
