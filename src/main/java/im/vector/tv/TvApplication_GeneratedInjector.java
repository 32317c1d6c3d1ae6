/*
 * Declares the single method through which the TvApplication instance is injected.
 */
package im.vector.tv;

public interface TvApplication_GeneratedInjector {
  void injectTvApplication(TvApplication tvApplication);
}
