// Stand-in for AndroidX WindowInsetsControllerCompat's API 30 calls (light navigation/status bar appearance).
package androidx.core.view

import android.view.WindowInsetsController

object WindowInsetsControllerCompat {
    /** Sets the light-navigation-bar appearance bit to that of [appearance]. */
    fun setAppearanceLightNavigationBars(controller: WindowInsetsController, appearance: Int) =
        controller.setSystemBarsAppearance(appearance, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS)

    /** Sets the light-status-bar appearance bit to that of [appearance]. */
    fun setAppearanceLightStatusBars(controller: WindowInsetsController, appearance: Int) =
        controller.setSystemBarsAppearance(appearance, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
}
