/*
 * Maps the web app mode, resolved once from Constants, to the host name and the matching https
 * base URL for that environment.
 */
package com.draneno.com.core.util;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;

public abstract class WebAppHosts {

    /**
     * Lazy, so the mode is read on first use and every later call to either getter sees the same
     * value.
     */
    public static final Lazy<Constants.WebAppMode> currentWebAppMode = LazyKt.lazy(() -> Constants.INSTANCE.getCurrentWebAppMode());

    public static final String getHost() {
        String host;
        switch (currentWebAppMode.getValue()) {
            case PROD:
                host = "m.app.example";
                break;
            case NEXT:
                host = "m-next.app-test.example";
                break;
            case DEV:
                host = "m-dev.app-test.example";
                break;
            case LOCAL:
                host = "local.app-test.example";
                break;
            default:
                // Reached only for a mode value not handled by the cases above.
                throw new NoWhenBranchMatchedException();
        }
        return host;
    }

    public static final String getBaseUrl() {
        String url;
        switch (currentWebAppMode.getValue()) {
            case PROD:
                url = "https://m.app.example";
                break;
            case NEXT:
                url = "https://m-next.app-test.example";
                break;
            case DEV:
                url = "https://m-dev.app-test.example";
                break;
            case LOCAL:
                url = "https://local.app-test.example";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return url;
    }
}
