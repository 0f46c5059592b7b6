package com.google.android.material.internal;

import android.view.View;

import androidx.core.view.ViewCompat;

import java.util.WeakHashMap;

public final class ApplyInsetsOnAttachListener implements View.OnAttachStateChangeListener {

  @Override
  public final void onViewAttachedToWindow(View v) {
    v.removeOnAttachStateChangeListener(this);
    // read only for the class initialization it triggers
    WeakHashMap viewMap = ViewCompat.viewMap;
    ViewCompat.requestApplyInsets(v);
  }

  @Override
  public final void onViewDetachedFromWindow(View v) {}
}
