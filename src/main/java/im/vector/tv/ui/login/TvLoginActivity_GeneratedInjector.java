/*
 * Declares the hook the component uses to inject a TvLoginActivity.
 */
package im.vector.tv.ui.login;

public interface TvLoginActivity_GeneratedInjector {
  void injectTvLoginActivity(TvLoginActivity tvLoginActivity);
}
