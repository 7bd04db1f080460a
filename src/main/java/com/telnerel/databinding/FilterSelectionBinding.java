/*
 * View binding for the filter_selection layout that finds five required child views once and
 * exposes them as final fields. inflate inflates the layout and hands its root to bind, which
 * looks each view up by ID under a FrameLayout root. If any lookup fails, bind throws a
 * NullPointerException naming the first missing ID, so a binding is never built with a null field.
 */
package com.telnerel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telnerel.R;

public final class FilterSelectionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final ListView filterItemsListView;

  @NonNull
  public final TextView filterSelectionTitle;

  /**
   * Typed as a RelativeLayout because that is the view found under R.id.progress_bar, not a
   * ProgressBar widget.
   */
  @NonNull
  public final RelativeLayout progressBar;

  @NonNull
  public final SearchView searchBar;

  private FilterSelectionBinding(@NonNull FrameLayout rootView, @NonNull Button backButton,
      @NonNull ListView filterItemsListView, @NonNull TextView filterSelectionTitle,
      @NonNull RelativeLayout progressBar, @NonNull SearchView searchBar) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.filterItemsListView = filterItemsListView;
    this.filterSelectionTitle = filterSelectionTitle;
    this.progressBar = progressBar;
    this.searchBar = searchBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; the root is added to parent separately,
    // which needs parent to be non-null.
    View root = inflater.inflate(R.layout.filter_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterSelectionBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before its lookup, so breaking out of this labeled block leaves id
    // holding the first view that was not found; the label and the later local variable share a
    // name without clashing, since Java keeps labels apart from variables.
    missingId: {
      id = R.id.back_button;
      // findChildViewById searches the descendants of rootView, not the whole window.
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.filter_items_list_view;
      ListView filterItemsListView = ViewBindings.findChildViewById(rootView, id);
      if (filterItemsListView == null) {
        break missingId;
      }

      id = R.id.filter_selection_title;
      TextView filterSelectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (filterSelectionTitle == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.search_bar;
      SearchView searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      // The FrameLayout cast throws ClassCastException if the layout's root type changes.
      return new FilterSelectionBinding((FrameLayout) rootView, backButton, filterItemsListView,
          filterSelectionTitle, progressBar, searchBar);
    }
    // getResourceName gives a full name such as "com.telnerel:id/back_button" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
