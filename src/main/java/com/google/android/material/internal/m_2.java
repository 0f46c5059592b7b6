/*
 * Plain holder of three mutable int fields, with no methods or validation.
 */
package com.google.android.material.internal;

public final class m_2 {
  public int a;
  public int b;
  public int c;
}
