// Stand-in for Material's BaseTransientBottomBar (only its swipe-to-dismiss Behavior).
package com.google.android.material.snackbar

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout

abstract class BaseTransientBottomBar {
    class Behavior : CoordinatorLayout.Behavior<View>() {
        /** Tells the bar manager of swipes. */
        @JvmField
        val delegate = BehaviorDelegate()

        /** The swipe-dismiss listener. */
        @JvmField
        var listener: Any? = null
    }

    class BehaviorDelegate {
        /** The bar manager's callback. */
        @JvmField
        var managerCallback: Any? = null
    }
}
