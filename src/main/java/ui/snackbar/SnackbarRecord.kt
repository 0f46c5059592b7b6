package ui.snackbar

import android.animation.TimeInterpolator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator

/** A bar shown in [targetParent], sent to SnackbarHandlerCallback to be shown or hidden. */
class SnackbarRecord(
    @JvmField val targetParent: ViewGroup,
    @JvmField val view: SnackbarLayout = SnackbarLayout(targetParent.context),
) {
    @JvmField
    var accessibilityManager: AccessibilityManager? =
        targetParent.context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?
    @JvmField
    var fadeInterpolator: TimeInterpolator? = LinearInterpolator()
    @JvmField
    var fadeDuration = 150
    @JvmField
    var slideInterpolator: TimeInterpolator? = DecelerateInterpolator()
    @JvmField
    var slideDuration = 250

    /** The bar manager's callback, handed to the swipe behavior. */
    @JvmField
    var transientBar: Any? = null

    /** Set when showing waits for the first layout. */
    @JvmField
    var pendingShow = false

    init {
        view.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> if (pendingShow) startShowing() }
    }

    fun updateMargins() {
        view.requestLayout()
    }

    fun startShowing() {
        pendingShow = false
        view.alpha = 1f
        view.translationY = 0f
        view.visibility = View.VISIBLE
    }

    /** Removes the hidden bar from its parent. */
    fun onViewHidden() {
        pendingShow = false
        (view.parent as? ViewGroup)?.removeView(view)
    }
}
