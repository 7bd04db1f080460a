/*
 * View binding for the list_type_selection layout that exposes a back button and the container for
 * list options under a LinearLayout root. bind looks up both views and throws a
 * NullPointerException naming the first one missing.
 */
package com.telnerel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telnerel.R;

public final class ListTypeSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  /**
   * A LinearLayout, so callers can add option rows to it directly.
   */
  @NonNull
  public final LinearLayout listOptionsContainer;

  private ListTypeSelectionBinding(@NonNull LinearLayout rootView, @NonNull Button backButton,
      @NonNull LinearLayout listOptionsContainer) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.listOptionsContainer = listOptionsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListTypeSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListTypeSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; when attachToParent is true the root is added to parent afterwards, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.list_type_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListTypeSelectionBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so that after a break it names the view that was
    // missing; back_button is checked before list_options_container.
    missingId: {
      id = R.id.back_button;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.list_options_container;
      LinearLayout listOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (listOptionsContainer == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the cast expects the layout root to be a
      // LinearLayout.
      return new ListTypeSelectionBinding((LinearLayout) rootView, backButton, listOptionsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For a missing container the message ends with the resource name of list_options_container,
    // e.g. "com.telnerel:id/list_options_container".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
