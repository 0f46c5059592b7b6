// Stand-in for AndroidX SplashScreenViewProvider's view implementation (holds the splash view and removes it).
package androidx.core.splashscreen

import android.view.View
import android.view.ViewGroup

class SplashScreenViewImpl(val splashScreenView: View) {
    fun remove() {
        (splashScreenView.parent as? ViewGroup)?.removeView(splashScreenView)
    }
}
