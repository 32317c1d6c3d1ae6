/*
 * Holds direct references to the views of the fragment_login layout: a form panel with username
 * and password rows, an on-screen keyboard panel, a sign-in button and status and title texts. An
 * instance can only come from bind, which both inflate overloads reach after inflating the layout.
 * bind checks fifteen child ids in a fixed order and stops at the first one it cannot find. Once
 * constructed, every public field refers to a view under the same FrameLayout root and none is
 * null, so callers need no null checks.
 */
package im.vector.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import im.vector.tv.R;

public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout formPanel;

  @NonNull
  public final Button keyboardCancel;

  @NonNull
  public final LinearLayout keyboardContainer;

  @NonNull
  public final Button keyboardDone;

  @NonNull
  public final LinearLayout keyboardPanel;

  @NonNull
  public final TextView keyboardPreview;

  @NonNull
  public final TextView keyboardTitle;

  @NonNull
  public final LinearLayout passwordRow;

  @NonNull
  public final TextView passwordValue;

  @NonNull
  public final Button signInButton;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout usernameRow;

  @NonNull
  public final TextView usernameValue;

  /**
   * Private, so an instance can only be built by bind after each view has passed its null check;
   * each argument is stored as given in the final field of the same name.
   */
  private FragmentLoginBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout formPanel,
      @NonNull Button keyboardCancel, @NonNull LinearLayout keyboardContainer,
      @NonNull Button keyboardDone, @NonNull LinearLayout keyboardPanel,
      @NonNull TextView keyboardPreview, @NonNull TextView keyboardTitle,
      @NonNull LinearLayout passwordRow, @NonNull TextView passwordValue,
      @NonNull Button signInButton, @NonNull TextView statusText, @NonNull TextView subtitleText,
      @NonNull TextView titleText, @NonNull LinearLayout usernameRow,
      @NonNull TextView usernameValue) {
    this.rootView = rootView;
    this.formPanel = formPanel;
    this.keyboardCancel = keyboardCancel;
    this.keyboardContainer = keyboardContainer;
    this.keyboardDone = keyboardDone;
    this.keyboardPanel = keyboardPanel;
    this.keyboardPreview = keyboardPreview;
    this.keyboardTitle = keyboardTitle;
    this.passwordRow = passwordRow;
    this.passwordValue = passwordValue;
    this.signInButton = signInButton;
    this.statusText = statusText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.usernameRow = usernameRow;
    this.usernameValue = usernameValue;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_width and layout_height get no parent
   * LayoutParams; use the three-argument form when the container is known.
   */
  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching LayoutParams, and attaching is
    // turned off. This makes root the layout's own top view rather than the parent, which bind
    // needs for its lookups and cast.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      // Attaching happens here, by hand; calling with attachToParent true and a null parent makes
      // this addView call throw NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break leaves this labelled block and skips the return, landing on the exception below; the
    // block can only end normally through its return.
    missingId: {
      id = R.id.form_panel;
      LinearLayout formPanel = ViewBindings.findChildViewById(rootView, id);
      if (formPanel == null) {
        break missingId;
      }

      id = R.id.keyboard_cancel;
      Button keyboardCancel = ViewBindings.findChildViewById(rootView, id);
      if (keyboardCancel == null) {
        break missingId;
      }

      id = R.id.keyboard_container;
      LinearLayout keyboardContainer = ViewBindings.findChildViewById(rootView, id);
      if (keyboardContainer == null) {
        break missingId;
      }

      id = R.id.keyboard_done;
      Button keyboardDone = ViewBindings.findChildViewById(rootView, id);
      if (keyboardDone == null) {
        break missingId;
      }

      id = R.id.keyboard_panel;
      LinearLayout keyboardPanel = ViewBindings.findChildViewById(rootView, id);
      if (keyboardPanel == null) {
        break missingId;
      }

      id = R.id.keyboard_preview;
      TextView keyboardPreview = ViewBindings.findChildViewById(rootView, id);
      if (keyboardPreview == null) {
        break missingId;
      }

      id = R.id.keyboard_title;
      TextView keyboardTitle = ViewBindings.findChildViewById(rootView, id);
      if (keyboardTitle == null) {
        break missingId;
      }

      id = R.id.password_row;
      LinearLayout passwordRow = ViewBindings.findChildViewById(rootView, id);
      if (passwordRow == null) {
        break missingId;
      }

      id = R.id.password_value;
      TextView passwordValue = ViewBindings.findChildViewById(rootView, id);
      if (passwordValue == null) {
        break missingId;
      }

      id = R.id.sign_in_button;
      Button signInButton = ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.username_row;
      LinearLayout usernameRow = ViewBindings.findChildViewById(rootView, id);
      if (usernameRow == null) {
        break missingId;
      }

      id = R.id.username_value;
      TextView usernameValue = ViewBindings.findChildViewById(rootView, id);
      if (usernameValue == null) {
        break missingId;
      }

      // The cast runs only after all lookups succeed; a root that is not a FrameLayout throws
      // ClassCastException here instead of the missing-view exception.
      return new FragmentLoginBinding((FrameLayout) rootView, formPanel, keyboardCancel,
          keyboardContainer, keyboardDone, keyboardPanel, keyboardPreview, keyboardTitle,
          passwordRow, passwordValue, signInButton, statusText, subtitleText, titleText,
          usernameRow, usernameValue);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message names
    // the absent layout child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
