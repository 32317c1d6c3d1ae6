/*
 * Declares the hook the component uses to inject a MainTvActivity.
 */
package im.vector.tv.ui;

public interface MainTvActivity_GeneratedInjector {
  void injectMainTvActivity(MainTvActivity mainTvActivity);
}
