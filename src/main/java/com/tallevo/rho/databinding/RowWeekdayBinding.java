/*
 * Typed handle on one row_weekday row: two text views plus a weekday string that the subclass
 * writes into the label. setWeekday is abstract so the subclass can mark itself dirty and schedule
 * a rebind when the value changes; getWeekday returns the last value set. The inflate and bind
 * factories mirror the fragment binding's but are keyed on R.layout.row_weekday.
 */
package com.tallevo.rho.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tallevo.rho.R;

public abstract class RowWeekdayBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final TextView weekdayLabel;
  @NonNull
  public final TextView weekdayNumber;
  @Bindable
  protected String mWeekday;

  protected RowWeekdayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView weekdayLabel, TextView weekdayNumber) {
    super(_bindingComponent, _root, _localFieldCount);
    this.weekdayLabel = weekdayLabel;
    this.weekdayNumber = weekdayNumber;
  }

  public abstract void setWeekday(@Nullable String weekday);

  @Nullable
  public String getWeekday() {
    // Returns null until setWeekday has been called.
    return mWeekday;
  }

  @NonNull
  public static RowWeekdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RowWeekdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RowWeekdayBinding>inflateInternal(inflater, R.layout.row_weekday, root, attachToRoot, component);
  }

  @NonNull
  public static RowWeekdayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RowWeekdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RowWeekdayBinding>inflateInternal(inflater, R.layout.row_weekday, null, false, component);
  }

  public static RowWeekdayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowWeekdayBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the lookup is keyed on R.layout.row_weekday.
    return (RowWeekdayBinding)bind(component, view, R.layout.row_weekday);
  }
}
