/*
 * View binding for the settings_row_item layout that exposes a chevron icon, an image and a title
 * under a LinearLayout root. bind finds all three by ID and throws a NullPointerException naming
 * the first missing one.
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

public final class SettingsRowItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under R.id.chevron_icon; a separate ImageView from image.
   */
  @NonNull
  public final ImageView chevronIcon;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  private SettingsRowItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView chevronIcon,
      @NonNull ImageView image, @NonNull TextView title) {
    this.rootView = rootView;
    this.chevronIcon = chevronIcon;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload for inflating a row without a parent container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; the root is added to parent afterwards only when attachToParent
    // is true, so parent must then be non-null.
    View root = inflater.inflate(R.layout.settings_row_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsRowItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run chevron_icon, then image, then title; a break from any step leaves id on that
    // step's ID.
    missingId: {
      id = R.id.chevron_icon;
      ImageView chevronIcon = ViewBindings.findChildViewById(rootView, id);
      if (chevronIcon == null) {
        break missingId;
      }

      id = R.id.image;
      // Generic lookup returns the view typed as an ImageView, throwing ClassCastException if it
      // is another class.
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a LinearLayout.
      return new SettingsRowItemBinding((LinearLayout) rootView, chevronIcon, image, title);
    }
    // Turns the numeric ID into a readable name such as "com.telnerel:id/title" for the error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
