/*
 * Typed handle on the views of the fragment_discover1 layout, so callers use fields instead of
 * looking views up by id. Each public final field is one view from that layout; the constructor
 * fills them once and nothing reassigns them. The inflate methods build the view tree from
 * R.layout.fragment_discover1, and the bind methods attach to a tree that already exists. Each
 * overload without a component argument passes DataBindingUtil.getDefaultComponent() to the
 * overload that takes one, and that overload ends in a ViewDataBinding helper that returns the
 * concrete subclass.
 */
package com.tallevo.rho.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.tallevo.rho.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import me.relex.circleindicator.CircleIndicator;

/**
 * Abstract so that ViewDataBinding can hand back a subclass that knows how to find each view; code
 * outside should depend only on this type and its fields.
 */
public abstract class FragmentDiscover1Binding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final androidx.cardview.widget.CardView cardView;
  @NonNull
  public final androidx.cardview.widget.CardView cardView3;
  @NonNull
  public final CircleIndicator circleindicater;
  @NonNull
  public final androidx.cardview.widget.CardView constraintLayout;
  @NonNull
  public final androidx.cardview.widget.CardView crdViewMarket;
  @NonNull
  public final LineChart diachart;
  @NonNull
  public final ConstraintLayout discoverMainLayout;
  @NonNull
  public final LinearLayout earningsContainer;
  /**
   * Container that holds the five included weekday rows; the rows themselves are reached through
   * the subclass, not through fields here.
   */
  @NonNull
  public final LinearLayout earningsWeekdays;
  @NonNull
  public final LineChart iwmchart;
  @NonNull
  public final CircularProgressBar progressBar;
  @NonNull
  public final LineChart qqqchart;
  @NonNull
  public final RecyclerView rcLosers;
  @NonNull
  public final RecyclerView rcSector;
  @NonNull
  public final RecyclerView recgainer;
  @NonNull
  public final LineChart spychart;
  @NonNull
  public final TextView textView;
  @NonNull
  public final TextView textView14;
  @NonNull
  public final TextView textView17;
  @NonNull
  public final TextView textView18;
  @NonNull
  public final TextView textView2;
  @NonNull
  public final TextView textView20;
  @NonNull
  public final TextView textView3;
  @NonNull
  public final TextView textView4;
  @NonNull
  public final TextView tvdia1;
  @NonNull
  public final TextView tvdia2;
  @NonNull
  public final TextView tviwm1;
  @NonNull
  public final TextView tviwm2;
  @NonNull
  public final TextView tvperformance;
  @NonNull
  public final TextView tvqqq1;
  @NonNull
  public final TextView tvqqq2;
  @NonNull
  public final TextView tvspy1;
  @NonNull
  public final TextView tvspy2;
  @NonNull
  public final View view;
  @NonNull
  public final View view2;
  @NonNull
  public final View view3;
  @NonNull
  public final View view4;
  @NonNull
  public final View view5;
  @NonNull
  public final androidx.viewpager.widget.ViewPager vpagerMarket;
  
  /**
   * Views arrive in the fixed parameter order the subclass uses when it casts its binding array.
   * Changing the order here without changing that call would put views into the wrong fields
   * without any error whenever two neighbouring parameters share a type, such as the many
   * TextViews.
   */
  protected FragmentDiscover1Binding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.cardview.widget.CardView cardView, androidx.cardview.widget.CardView cardView3,
      CircleIndicator circleindicater, androidx.cardview.widget.CardView constraintLayout,
      androidx.cardview.widget.CardView crdViewMarket, LineChart diachart,
      ConstraintLayout discoverMainLayout, LinearLayout earningsContainer,
      LinearLayout earningsWeekdays, LineChart iwmchart, CircularProgressBar progressBar,
      LineChart qqqchart, RecyclerView rcLosers, RecyclerView rcSector, RecyclerView recgainer,
      LineChart spychart, TextView textView, TextView textView14, TextView textView17,
      TextView textView18, TextView textView2, TextView textView20, TextView textView3,
      TextView textView4, TextView tvdia1, TextView tvdia2, TextView tviwm1, TextView tviwm2,
      TextView tvperformance, TextView tvqqq1, TextView tvqqq2, TextView tvspy1, TextView tvspy2,
      View view, View view2, View view3, View view4, View view5,
      androidx.viewpager.widget.ViewPager vpagerMarket) {
    // Java requires the superclass call first; the subclass passes 0 local fields, so nothing in
    // this layout is watched for changes.
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.cardView3 = cardView3;
    this.circleindicater = circleindicater;
    this.constraintLayout = constraintLayout;
    this.crdViewMarket = crdViewMarket;
    this.diachart = diachart;
    this.discoverMainLayout = discoverMainLayout;
    this.earningsContainer = earningsContainer;
    this.earningsWeekdays = earningsWeekdays;
    this.iwmchart = iwmchart;
    this.progressBar = progressBar;
    this.qqqchart = qqqchart;
    this.rcLosers = rcLosers;
    this.rcSector = rcSector;
    this.recgainer = recgainer;
    this.spychart = spychart;
    this.textView = textView;
    this.textView14 = textView14;
    this.textView17 = textView17;
    this.textView18 = textView18;
    this.textView2 = textView2;
    this.textView20 = textView20;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.tvdia1 = tvdia1;
    this.tvdia2 = tvdia2;
    this.tviwm1 = tviwm1;
    this.tviwm2 = tviwm2;
    this.tvperformance = tvperformance;
    this.tvqqq1 = tvqqq1;
    this.tvqqq2 = tvqqq2;
    this.tvspy1 = tvspy1;
    this.tvspy2 = tvspy2;
    this.view = view;
    this.view2 = view2;
    this.view3 = view3;
    this.view4 = view4;
    this.view5 = view5;
    this.vpagerMarket = vpagerMarket;
  }

  @NonNull
  public static FragmentDiscover1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new tree is added to root; with false, root only supplies layout
    // parameters, as with LayoutInflater.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDiscover1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id fixes which binding comes back; the type argument only fixes the declared
    // return type.
    return ViewDataBinding.<FragmentDiscover1Binding>inflateInternal(inflater, R.layout.fragment_discover1, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDiscover1Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the caller must add the returned root view to a container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDiscover1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false mean the tree is created detached, with no parent layout parameters
    // applied.
    return ViewDataBinding.<FragmentDiscover1Binding>inflateInternal(inflater, R.layout.fragment_discover1, null, false, component);
  }

  /**
   * For a view tree that already exists; the view passed must be the root of a fragment_discover1
   * layout.
   */
  public static FragmentDiscover1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDiscover1Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the lookup is keyed on R.layout.fragment_discover1, which maps to
    // this binding type.
    return (FragmentDiscover1Binding)bind(component, view, R.layout.fragment_discover1);
  }
}
