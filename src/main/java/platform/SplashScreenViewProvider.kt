package platform

/**
 * Holds [value]: the splash screen's view implementation (androidx.core.splashscreen.SplashScreenViewImpl), or a
 * future (com.google.firebase.concurrent.DelegatingScheduledFuture) that this completes.
 */
class SplashScreenViewProvider(val value: Any?) {

    /** Completes the held future with the failure. */
    fun setException(e: Exception) {
        (value as androidx.concurrent.futures.AbstractResolvableFuture).setException(e)
    }
}
