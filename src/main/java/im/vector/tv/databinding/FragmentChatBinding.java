/*
 * Holds typed references to the chat fragment's views: inflate builds the layout, and bind looks
 * up seven required children by id and throws with the first missing one. These include the
 * TvKeyboardView from this app's chat package and the RecyclerView of messages. The root is cast
 * to FrameLayout. When a parent is passed with attachToParent true, the root is added to it before
 * the lookups run.
 */
package im.vector.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import im.vector.tv.R;
import im.vector.tv.ui.chat.TvKeyboardView;

public final class FragmentChatBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final Button chatBackBtn;

  public final LinearLayout chatInputRow;

  public final TextView chatInputValue;

  public final TvKeyboardView chatKeyboard;

  public final RecyclerView chatMessages;

  public final LinearLayout chatPanel;

  public final TextView chatTitle;

  private FragmentChatBinding(FrameLayout rootView, Button chatBackBtn,
      LinearLayout chatInputRow, TextView chatInputValue,
      TvKeyboardView chatKeyboard, RecyclerView chatMessages,
      LinearLayout chatPanel, TextView chatTitle) {
    this.rootView = rootView;
    this.chatBackBtn = chatBackBtn;
    this.chatInputRow = chatInputRow;
    this.chatInputValue = chatInputValue;
    this.chatKeyboard = chatKeyboard;
    this.chatMessages = chatMessages;
    this.chatPanel = chatPanel;
    this.chatTitle = chatTitle;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentChatBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is added to the parent before bind runs, so if bind throws, the incomplete view stays
   * attached to parent.
   */
  public static FragmentChatBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups follow a fixed order, and id holds the one being tried. The thrown message therefore
   * names the first missing view, e.g. chatKeyboard when it and later views are absent.
   */
  public static FragmentChatBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.chatBackBtn;
      Button chatBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (chatBackBtn == null) {
        break missingId;
      }

      id = R.id.chatInputRow;
      LinearLayout chatInputRow = ViewBindings.findChildViewById(rootView, id);
      if (chatInputRow == null) {
        break missingId;
      }

      id = R.id.chatInputValue;
      TextView chatInputValue = ViewBindings.findChildViewById(rootView, id);
      if (chatInputValue == null) {
        break missingId;
      }

      id = R.id.chatKeyboard;
      TvKeyboardView chatKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (chatKeyboard == null) {
        break missingId;
      }

      id = R.id.chatMessages;
      RecyclerView chatMessages = ViewBindings.findChildViewById(rootView, id);
      if (chatMessages == null) {
        break missingId;
      }

      // This resource id is chat_panel rather than chatPanel, so an error for this view names
      // chat_panel.
      id = R.id.chat_panel;
      LinearLayout chatPanel = ViewBindings.findChildViewById(rootView, id);
      if (chatPanel == null) {
        break missingId;
      }

      id = R.id.chatTitle;
      TextView chatTitle = ViewBindings.findChildViewById(rootView, id);
      if (chatTitle == null) {
        break missingId;
      }

      // Reached only after all seven lookups return non-null views.
      return new FragmentChatBinding((FrameLayout) rootView, chatBackBtn, chatInputRow,
          chatInputValue, chatKeyboard, chatMessages, chatPanel, chatTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
