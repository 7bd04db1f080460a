/*
 * View binding for the task_filter_spinner_item layout that exposes an image and a text view under
 * a LinearLayout root. bind finds both by ID and throws a NullPointerException naming whichever
 * one is missing first.
 */
package com.telnerel.databinding;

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

import com.telnerel.R;

public final class TaskFilterSpinnerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under R.id.filter_image and typed as an ImageView.
   */
  @NonNull
  public final ImageView filterImage;

  @NonNull
  public final TextView filterText;

  private TaskFilterSpinnerItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView filterImage, @NonNull TextView filterText) {
    this.rootView = rootView;
    this.filterImage = filterImage;
    this.filterText = filterText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskFilterSpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload called with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskFilterSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; with attachToParent true the root is added to parent afterwards, which
    // fails if parent is null.
    View root = inflater.inflate(R.layout.task_filter_spinner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskFilterSpinnerItemBinding bind(@NonNull View rootView) {
    int id;
    // filter_image is checked before filter_text, so if both are missing the message names
    // filter_image.
    missingId: {
      id = R.id.filter_image;
      ImageView filterImage = ViewBindings.findChildViewById(rootView, id);
      if (filterImage == null) {
        break missingId;
      }

      id = R.id.filter_text;
      TextView filterText = ViewBindings.findChildViewById(rootView, id);
      if (filterText == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new TaskFilterSpinnerItemBinding((LinearLayout) rootView, filterImage, filterText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception message ends with the full resource name, e.g. "com.telnerel:id/filter_text".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
