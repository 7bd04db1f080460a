/*
 * Binds the task_list_widget_configure screen: a FrameLayout root that holds settings rows, their
 * value texts, three switches, a progress container and a submit button. Callers get an instance
 * from inflate, or from bind on an existing view. bind looks up all thirteen children in a fixed
 * order. It either returns a fully populated object or throws, naming the first id it could not
 * find. bind is static and builds a new object each time, so every call performs fresh lookups on
 * the tree it is given.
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

public final class TaskListWidgetConfigureBinding implements ViewBinding {
  /**
   * This root is held privately and exposed only through getRoot. It is typed as FrameLayout
   * because bind casts the root to that type after all lookups succeed.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView filterItemTitle;

  @NonNull
  public final TextView filterItemValue;

  @NonNull
  public final TextView listTypeText;

  @NonNull
  public final SwitchCompat notesCreatedByOthersSwitch;

  /**
   * Because the field is a RelativeLayout, the view with id progress_bar must be that type. The
   * generic result of findChildViewById is cast on assignment, and a view of another type throws
   * ClassCastException.
   */
  @NonNull
  public final RelativeLayout progressBar;

  @NonNull
  public final LinearLayout settingsFilterItem;

  @NonNull
  public final LinearLayout settingsListType;

  @NonNull
  public final LinearLayout settingsSortOrder;

  @NonNull
  public final LinearLayout showDayDividersRow;

  @NonNull
  public final SwitchCompat showDayDividersSwitch;

  @NonNull
  public final SwitchCompat showTaskDurationSwitch;

  @NonNull
  public final TextView sortOrderText;

  @NonNull
  public final Button submitButton;

  private TaskListWidgetConfigureBinding(@NonNull FrameLayout rootView,
      @NonNull TextView filterItemTitle, @NonNull TextView filterItemValue,
      @NonNull TextView listTypeText, @NonNull SwitchCompat notesCreatedByOthersSwitch,
      @NonNull RelativeLayout progressBar, @NonNull LinearLayout settingsFilterItem,
      @NonNull LinearLayout settingsListType, @NonNull LinearLayout settingsSortOrder,
      @NonNull LinearLayout showDayDividersRow, @NonNull SwitchCompat showDayDividersSwitch,
      @NonNull SwitchCompat showTaskDurationSwitch, @NonNull TextView sortOrderText,
      @NonNull Button submitButton) {
    this.rootView = rootView;
    this.filterItemTitle = filterItemTitle;
    this.filterItemValue = filterItemValue;
    this.listTypeText = listTypeText;
    this.notesCreatedByOthersSwitch = notesCreatedByOthersSwitch;
    this.progressBar = progressBar;
    this.settingsFilterItem = settingsFilterItem;
    this.settingsListType = settingsListType;
    this.settingsSortOrder = settingsSortOrder;
    this.showDayDividersRow = showDayDividersRow;
    this.showDayDividersSwitch = showDayDividersSwitch;
    this.showTaskDurationSwitch = showTaskDurationSwitch;
    this.sortOrderText = sortOrderText;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskListWidgetConfigureBinding inflate(@NonNull LayoutInflater inflater) {
    // This convenience overload passes no parent, so the root gets no layout params from a
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskListWidgetConfigureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's return value as the layout root. With true it would
    // return the parent, and bind would then look for the ids under the wrong view.
    View root = inflater.inflate(R.layout.task_list_widget_configure, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which requires parent to be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskListWidgetConfigureBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block acts as a forward jump. Any null result breaks out with id still set to
    // the failed lookup, which skips construction and falls through to the error path.
    missingId: {
      id = R.id.filter_item_title;
      TextView filterItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (filterItemTitle == null) {
        break missingId;
      }

      id = R.id.filter_item_value;
      TextView filterItemValue = ViewBindings.findChildViewById(rootView, id);
      if (filterItemValue == null) {
        break missingId;
      }

      id = R.id.list_type_text;
      TextView listTypeText = ViewBindings.findChildViewById(rootView, id);
      if (listTypeText == null) {
        break missingId;
      }

      id = R.id.notes_created_by_others_switch;
      // The view under this id must be a SwitchCompat, the appcompat switch; a plain Switch or
      // another view type fails the assignment's cast.
      SwitchCompat notesCreatedByOthersSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notesCreatedByOthersSwitch == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.settings_filter_item;
      LinearLayout settingsFilterItem = ViewBindings.findChildViewById(rootView, id);
      if (settingsFilterItem == null) {
        break missingId;
      }

      id = R.id.settings_list_type;
      LinearLayout settingsListType = ViewBindings.findChildViewById(rootView, id);
      if (settingsListType == null) {
        break missingId;
      }

      id = R.id.settings_sort_order;
      LinearLayout settingsSortOrder = ViewBindings.findChildViewById(rootView, id);
      if (settingsSortOrder == null) {
        break missingId;
      }

      id = R.id.show_day_dividers_row;
      LinearLayout showDayDividersRow = ViewBindings.findChildViewById(rootView, id);
      if (showDayDividersRow == null) {
        break missingId;
      }

      id = R.id.show_day_dividers_switch;
      SwitchCompat showDayDividersSwitch = ViewBindings.findChildViewById(rootView, id);
      if (showDayDividersSwitch == null) {
        break missingId;
      }

      id = R.id.show_task_duration_switch;
      SwitchCompat showTaskDurationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (showTaskDurationSwitch == null) {
        break missingId;
      }

      id = R.id.sort_order_text;
      TextView sortOrderText = ViewBindings.findChildViewById(rootView, id);
      if (sortOrderText == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // The root is cast only here, after all thirteen lookups, so a wrong root type shows up only
      // when every child was found.
      return new TaskListWidgetConfigureBinding((FrameLayout) rootView, filterItemTitle,
          filterItemValue, listTypeText, notesCreatedByOthersSwitch, progressBar,
          settingsFilterItem, settingsListType, settingsSortOrder, showDayDividersRow,
          showDayDividersSwitch, showTaskDurationSwitch, sortOrderText, submitButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException. For example, if only submit_button is
    // absent, all twelve earlier lookups succeed and the message ends with that view's resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
