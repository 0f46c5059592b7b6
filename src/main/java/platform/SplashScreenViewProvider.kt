package platform

/**
 * Holds [value]: the splash screen's view implementation (androidx.core.splashscreen.i_2), or a
 * future (com.google.firebase.concurrent.h_2) that this completes.
 */
class SplashScreenViewProvider(val value: Any?) {

    /** Completes the held future with the failure. */
    fun setException(e: Exception) {
        (value as androidx.concurrent.futures.h_2).setException(e)
    }
}
