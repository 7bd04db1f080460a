/*
 * View binding for the quick_actions_widget layout, resolving eight required child views under a
 * LinearLayout root. bind searches for them in a fixed order and stops at the first missing one,
 * throwing a NullPointerException with its resource name; otherwise every field is non-null.
 * inflate inflates the layout and routes its root through bind.
 */
package com.telnerel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telnerel.R;

public final class QuickActionsWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * add_task is a LinearLayout, while most other action views here are RelativeLayouts; the field
   * types follow the views found in the layout.
   */
  @NonNull
  public final LinearLayout addTask;

  @NonNull
  public final RelativeLayout allTasks;

  @NonNull
  public final RelativeLayout calendar;

  /**
   * A RelativeLayout distinct from calendar itself, found under its own ID.
   */
  @NonNull
  public final RelativeLayout calendarButtonBg;

  /**
   * The only TextView among the fields, found under R.id.calendar_icon_text.
   */
  @NonNull
  public final TextView calendarIconText;

  @NonNull
  public final RelativeLayout jots;

  @NonNull
  public final LinearLayout newNote;

  @NonNull
  public final RelativeLayout search;

  private QuickActionsWidgetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addTask, @NonNull RelativeLayout allTasks,
      @NonNull RelativeLayout calendar, @NonNull RelativeLayout calendarButtonBg,
      @NonNull TextView calendarIconText, @NonNull RelativeLayout jots, @NonNull LinearLayout newNote,
      @NonNull RelativeLayout search) {
    this.rootView = rootView;
    this.addTask = addTask;
    this.allTasks = allTasks;
    this.calendar = calendar;
    this.calendarButtonBg = calendarButtonBg;
    this.calendarIconText = calendarIconText;
    this.jots = jots;
    this.newNote = newNote;
    this.search = search;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuickActionsWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuickActionsWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; adding to parent happens afterwards only when attachToParent is
    // true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.quick_actions_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickActionsWidgetBinding bind(@NonNull View rootView) {
    int id;
    // The order of lookups decides which ID is reported when several views are missing: with both
    // jots and search absent, the message names jots because it is checked first.
    missingId: {
      id = R.id.add_task;
      // Generic findChildViewById infers the target type from the local variable, so a view of
      // another class under this ID fails with ClassCastException, not null.
      LinearLayout addTask = ViewBindings.findChildViewById(rootView, id);
      if (addTask == null) {
        break missingId;
      }

      id = R.id.all_tasks;
      RelativeLayout allTasks = ViewBindings.findChildViewById(rootView, id);
      if (allTasks == null) {
        break missingId;
      }

      id = R.id.calendar;
      RelativeLayout calendar = ViewBindings.findChildViewById(rootView, id);
      if (calendar == null) {
        break missingId;
      }

      id = R.id.calendar_button_bg;
      RelativeLayout calendarButtonBg = ViewBindings.findChildViewById(rootView, id);
      if (calendarButtonBg == null) {
        break missingId;
      }

      id = R.id.calendar_icon_text;
      TextView calendarIconText = ViewBindings.findChildViewById(rootView, id);
      if (calendarIconText == null) {
        break missingId;
      }

      id = R.id.jots;
      RelativeLayout jots = ViewBindings.findChildViewById(rootView, id);
      if (jots == null) {
        break missingId;
      }

      id = R.id.new_note;
      LinearLayout newNote = ViewBindings.findChildViewById(rootView, id);
      if (newNote == null) {
        break missingId;
      }

      id = R.id.search;
      RelativeLayout search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      // The root cast assumes the layout root is a LinearLayout.
      return new QuickActionsWidgetBinding((LinearLayout) rootView, addTask, allTasks, calendar,
          calendarButtonBg, calendarIconText, jots, newNote, search);
    }
    // id still holds the ID that failed when this line is reached.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
