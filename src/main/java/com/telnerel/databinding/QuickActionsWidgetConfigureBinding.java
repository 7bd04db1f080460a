/*
 * View binding for the quick_actions_widget_configure layout that collects six required child
 * views, including an AppCompat switch, under a FrameLayout root. inflate produces the root and
 * passes it to bind. bind fetches each view by ID and either returns a binding with all fields set
 * or throws a NullPointerException naming the first ID it could not find.
 */
package com.telnerel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telnerel.R;

public final class QuickActionsWidgetConfigureBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout calendarTaskDomain;

  /**
   * A RelativeLayout found under R.id.progress_bar; the same ID name in other layouts does not
   * clash, since each lookup is limited to this root's descendants.
   */
  @NonNull
  public final RelativeLayout progressBar;

  /**
   * The row container, found separately from the switch inside it.
   */
  @NonNull
  public final LinearLayout showTaskDurationRow;

  /**
   * Declared as SwitchCompat from AppCompat, so the view under this ID must be that class or a
   * subclass.
   */
  @NonNull
  public final SwitchCompat showTaskDurationSwitch;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView taskDomainText;

  private QuickActionsWidgetConfigureBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout calendarTaskDomain, @NonNull RelativeLayout progressBar,
      @NonNull LinearLayout showTaskDurationRow, @NonNull SwitchCompat showTaskDurationSwitch,
      @NonNull Button submitButton, @NonNull TextView taskDomainText) {
    this.rootView = rootView;
    this.calendarTaskDomain = calendarTaskDomain;
    this.progressBar = progressBar;
    this.showTaskDurationRow = showTaskDurationRow;
    this.showTaskDurationSwitch = showTaskDurationSwitch;
    this.submitButton = submitButton;
    this.taskDomainText = taskDomainText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuickActionsWidgetConfigureBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attaching, like the three-argument overload called with null
    // and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuickActionsWidgetConfigureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by hand after inflation; a true flag with a null parent would fail
    // at addView.
    View root = inflater.inflate(R.layout.quick_actions_widget_configure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickActionsWidgetConfigureBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this labeled block early skips the constructor and falls through to the exception
    // below with id set to the view not found.
    missingId: {
      id = R.id.calendar_task_domain;
      LinearLayout calendarTaskDomain = ViewBindings.findChildViewById(rootView, id);
      if (calendarTaskDomain == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.show_task_duration_row;
      LinearLayout showTaskDurationRow = ViewBindings.findChildViewById(rootView, id);
      if (showTaskDurationRow == null) {
        break missingId;
      }

      id = R.id.show_task_duration_switch;
      // Typed lookup; a plain Switch or other view under this ID would fail the cast rather than
      // return null.
      SwitchCompat showTaskDurationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (showTaskDurationSwitch == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.task_domain_text;
      TextView taskDomainText = ViewBindings.findChildViewById(rootView, id);
      if (taskDomainText == null) {
        break missingId;
      }

      // Built only after all six lookups succeed.
      return new QuickActionsWidgetConfigureBinding((FrameLayout) rootView, calendarTaskDomain,
          progressBar, showTaskDurationRow, showTaskDurationSwitch, submitButton, taskDomainText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, e.g. "com.telnerel:id/submit_button" if the
    // submit button is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
