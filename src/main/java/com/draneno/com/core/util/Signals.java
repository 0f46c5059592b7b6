/*
 * Holds one app-wide observable value, starting at 0, that other components set and observe.
 */
package com.draneno.com.core.util;

import androidx.lifecycle.MutableLiveData;

public abstract class Signals {

    public static final MutableLiveData notifier = new MutableLiveData(0);
}
