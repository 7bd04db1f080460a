/*
 * Binds the regular-size header of the task list widget: a LinearLayout holding an icon, a title,
 * a task-count text, and an add-task button with a FrameLayout container.
 * TaskListWidgetBinding.bind reaches this class through its header_regular child, and the header
 * can also be inflated alone. Either way, bind checks five ids in a fixed order and throws on the
 * first one that is absent.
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

public final class TaskListWidgetHeaderRegularBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addTaskButton;

  /**
   * The container and the button are separate lookups under the root, so each id only has to
   * appear somewhere beneath the root view.
   */
  @NonNull
  public final FrameLayout addTaskButtonContainer;

  @NonNull
  public final ImageView headerIcon;

  @NonNull
  public final TextView noOfTasks;

  @NonNull
  public final TextView title;

  private TaskListWidgetHeaderRegularBinding(@NonNull LinearLayout rootView,
      @NonNull Button addTaskButton, @NonNull FrameLayout addTaskButtonContainer,
      @NonNull ImageView headerIcon, @NonNull TextView noOfTasks, @NonNull TextView title) {
    this.rootView = rootView;
    this.addTaskButton = addTaskButton;
    this.addTaskButtonContainer = addTaskButtonContainer;
    this.headerIcon = headerIcon;
    this.noOfTasks = noOfTasks;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskListWidgetHeaderRegularBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskListWidgetHeaderRegularBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and then adding by hand means bind always receives the header's own root,
    // even when a parent is given.
    View root = inflater.inflate(R.layout.task_list_widget_header_regular, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskListWidgetHeaderRegularBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup so the failure message can name it. For example, if only
    // no_of_tasks is missing, add_task_button, its container and header_icon are found first, and
    // the exception names no_of_tasks.
    missingId: {
      id = R.id.add_task_button;
      Button addTaskButton = ViewBindings.findChildViewById(rootView, id);
      if (addTaskButton == null) {
        break missingId;
      }

      id = R.id.add_task_button_container;
      FrameLayout addTaskButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (addTaskButtonContainer == null) {
        break missingId;
      }

      id = R.id.header_icon;
      ImageView headerIcon = ViewBindings.findChildViewById(rootView, id);
      if (headerIcon == null) {
        break missingId;
      }

      id = R.id.no_of_tasks;
      TextView noOfTasks = ViewBindings.findChildViewById(rootView, id);
      if (noOfTasks == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to LinearLayout last, so a root of another type throws ClassCastException
      // here rather than the missing-view error.
      return new TaskListWidgetHeaderRegularBinding((LinearLayout) rootView, addTaskButton,
          addTaskButtonContainer, headerIcon, noOfTasks, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
