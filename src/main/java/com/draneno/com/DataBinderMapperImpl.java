package com.draneno.com;

import android.util.SparseIntArray;

import androidx.databinding.e;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends e {

    static {
        new SparseIntArray(0);
    }

    @Override
    public final List a() {
        ArrayList result = new ArrayList(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
