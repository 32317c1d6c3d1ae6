/*
 * Holds typed references to the profile screen. inflate builds the layout and passes the root to
 * bind, which finds four required children by id: a back button, two text views and a
 * RecyclerView. It throws, naming the first absent view, and casts the root to LinearLayout.
 */
package im.vector.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import im.vector.tv.R;

public final class ActivityProfileBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Button profileBackBtn;

  public final TextView profileHint;

  public final RecyclerView profileList;

  public final TextView profileTitle;

  private ActivityProfileBinding(LinearLayout rootView, Button profileBackBtn,
      TextView profileHint, RecyclerView profileList,
      TextView profileTitle) {
    this.rootView = rootView;
    this.profileBackBtn = profileBackBtn;
    this.profileHint = profileHint;
    this.profileList = profileList;
    this.profileTitle = profileTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityProfileBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the parent must be non-null, since addView is called on it.
   * Inflation itself never attaches, so the view is added at most once.
   */
  public static ActivityProfileBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order, starting with the back button. id tracks the current lookup, so
   * the error message names exactly the view that stopped the search.
   */
  public static ActivityProfileBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.profileBackBtn;
      Button profileBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (profileBackBtn == null) {
        break missingId;
      }

      id = R.id.profileHint;
      TextView profileHint = ViewBindings.findChildViewById(rootView, id);
      if (profileHint == null) {
        break missingId;
      }

      id = R.id.profileList;
      RecyclerView profileList = ViewBindings.findChildViewById(rootView, id);
      if (profileList == null) {
        break missingId;
      }

      id = R.id.profileTitle;
      TextView profileTitle = ViewBindings.findChildViewById(rootView, id);
      if (profileTitle == null) {
        break missingId;
      }

      // Casting to LinearLayout fails with ClassCastException if the layout's root is another view
      // type.
      return new ActivityProfileBinding((LinearLayout) rootView, profileBackBtn, profileHint,
          profileList, profileTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
