/*
 * View binding for the widget_not_signed_in layout: it inflates the layout or wraps an already
 * inflated root, finds the sign-in button by id and holds both. Each inflate overload ends in
 * bind, so every route checks for the button the same way.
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

/**
 * Included as not_signed_in in the widget layout and bound from TaskListWidgetBinding.bind, so a
 * missing sign-in button fails that bind as well.
 */
public final class WidgetNotSignedInBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button signInButton;

  private WidgetNotSignedInBinding(@NonNull LinearLayout rootView, @NonNull Button signInButton) {
    this.rootView = rootView;
    this.signInButton = signInButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetNotSignedInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetNotSignedInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view afterwards keeps the returned root
    // the inflated view itself, which bind needs, rather than the parent.
    View root = inflater.inflate(R.layout.widget_not_signed_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetNotSignedInBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a failed lookup break out to the shared error path below; a found
    // button returns from inside it.
    missingId: {
      id = R.id.sign_in_button;
      Button signInButton = ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }

      // rootView must be the layout's LinearLayout; any other view type fails this cast.
      return new WidgetNotSignedInBinding((LinearLayout) rootView, signInButton);
    }
    // The message ends with the resource name, e.g. "com.telnerel:id/sign_in_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
