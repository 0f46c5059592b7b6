/*
 * Handles two kinds of snackbar message on a Handler, where message.obj carries a SnackbarRecord.
 * What 0 shows the bar: it attaches the view to its target parent if needed, installs a
 * bottom-anchored Behavior for coordinator layout params, and starts showing once layout is done.
 * What 1 hides it, skipping animation when spoken-feedback accessibility services are on or the
 * view is not visible. Otherwise it fades or slides the view out, and animator listeners receive
 * the dismiss event.
 */
package ui.snackbar

import android.accessibilityservice.AccessibilityServiceInfo
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.google.android.material.snackbar.BaseTransientBottomBar

import coordinator.CoordinatorParams

import kotlin.jvm.internal.InstanceFactory

class SnackbarHandlerCallback : Handler.Callback {
    override fun handleMessage(message: Message): Boolean {
        val what = message.what
        if (what != 0) {
            // Any what other than 0 or 1 returns false, so the Handler's own handleMessage still
            // gets the message.
            if (what != 1) {
                return false
            }
            val snackbarRecord = message.obj as SnackbarRecord
            val dismissEvent = message.arg1
            val accessibilityManager = snackbarRecord.accessibilityManager
            if (accessibilityManager != null) {
                val enabledAccessibilityServiceList: List<AccessibilityServiceInfo>? =
                    accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN)
                // A null service list is treated like an enabled spoken-feedback service: the bar
                // is hidden at once with no animation.
                if (enabledAccessibilityServiceList == null || !enabledAccessibilityServiceList.isEmpty()) {
                    snackbarRecord.onViewHidden()
                    return true
                }
            }
            val snackbarView = snackbarRecord.view
            // A view that is not visible is hidden directly.
            if (snackbarView.visibility == View.VISIBLE) {
                // animationMode 1 fades alpha from 1 to 0. Any other mode slides the view out.
                if (snackbarView.animationMode == 1) {
                    val fadeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f)
                    fadeAnimator.interpolator = snackbarRecord.fadeInterpolator
                    fadeAnimator.addUpdateListener(SnackbarUpdateListener(snackbarRecord, 0, 0.toByte()))
                    fadeAnimator.setDuration(snackbarRecord.fadeDuration.toLong())
                    fadeAnimator.addListener(SnackbarAnimatorListener(snackbarRecord, dismissEvent, 0))
                    fadeAnimator.start()
                } else {
                    val slideAnimator = ValueAnimator()
                    // The slide distance counts the bottom margin so the view leaves the screen
                    // fully. Example: height 120 and bottomMargin 16 animate 0 to 136.
                    var height = snackbarView.height
                    val layoutParams = snackbarView.layoutParams
                    if (layoutParams is ViewGroup.MarginLayoutParams) {
                        height += layoutParams.bottomMargin
                    }
                    slideAnimator.setIntValues(0, height)
                    slideAnimator.interpolator = snackbarRecord.slideInterpolator
                    slideAnimator.setDuration(snackbarRecord.slideDuration.toLong())
                    slideAnimator.addListener(SnackbarAnimatorListener(snackbarRecord, dismissEvent, 2))
                    slideAnimator.addUpdateListener(SnackbarUpdateListener(snackbarRecord, 3, 0.toByte()))
                    slideAnimator.start()
                }
            } else {
                snackbarRecord.onViewHidden()
            }
            return true
        }
        val shownRecord = message.obj as SnackbarRecord
        val shownView = shownRecord.view
        // Attaching happens only when the view has no parent, so a repeated show message does not
        // add it twice.
        if (shownView.parent == null) {
            val layoutParams = shownView.layoutParams
            if (layoutParams is CoordinatorParams) {
                // A new Behavior wired to this record replaces any existing one, and the old one
                // is notified through onDetached() before the swap.
                val behavior = BaseTransientBottomBar.Behavior()
                behavior.delegate.managerCallback = shownRecord.transientBar
                behavior.listener = InstanceFactory(shownRecord)
                val previousBehavior = layoutParams.behavior
                if (previousBehavior !== behavior) {
                    previousBehavior?.onDetached()
                    layoutParams.behavior = behavior
                    layoutParams.behaviorSet = true
                }
                layoutParams.edgeGravity = Gravity.BOTTOM
            }
            // addingToParent is true only during addView, marking the attach as internal.
            shownView.addingToParent = true
            shownRecord.targetParent.addView(shownView)
            shownView.addingToParent = false
            shownRecord.updateMargins()
            // INVISIBLE keeps the view hidden until showing starts.
            shownView.visibility = View.INVISIBLE
        }
        // Showing starts now only if the view is already laid out. Otherwise pendingShow records
        // that it is still waiting.
        if (shownView.isLaidOut) {
            shownRecord.startShowing()
        } else {
            shownRecord.pendingShow = true
        }
        return true
    }
}
