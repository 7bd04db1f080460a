/*
 * Binds the compact header variant, which has the same five roles as the regular header but uses
 * ids ending in _small. TaskListWidgetBinding binds both headers on every call. Both header
 * layouts must therefore be present in the widget's tree, and a missing small-header child fails
 * the whole widget binding.
 */
package com.telnerel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telnerel.R;

public final class TaskListWidgetHeaderSmallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The container is checked before addTaskButtonSmall, the reverse of the regular header's order,
   * so if both are missing the error names the container.
   */
  @NonNull
  public final FrameLayout addTaskButtonContainerSmall;

  @NonNull
  public final Button addTaskButtonSmall;

  @NonNull
  public final ImageView headerIconSmall;

  @NonNull
  public final TextView noOfTasksSmall;

  @NonNull
  public final TextView titleSmall;

  private TaskListWidgetHeaderSmallBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout addTaskButtonContainerSmall, @NonNull Button addTaskButtonSmall,
      @NonNull ImageView headerIconSmall, @NonNull TextView noOfTasksSmall,
      @NonNull TextView titleSmall) {
    this.rootView = rootView;
    this.addTaskButtonContainerSmall = addTaskButtonContainerSmall;
    this.addTaskButtonSmall = addTaskButtonSmall;
    this.headerIconSmall = headerIconSmall;
    this.noOfTasksSmall = noOfTasksSmall;
    this.titleSmall = titleSmall;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskListWidgetHeaderSmallBinding inflate(@NonNull LayoutInflater inflater) {
    // This convenience form passes no parent and attaches nothing, so it returns a binding for a
    // detached view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskListWidgetHeaderSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false during inflation so bind receives the header root itself; the parent is
    // used only for layout params at this point.
    View root = inflater.inflate(R.layout.task_list_widget_header_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskListWidgetHeaderSmallBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first missing view. Its id, e.g. "com.telnerel:id/title_small", names
    // the exception.
    missingId: {
      id = R.id.add_task_button_container_small;
      FrameLayout addTaskButtonContainerSmall = ViewBindings.findChildViewById(rootView, id);
      if (addTaskButtonContainerSmall == null) {
        break missingId;
      }

      id = R.id.add_task_button_small;
      Button addTaskButtonSmall = ViewBindings.findChildViewById(rootView, id);
      if (addTaskButtonSmall == null) {
        break missingId;
      }

      // header_icon_small must be an ImageView. A view of another type there throws
      // ClassCastException at this assignment rather than the missing-view error.
      id = R.id.header_icon_small;
      ImageView headerIconSmall = ViewBindings.findChildViewById(rootView, id);
      if (headerIconSmall == null) {
        break missingId;
      }

      id = R.id.no_of_tasks_small;
      TextView noOfTasksSmall = ViewBindings.findChildViewById(rootView, id);
      if (noOfTasksSmall == null) {
        break missingId;
      }

      id = R.id.title_small;
      TextView titleSmall = ViewBindings.findChildViewById(rootView, id);
      if (titleSmall == null) {
        break missingId;
      }

      // The constructor receives the views in the same order the lookups ran, and each one has
      // been checked non-null to match the @NonNull fields.
      return new TaskListWidgetHeaderSmallBinding((LinearLayout) rootView,
          addTaskButtonContainerSmall, addTaskButtonSmall, headerIconSmall, noOfTasksSmall,
          titleSmall);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
