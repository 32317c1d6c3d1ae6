/*
 * Holds typed references to the views of the call screen layout: inflate builds the layout and
 * hands its root to bind, which looks up nine required children by id and fails fast if any is
 * absent. The root must be a FrameLayout, since bind casts it. Both video surfaces are
 * SurfaceViewRenderer instances from the WebRTC library.
 */
package im.vector.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import im.vector.tv.R;

import org.webrtc.SurfaceViewRenderer;

public final class ActivityCallBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final Button acceptBtn;

  public final TextView callHint;

  public final TextView callOpponent;

  public final TextView callStatus;

  public final LinearLayout callToolbar;

  public final Button hangUpBtn;

  public final SurfaceViewRenderer localVideo;

  public final Button micToggleBtn;

  public final SurfaceViewRenderer remoteVideo;

  private ActivityCallBinding(FrameLayout rootView, Button acceptBtn,
      TextView callHint, TextView callOpponent, TextView callStatus,
      LinearLayout callToolbar, Button hangUpBtn,
      SurfaceViewRenderer localVideo, Button micToggleBtn,
      SurfaceViewRenderer remoteVideo) {
    this.rootView = rootView;
    this.acceptBtn = acceptBtn;
    this.callHint = callHint;
    this.callOpponent = callOpponent;
    this.callStatus = callStatus;
    this.callToolbar = callToolbar;
    this.hangUpBtn = hangUpBtn;
    this.localVideo = localVideo;
    this.micToggleBtn = micToggleBtn;
    this.remoteVideo = remoteVideo;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_* attributes from XML are not turned into
   * layout params and the caller must attach the view itself.
   */
  public static ActivityCallBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityCallBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches on its own, so the view is added below only when requested. If
    // attachToParent is true with a null parent, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches the children in a fixed order, and id always holds the id being tried. On failure it
   * therefore names the first missing view: if callHint is absent, the error reports callHint's
   * resource name even when later views are also missing.
   */
  public static ActivityCallBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.acceptBtn;
      Button acceptBtn = ViewBindings.findChildViewById(rootView, id);
      if (acceptBtn == null) {
        break missingId;
      }

      id = R.id.callHint;
      TextView callHint = ViewBindings.findChildViewById(rootView, id);
      if (callHint == null) {
        break missingId;
      }

      id = R.id.callOpponent;
      TextView callOpponent = ViewBindings.findChildViewById(rootView, id);
      if (callOpponent == null) {
        break missingId;
      }

      id = R.id.callStatus;
      TextView callStatus = ViewBindings.findChildViewById(rootView, id);
      if (callStatus == null) {
        break missingId;
      }

      id = R.id.callToolbar;
      LinearLayout callToolbar = ViewBindings.findChildViewById(rootView, id);
      if (callToolbar == null) {
        break missingId;
      }

      id = R.id.hangUpBtn;
      Button hangUpBtn = ViewBindings.findChildViewById(rootView, id);
      if (hangUpBtn == null) {
        break missingId;
      }

      id = R.id.localVideo;
      SurfaceViewRenderer localVideo = ViewBindings.findChildViewById(rootView, id);
      if (localVideo == null) {
        break missingId;
      }

      id = R.id.micToggleBtn;
      Button micToggleBtn = ViewBindings.findChildViewById(rootView, id);
      if (micToggleBtn == null) {
        break missingId;
      }

      id = R.id.remoteVideo;
      SurfaceViewRenderer remoteVideo = ViewBindings.findChildViewById(rootView, id);
      if (remoteVideo == null) {
        break missingId;
      }

      // Casting rootView to FrameLayout throws ClassCastException if the layout root is another
      // type.
      return new ActivityCallBinding((FrameLayout) rootView, acceptBtn, callHint, callOpponent,
          callStatus, callToolbar, hangUpBtn, localVideo, micToggleBtn, remoteVideo);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
