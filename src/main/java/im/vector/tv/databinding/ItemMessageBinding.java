/*
 * Binds the item_message row layout, meaning sender, body, attachment and status texts plus an
 * image, to typed fields so the views can be set per message. Both inflate overloads inflate the
 * layout without attaching it through the inflater, optionally add it to the parent, then call
 * bind. bind resolves the five ids in order and throws on the first absent one, so a constructed
 * binding never holds a null view. All fields are public and final and are assigned once, in the
 * private constructor.
 */
package im.vector.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import im.vector.tv.R;

public final class ItemMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView messageAttachment;

  @NonNull
  public final TextView messageBody;

  @NonNull
  public final ImageView messageImage;

  @NonNull
  public final TextView messageSender;

  @NonNull
  public final TextView messageStatus;

  private ItemMessageBinding(@NonNull LinearLayout rootView,
      @NonNull TextView messageAttachment, @NonNull TextView messageBody,
      @NonNull ImageView messageImage, @NonNull TextView messageSender,
      @NonNull TextView messageStatus) {
    this.rootView = rootView;
    this.messageAttachment = messageAttachment;
    this.messageBody = messageBody;
    this.messageImage = messageImage;
    this.messageSender = messageSender;
    this.messageStatus = messageStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here; root stays the row's own view, which bind
    // expects to be a LinearLayout.
    View root = inflater.inflate(R.layout.item_message, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.messageAttachment;
      TextView messageAttachment = ViewBindings.findChildViewById(rootView, id);
      if (messageAttachment == null) {
        break missingId;
      }

      id = R.id.messageBody;
      TextView messageBody = ViewBindings.findChildViewById(rootView, id);
      if (messageBody == null) {
        break missingId;
      }

      id = R.id.messageImage;
      ImageView messageImage = ViewBindings.findChildViewById(rootView, id);
      if (messageImage == null) {
        break missingId;
      }

      id = R.id.messageSender;
      TextView messageSender = ViewBindings.findChildViewById(rootView, id);
      if (messageSender == null) {
        break missingId;
      }

      id = R.id.messageStatus;
      TextView messageStatus = ViewBindings.findChildViewById(rootView, id);
      if (messageStatus == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all five lookups; a root of another type
      // throws ClassCastException instead of the missing-view exception.
      return new ItemMessageBinding((LinearLayout) rootView, messageAttachment, messageBody,
          messageImage, messageSender, messageStatus);
    }
    // The numeric id is converted to its package:type/entry resource name so the error message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
