package com.google.android.material.internal;

import android.view.View;

import androidx.core.view.C_2;
import androidx.core.view.P_2;

import java.util.WeakHashMap;

public final class l_2 implements View.OnAttachStateChangeListener {

  @Override
  public final void onViewAttachedToWindow(View v) {
    v.removeOnAttachStateChangeListener(this);
    // read only for the class initialization it triggers
    WeakHashMap viewMap = P_2.a;
    C_2.c(v);
  }

  @Override
  public final void onViewDetachedFromWindow(View v) {}
}
