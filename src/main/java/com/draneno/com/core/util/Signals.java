package com.draneno.com.core.util;

import androidx.lifecycle.F_2;

public abstract class Signals {

    public static final F_2 notifier = new F_2(0);
}
