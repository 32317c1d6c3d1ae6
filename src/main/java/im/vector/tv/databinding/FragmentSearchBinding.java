/*
 * Gives typed access to the fragment_search layout: a back button, an input row showing the typed
 * text, a TvKeyboardView, a results RecyclerView, and status and title texts. Callers build it
 * through either inflate overload, which inflates the layout and hands the root to bind, or call
 * bind directly on an already inflated view. bind resolves all eight ids before constructing the
 * object, so each field is non-null and lies under the FrameLayout root.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import im.vector.tv.R;
import im.vector.tv.ui.chat.TvKeyboardView;

public final class FragmentSearchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button searchBackBtn;

  @NonNull
  public final LinearLayout searchInputRow;

  @NonNull
  public final TextView searchInputValue;

  /**
   * Declared as the project's TvKeyboardView, so the view inflated with this id must be that class
   * or a subclass; otherwise the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final TvKeyboardView searchKeyboard;

  @NonNull
  public final LinearLayout searchPanel;

  @NonNull
  public final RecyclerView searchResults;

  @NonNull
  public final TextView searchStatus;

  @NonNull
  public final TextView searchTitle;

  private FragmentSearchBinding(@NonNull FrameLayout rootView, @NonNull Button searchBackBtn,
      @NonNull LinearLayout searchInputRow, @NonNull TextView searchInputValue,
      @NonNull TvKeyboardView searchKeyboard, @NonNull LinearLayout searchPanel,
      @NonNull RecyclerView searchResults, @NonNull TextView searchStatus,
      @NonNull TextView searchTitle) {
    this.rootView = rootView;
    this.searchBackBtn = searchBackBtn;
    this.searchInputRow = searchInputRow;
    this.searchInputValue = searchInputValue;
    this.searchKeyboard = searchKeyboard;
    this.searchPanel = searchPanel;
    this.searchResults = searchResults;
    this.searchStatus = searchStatus;
    this.searchTitle = searchTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is turned off here so that root is the inflated FrameLayout itself; when
    // attachToParent is true, the parent is added to by hand below and must not be null.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.searchBackBtn;
      Button searchBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBackBtn == null) {
        break missingId;
      }

      id = R.id.searchInputRow;
      LinearLayout searchInputRow = ViewBindings.findChildViewById(rootView, id);
      if (searchInputRow == null) {
        break missingId;
      }

      id = R.id.searchInputValue;
      TextView searchInputValue = ViewBindings.findChildViewById(rootView, id);
      if (searchInputValue == null) {
        break missingId;
      }

      id = R.id.searchKeyboard;
      TvKeyboardView searchKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (searchKeyboard == null) {
        break missingId;
      }

      // Unlike the other ids here, this one is in snake_case; the field name searchPanel is
      // derived from it, while the other fields keep their ids' spelling.
      id = R.id.search_panel;
      LinearLayout searchPanel = ViewBindings.findChildViewById(rootView, id);
      if (searchPanel == null) {
        break missingId;
      }

      id = R.id.searchResults;
      RecyclerView searchResults = ViewBindings.findChildViewById(rootView, id);
      if (searchResults == null) {
        break missingId;
      }

      id = R.id.searchStatus;
      TextView searchStatus = ViewBindings.findChildViewById(rootView, id);
      if (searchStatus == null) {
        break missingId;
      }

      // R.id.searchTitle is also looked up by ItemSearchResultBinding; each binding searches only
      // under its own root, so the two never pick up each other's view.
      id = R.id.searchTitle;
      TextView searchTitle = ViewBindings.findChildViewById(rootView, id);
      if (searchTitle == null) {
        break missingId;
      }

      return new FragmentSearchBinding((FrameLayout) rootView, searchBackBtn, searchInputRow,
          searchInputValue, searchKeyboard, searchPanel, searchResults, searchStatus, searchTitle);
    }
    // Reached only through a break above; it reports the resource name of the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
