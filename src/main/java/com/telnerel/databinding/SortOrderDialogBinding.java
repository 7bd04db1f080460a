/*
 * View binding for the sort_order_dialog layout, exposing cancel and done buttons, a title and the
 * group of sort choices under a LinearLayout root. bind finds all four required views by ID and
 * throws a NullPointerException naming the first one missing, so a built binding has every field
 * set.
 */
package com.telnerel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telnerel.R;

public final class SortOrderDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A TextView rather than a Button; the field type follows the view found under
   * R.id.cancel_button.
   */
  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView doneButton;

  @NonNull
  public final TextView selectorDialogTitle;

  /**
   * A RadioGroup, which keeps at most one checked RadioButton among its direct children.
   */
  @NonNull
  public final RadioGroup sortOrderItemsContainer;

  private SortOrderDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelButton,
      @NonNull TextView doneButton, @NonNull TextView selectorDialogTitle,
      @NonNull RadioGroup sortOrderItemsContainer) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.doneButton = doneButton;
    this.selectorDialogTitle = selectorDialogTitle;
    this.sortOrderItemsContainer = sortOrderItemsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SortOrderDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so XML layout parameters on the root are not resolved against a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SortOrderDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always called with attachToParent false; attaching is done by hand below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.sort_order_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SortOrderDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that, on a break, it names the missing view; with both
    // done_button and sort_order_items_container absent, done_button is reported.
    missingId: {
      id = R.id.cancel_button;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.done_button;
      TextView doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.selector_dialog_title;
      TextView selectorDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectorDialogTitle == null) {
        break missingId;
      }

      id = R.id.sort_order_items_container;
      // Typed lookup; a view other than a RadioGroup under this ID would throw ClassCastException
      // instead of returning null.
      RadioGroup sortOrderItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (sortOrderItemsContainer == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the root cast expects a LinearLayout.
      return new SortOrderDialogBinding((LinearLayout) rootView, cancelButton, doneButton,
          selectorDialogTitle, sortOrderItemsContainer);
    }
    // Only the first missing ID is reported, because the labeled block stops at the first failed
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
