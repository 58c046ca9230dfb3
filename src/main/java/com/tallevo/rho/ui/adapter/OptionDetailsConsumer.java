/*
 * RxJava Consumer that passes each emitted value, cast to a List, to the adapter's
 * updateDetailViews along with the ten TextViews captured at construction. One subscription can
 * therefore refresh a fixed set of detail labels, and every emission repeats the same call with
 * the new list.
 */
package com.tallevo.rho.ui.adapter;

import android.widget.TextView;

import io.reactivex.functions.Consumer;

import java.util.List;

public final class OptionDetailsConsumer implements Consumer {
  public final OptionDetailsAdapter adapter;
  
  public final TextView view;
  
  public final TextView view1;
  
  public final TextView view2;
  
  public final TextView view3;
  
  public final TextView view4;
  
  public final TextView view5;
  
  public final TextView view6;
  
  public final TextView view7;
  
  public final TextView view8;
  
  public final TextView view9;
  
  public OptionDetailsConsumer(OptionDetailsAdapter adapter, TextView view, TextView view1, TextView view2, TextView view3, TextView view4, TextView view5, TextView view6, TextView view7, TextView view8, TextView view9) {
    this.adapter = adapter;
    this.view = view;
    this.view1 = view1;
    this.view2 = view2;
    this.view3 = view3;
    this.view4 = view4;
    this.view5 = view5;
    this.view6 = view6;
    this.view7 = view7;
    this.view8 = view8;
    this.view9 = view9;
  }
  
  @Override
  public final void accept(Object value) throws Exception {
    this.adapter.updateDetailViews(this.view, this.view1, this.view2, this.view3, this.view4, this.view5, this.view6, this.view7, this.view8, this.view9, (List) value);
  }
}
