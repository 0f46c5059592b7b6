package com.draneno.com.core.util;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;

public abstract class WebAppHosts {

    public static final Lazy currentWebAppMode$delegate = LazyKt.lazy(Constants$currentWebAppMode$2.INSTANCE);

    public static final String getHost() {
        String str;
        switch ((Constants.WebAppMode) currentWebAppMode$delegate.getValue()) {
            case PROD:
                str = "m.app.example";
                break;
            case NEXT:
                str = "m-next.app-test.example";
                break;
            case DEV:
                str = "m-dev.app-test.example";
                break;
            case LOCAL:
                str = "local.app-test.example";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return str;
    }

    public static final String getBaseUrl() {
        String str;
        switch ((Constants.WebAppMode) currentWebAppMode$delegate.getValue()) {
            case PROD:
                str = "https://m.app.example";
                break;
            case NEXT:
                str = "https://m-next.app-test.example";
                break;
            case DEV:
                str = "https://m-dev.app-test.example";
                break;
            case LOCAL:
                str = "https://local.app-test.example";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return str;
    }
}
