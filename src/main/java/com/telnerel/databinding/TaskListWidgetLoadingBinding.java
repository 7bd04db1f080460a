/*
 * Wraps the task_list_widget_loading layout, which exposes no child views; the binding only holds
 * and returns its LinearLayout root.
 */
package com.telnerel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telnerel.R;

public final class TaskListWidgetLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private TaskListWidgetLoadingBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskListWidgetLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskListWidgetLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so that root is the loading layout itself, then attached
    // only if asked; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.task_list_widget_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskListWidgetLoadingBinding bind(@NonNull View rootView) {
    // This is the only check bind makes. With no children to look up, a null root is the one
    // failure it reports, as an exception with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException here.
    return new TaskListWidgetLoadingBinding((LinearLayout) rootView);
  }
}
