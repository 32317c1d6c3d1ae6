/*
 * Declares the single hook through which a CallActivity receives its injected dependencies.
 */
package im.vector.tv.call;

public interface CallActivity_GeneratedInjector {
  void injectCallActivity(CallActivity callActivity);
}
