package coordinator

import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout

/** Layout params of a CoordinatorLayout child: its behavior and the edge it insets. */
open class CoordinatorParams(width: Int, height: Int) : ViewGroup.MarginLayoutParams(width, height) {
    @JvmField
    var behavior: CoordinatorLayout.Behavior<*>? = null

    /** True once a behavior has been set explicitly. */
    @JvmField
    var behaviorSet = false

    /** Gravity of the edge this child insets (80 = BOTTOM), 0 for none. */
    @JvmField
    var edgeGravity = 0
}
