/*
 * Binds the item_search_result row layout, meaning an icon and title and subtitle texts, to typed
 * fields for use when filling search result rows. inflate creates the row view and passes it to
 * bind; bind also accepts an already inflated row. Construction happens only after all three views
 * are found under a LinearLayout root, so every field is non-null.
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

public final class ItemSearchResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final TextView searchSubtitle;

  /**
   * Shares its id with the title in FragmentSearchBinding, but this one is looked up only inside
   * the row.
   */
  @NonNull
  public final TextView searchTitle;

  private ItemSearchResultBinding(@NonNull LinearLayout rootView, @NonNull ImageView searchIcon,
      @NonNull TextView searchSubtitle, @NonNull TextView searchTitle) {
    this.rootView = rootView;
    this.searchIcon = searchIcon;
    this.searchSubtitle = searchSubtitle;
    this.searchTitle = searchTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no LayoutParams come from a list container; pass the parent with
    // attachToParent false when creating rows for one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is turned off here so that root is the row's own LinearLayout, as bind needs.
    View root = inflater.inflate(R.layout.item_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchResultBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.searchIcon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.searchSubtitle;
      TextView searchSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (searchSubtitle == null) {
        break missingId;
      }

      id = R.id.searchTitle;
      TextView searchTitle = ViewBindings.findChildViewById(rootView, id);
      if (searchTitle == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a LinearLayout, even though every
      // view was found.
      return new ItemSearchResultBinding((LinearLayout) rootView, searchIcon, searchSubtitle,
          searchTitle);
    }
    // The last id assigned before the break is reported by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
