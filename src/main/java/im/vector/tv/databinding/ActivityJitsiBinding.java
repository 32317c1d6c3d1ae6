/*
 * Holds typed references to the Jitsi call screen views. inflate builds the layout, then bind
 * looks up five required children by id and fails with the first one it cannot find. The root is
 * cast to FrameLayout, so the layout must use one at its top.
 */
package im.vector.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import im.vector.tv.R;

public final class ActivityJitsiBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final Button camToggleBtn;

  public final Button hangUpBtn;

  public final FrameLayout jitsiLayout;

  public final Button micToggleBtn;

  public final LinearLayout toolbar;

  private ActivityJitsiBinding(FrameLayout rootView, Button camToggleBtn,
      Button hangUpBtn, FrameLayout jitsiLayout, Button micToggleBtn,
      LinearLayout toolbar) {
    this.rootView = rootView;
    this.camToggleBtn = camToggleBtn;
    this.hangUpBtn = hangUpBtn;
    this.jitsiLayout = jitsiLayout;
    this.micToggleBtn = micToggleBtn;
    this.toolbar = toolbar;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, which leaves the root detached and without parent-derived layout params.
   */
  public static ActivityJitsiBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityJitsiBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_jitsi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup overwrites id before searching, so when the block is left early id still holds the
   * view that was not found. For example, a missing jitsiLayout is reported even if toolbar is
   * also absent.
   */
  public static ActivityJitsiBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.camToggleBtn;
      Button camToggleBtn = ViewBindings.findChildViewById(rootView, id);
      if (camToggleBtn == null) {
        break missingId;
      }

      id = R.id.hangUpBtn;
      Button hangUpBtn = ViewBindings.findChildViewById(rootView, id);
      if (hangUpBtn == null) {
        break missingId;
      }

      id = R.id.jitsiLayout;
      FrameLayout jitsiLayout = ViewBindings.findChildViewById(rootView, id);
      if (jitsiLayout == null) {
        break missingId;
      }

      id = R.id.micToggleBtn;
      Button micToggleBtn = ViewBindings.findChildViewById(rootView, id);
      if (micToggleBtn == null) {
        break missingId;
      }

      id = R.id.toolbar;
      LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Only reached when all five lookups return non-null views.
      return new ActivityJitsiBinding((FrameLayout) rootView, camToggleBtn, hangUpBtn, jitsiLayout,
          micToggleBtn, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException carrying the resource name, so the message,
    // not the type, tells a layout mismatch apart from a null argument.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
