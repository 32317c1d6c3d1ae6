/*
 * Wraps the main TV layout, whose root FrameLayout is itself the container view. bind therefore
 * needs no child lookup and only checks for null before casting.
 */
package im.vector.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import im.vector.tv.R;

public final class ActivityMainTvBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final FrameLayout mainTvContainer;

  private ActivityMainTvBinding(FrameLayout rootView,
      FrameLayout mainTvContainer) {
    this.rootView = rootView;
    this.mainTvContainer = mainTvContainer;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityMainTvBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMainTvBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMainTvBinding bind(View rootView) {
    // A null root is rejected explicitly with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The container and the root are the same object: mainTvContainer and getRoot return the
    // identical view.
    FrameLayout mainTvContainer = (FrameLayout) rootView;

    return new ActivityMainTvBinding((FrameLayout) rootView, mainTvContainer);
  }
}
