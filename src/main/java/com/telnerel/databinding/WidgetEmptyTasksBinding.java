/*
 * Binds the widget_empty_tasks layout, a LinearLayout whose single required child is a message
 * text view. TaskListWidgetBinding binds it through its empty_tasks child.
 */
package com.telnerel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telnerel.R;

public final class WidgetEmptyTasksBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the only child the binding checks, and it must be a TextView.
   */
  @NonNull
  public final TextView emptyTasksMessage;

  private WidgetEmptyTasksBinding(@NonNull LinearLayout rootView,
      @NonNull TextView emptyTasksMessage) {
    this.rootView = rootView;
    this.emptyTasksMessage = emptyTasksMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetEmptyTasksBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so this returns a binding for a standalone, detached view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetEmptyTasksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so bind gets this layout's root even when a parent is
    // passed; attachToParent true requires that parent to be non-null.
    View root = inflater.inflate(R.layout.widget_empty_tasks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetEmptyTasksBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, id is always empty_tasks_message whenever the block is left by break.
    missingId: {
      id = R.id.empty_tasks_message;
      TextView emptyTasksMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyTasksMessage == null) {
        break missingId;
      }

      // The root is cast only after the message view was found, so a root that is not a
      // LinearLayout throws ClassCastException here.
      return new WidgetEmptyTasksBinding((LinearLayout) rootView, emptyTasksMessage);
    }
    // The message ends with the resource name, e.g. "com.telnerel:id/empty_tasks_message".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
