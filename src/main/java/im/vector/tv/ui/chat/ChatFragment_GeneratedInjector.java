/*
 * Declares the hook the component uses to inject a ChatFragment.
 */
package im.vector.tv.ui.chat;

public interface ChatFragment_GeneratedInjector {
  void injectChatFragment(ChatFragment chatFragment);
}
