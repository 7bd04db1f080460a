/*
 * Wraps the inflated task_list_widget layout and gives callers typed references to its views, so
 * they need no repeated lookups. Either inflate overload builds the view tree and passes its root
 * to bind. bind resolves each required child once and stores it in a final field, and a missing
 * child stops it with an exception that names the id. Four of the children are wrapped by their
 * own binding classes, so their inner views are checked in the same call.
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

public final class TaskListWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView: bind casts the root to LinearLayout and stores it twice,
   * once privately for getRoot and once in this public field.
   */
  @NonNull
  public final LinearLayout appWidget;

  @NonNull
  public final WidgetEmptyTasksBinding emptyTasks;

  @NonNull
  public final TaskListWidgetHeaderRegularBinding headerRegular;

  @NonNull
  public final TaskListWidgetHeaderSmallBinding headerSmall;

  @NonNull
  public final WidgetNotSignedInBinding notSignedIn;

  @NonNull
  public final LinearLayout taskList;

  @NonNull
  public final TextView updatedTimestamp;

  private TaskListWidgetBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout appWidget,
      @NonNull WidgetEmptyTasksBinding emptyTasks,
      @NonNull TaskListWidgetHeaderRegularBinding headerRegular,
      @NonNull TaskListWidgetHeaderSmallBinding headerSmall,
      @NonNull WidgetNotSignedInBinding notSignedIn, @NonNull LinearLayout taskList,
      @NonNull TextView updatedTimestamp) {
    this.rootView = rootView;
    this.appWidget = appWidget;
    this.emptyTasks = emptyTasks;
    this.headerRegular = headerRegular;
    this.headerSmall = headerSmall;
    this.notSignedIn = notSignedIn;
    this.taskList = taskList;
    this.updatedTimestamp = updatedTimestamp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskListWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the root's own
    // layout_* attributes are not applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskListWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false means the returned View is the layout root, not the
    // parent, and bind needs that root; the parent, if given, still supplies layout params.
    // Attaching is done by hand below, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.task_list_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskListWidgetBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a LinearLayout fails with
    // ClassCastException before any missing-id check.
    LinearLayout appWidget = (LinearLayout) rootView;

    int id;
    // Each step sets id before its lookup, so on break id holds the first absent view. For
    // example, if header_small and task_list are both absent, the message names header_small
    // because it is checked earlier.
    missingId: {
      id = R.id.empty_tasks;
      View emptyTasks = ViewBindings.findChildViewById(rootView, id);
      if (emptyTasks == null) {
        break missingId;
      }
      // Binding the nested layout also checks that layout's own children, so a failure here can
      // name empty_tasks_message rather than empty_tasks.
      WidgetEmptyTasksBinding binding_emptyTasks = WidgetEmptyTasksBinding.bind(emptyTasks);

      id = R.id.header_regular;
      View headerRegular = ViewBindings.findChildViewById(rootView, id);
      if (headerRegular == null) {
        break missingId;
      }
      TaskListWidgetHeaderRegularBinding binding_headerRegular = TaskListWidgetHeaderRegularBinding.bind(headerRegular);

      id = R.id.header_small;
      View headerSmall = ViewBindings.findChildViewById(rootView, id);
      if (headerSmall == null) {
        break missingId;
      }
      TaskListWidgetHeaderSmallBinding binding_headerSmall = TaskListWidgetHeaderSmallBinding.bind(headerSmall);

      id = R.id.not_signed_in;
      View notSignedIn = ViewBindings.findChildViewById(rootView, id);
      if (notSignedIn == null) {
        break missingId;
      }
      WidgetNotSignedInBinding binding_notSignedIn = WidgetNotSignedInBinding.bind(notSignedIn);

      id = R.id.task_list;
      LinearLayout taskList = ViewBindings.findChildViewById(rootView, id);
      if (taskList == null) {
        break missingId;
      }

      id = R.id.updated_timestamp;
      TextView updatedTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (updatedTimestamp == null) {
        break missingId;
      }

      return new TaskListWidgetBinding((LinearLayout) rootView, appWidget, binding_emptyTasks,
          binding_headerRegular, binding_headerSmall, binding_notSignedIn, taskList,
          updatedTimestamp);
    }
    // The message ends with the full resource name, e.g. "com.telnerel:id/task_list".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
