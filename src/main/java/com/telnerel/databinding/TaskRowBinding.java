/*
 * Binds one task row, a LinearLayout root with seven required children: a day divider title, task
 * title and timestamp texts, bullet and recurring icons, and details and divider containers.
 * inflate builds the row from task_row, and bind resolves all seven views. Because every view is
 * required, a row layout that lacks any one of them, such as the divider title, fails even if the
 * caller never uses that view.
 */
package com.telnerel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telnerel.R;

public final class TaskRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The view with id bullet_icon must be a RelativeLayout; any other type makes the lookup's
   * assignment throw ClassCastException.
   */
  @NonNull
  public final RelativeLayout bulletIcon;

  @NonNull
  public final TextView dayDividerTitle;

  @NonNull
  public final ImageView recurringIcon;

  @NonNull
  public final RelativeLayout taskDetails;

  @NonNull
  public final RelativeLayout taskRowDivider;

  @NonNull
  public final TextView taskTimestamp;

  @NonNull
  public final TextView taskTitle;

  private TaskRowBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout bulletIcon,
      @NonNull TextView dayDividerTitle, @NonNull ImageView recurringIcon,
      @NonNull RelativeLayout taskDetails, @NonNull RelativeLayout taskRowDivider,
      @NonNull TextView taskTimestamp, @NonNull TextView taskTitle) {
    this.rootView = rootView;
    this.bulletIcon = bulletIcon;
    this.dayDividerTitle = dayDividerTitle;
    this.recurringIcon = recurringIcon;
    this.taskDetails = taskDetails;
    this.taskRowDivider = taskRowDivider;
    this.taskTimestamp = taskTimestamp;
    this.taskTitle = taskTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a row with no parent and attaches nothing, so the root's layout_* attributes are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is false so the returned view is the row itself. The parent, when given, still
    // supplies layout params, and adding the row to it happens separately below.
    View root = inflater.inflate(R.layout.task_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskRowBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in a fixed order and stop at the first absent view. For example, if
    // recurring_icon and task_title are both missing, id still holds recurring_icon at the break,
    // so only that view is reported.
    missingId: {
      id = R.id.bullet_icon;
      RelativeLayout bulletIcon = ViewBindings.findChildViewById(rootView, id);
      if (bulletIcon == null) {
        break missingId;
      }

      id = R.id.day_divider_title;
      TextView dayDividerTitle = ViewBindings.findChildViewById(rootView, id);
      if (dayDividerTitle == null) {
        break missingId;
      }

      id = R.id.recurring_icon;
      ImageView recurringIcon = ViewBindings.findChildViewById(rootView, id);
      if (recurringIcon == null) {
        break missingId;
      }

      id = R.id.task_details;
      RelativeLayout taskDetails = ViewBindings.findChildViewById(rootView, id);
      if (taskDetails == null) {
        break missingId;
      }

      id = R.id.task_row_divider;
      RelativeLayout taskRowDivider = ViewBindings.findChildViewById(rootView, id);
      if (taskRowDivider == null) {
        break missingId;
      }

      id = R.id.task_timestamp;
      TextView taskTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (taskTimestamp == null) {
        break missingId;
      }

      id = R.id.task_title;
      TextView taskTitle = ViewBindings.findChildViewById(rootView, id);
      if (taskTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned views. The root is cast to LinearLayout here,
      // so a root of another type fails at this point.
      return new TaskRowBinding((LinearLayout) rootView, bulletIcon, dayDividerTitle, recurringIcon,
          taskDetails, taskRowDivider, taskTimestamp, taskTitle);
    }
    // The message ends with the full resource name, e.g. "com.telnerel:id/task_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
