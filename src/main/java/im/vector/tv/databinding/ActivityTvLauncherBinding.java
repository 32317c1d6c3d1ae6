/*
 * Binds the launcher screen: inflate builds the layout, and bind fetches its two text views by id
 * from the LinearLayout root. If one is not found, bind throws a NullPointerException that names
 * the first missing view.
 */
package im.vector.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import im.vector.tv.R;

public final class ActivityTvLauncherBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView tvStatus;

  public final TextView tvTitle;

  private ActivityTvLauncherBinding(LinearLayout rootView, TextView tvStatus,
      TextView tvTitle) {
    this.rootView = rootView;
    this.tvStatus = tvStatus;
    this.tvTitle = tvTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the returned root is detached and the caller decides where to attach
   * it.
   */
  public static ActivityTvLauncherBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityTvLauncherBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_tv_launcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * tvStatus is checked before tvTitle, so if both are missing, only tvStatus is named in the
   * error.
   */
  public static ActivityTvLauncherBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityTvLauncherBinding((LinearLayout) rootView, tvStatus, tvTitle);
    }
    // id holds the failed lookup here, since every early exit from the block sets id just before
    // breaking.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
