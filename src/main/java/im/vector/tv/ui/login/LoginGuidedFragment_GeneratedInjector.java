/*
 * Declares the hook the component uses to inject a LoginGuidedFragment.
 */
package im.vector.tv.ui.login;

public interface LoginGuidedFragment_GeneratedInjector {
  void injectLoginGuidedFragment(LoginGuidedFragment loginGuidedFragment);
}
