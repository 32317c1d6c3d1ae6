/*
 * Declares the hook the component uses to inject a ProfileTvActivity.
 */
package im.vector.tv.ui;

public interface ProfileTvActivity_GeneratedInjector {
  void injectProfileTvActivity(ProfileTvActivity profileTvActivity);
}
