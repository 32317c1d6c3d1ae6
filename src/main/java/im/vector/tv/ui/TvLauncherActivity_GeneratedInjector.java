/*
 * Declares the hook the component uses to inject a TvLauncherActivity.
 */
package im.vector.tv.ui;

public interface TvLauncherActivity_GeneratedInjector {
  void injectTvLauncherActivity(TvLauncherActivity tvLauncherActivity);
}
