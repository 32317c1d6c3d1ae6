/*
 * Wraps the search host layout, whose root FrameLayout doubles as the container. bind performs a
 * null check and a cast rather than any child lookup.
 */
package im.vector.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import im.vector.tv.R;

public final class ActivitySearchHostBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final FrameLayout searchHostContainer;

  private ActivitySearchHostBinding(FrameLayout rootView,
      FrameLayout searchHostContainer) {
    this.rootView = rootView;
    this.searchHostContainer = searchHostContainer;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivitySearchHostBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, the root is added to parent after inflation; a null parent then
   * throws.
   */
  public static ActivitySearchHostBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_search_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySearchHostBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // searchHostContainer and getRoot refer to the same view, so changes made through either
    // affect both.
    FrameLayout searchHostContainer = (FrameLayout) rootView;

    return new ActivitySearchHostBinding((FrameLayout) rootView, searchHostContainer);
  }
}
