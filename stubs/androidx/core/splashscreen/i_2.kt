// Stand-in for AndroidX SplashScreenViewProvider's view implementation (holds the splash view and removes it).
package androidx.core.splashscreen

import android.view.View
import android.view.ViewGroup

class i_2(private val splashView: View) {
    fun b(): View = splashView

    fun c() {
        (splashView.parent as? ViewGroup)?.removeView(splashView)
    }
}
