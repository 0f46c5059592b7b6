package ui.snackbar

import android.accessibilityservice.AccessibilityServiceInfo
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Message
import android.view.ViewGroup

import androidx.core.view.ViewCompat

import com.google.android.material.snackbar.BaseTransientBottomBar

import coordinator.CoordinatorParams

import java.util.WeakHashMap

import kotlin.jvm.internal.InstanceFactory

class SnackbarHandlerCallback : Handler.Callback {
    override fun handleMessage(message: Message): Boolean {
        // what 0 shows the snackbar, what 1 hides it, and any other value is left unhandled.
        val what = message.what
        if (what != 0) {
            if (what != 1) {
                return false
            }
            val snackbarRecord = message.obj as SnackbarRecord
            val dismissEvent = message.arg1
            val accessibilityManager = snackbarRecord.accessibilityManager
            if (accessibilityManager != null) {
                val enabledAccessibilityServiceList: List<AccessibilityServiceInfo>? =
                    accessibilityManager.getEnabledAccessibilityServiceList(1)
                // With a null list or any enabled service, the view is hidden at once with no
                // animation.
                if (enabledAccessibilityServiceList == null || !enabledAccessibilityServiceList.isEmpty()) {
                    snackbarRecord.onViewHidden()
                    return true
                }
            }
            val snackbarView = snackbarRecord.view
            // Visibility 0 is VISIBLE; a view that is not visible is hidden directly.
            if (snackbarView.visibility == 0) {
                if (snackbarView.animationMode == 1) {
                    val ofFloat = ValueAnimator.ofFloat(1.0f, 0.0f)
                    ofFloat.interpolator = snackbarRecord.fadeInterpolator
                    ofFloat.addUpdateListener(SnackbarUpdateListener(snackbarRecord, 0, 0.toByte()))
                    ofFloat.setDuration(snackbarRecord.fadeDuration.toLong())
                    ofFloat.addListener(SnackbarAnimatorListener(snackbarRecord, dismissEvent, 0))
                    ofFloat.start()
                } else {
                    val valueAnimator = ValueAnimator()
                    var height = snackbarView.height
                    val layoutParams = snackbarView.layoutParams
                    if (layoutParams is ViewGroup.MarginLayoutParams) {
                        // The slide distance adds the bottom margin, so the view moves fully off
                        // screen.
                        height += layoutParams.bottomMargin
                    }
                    valueAnimator.setIntValues(0, height)
                    valueAnimator.interpolator = snackbarRecord.slideInterpolator
                    valueAnimator.setDuration(snackbarRecord.slideDuration.toLong())
                    valueAnimator.addListener(SnackbarAnimatorListener(snackbarRecord, dismissEvent, 2))
                    valueAnimator.addUpdateListener(SnackbarUpdateListener(snackbarRecord, 3, 0.toByte()))
                    valueAnimator.start()
                }
            } else {
                snackbarRecord.onViewHidden()
            }
            return true
        }
        val shownRecord = message.obj as SnackbarRecord
        val shownView = shownRecord.view
        // The view is attached only once; later show messages skip straight to showing.
        if (shownView.parent == null) {
            val layoutParams = shownView.layoutParams
            if (layoutParams is CoordinatorParams) {
                val behavior = BaseTransientBottomBar.Behavior()
                behavior.delegate.managerCallback = shownRecord.transientBar
                behavior.listener = InstanceFactory(shownRecord)
                val previousBehavior = layoutParams.behavior
                if (previousBehavior !== behavior) {
                    previousBehavior?.onDetached()
                    layoutParams.behavior = behavior
                    layoutParams.behaviorSet = true
                }
                // Gravity 80 is BOTTOM.
                layoutParams.edgeGravity = 80
            }
            // The flag is set only while addView runs.
            shownView.addingToParent = true
            shownRecord.targetParent.addView(shownView)
            shownView.addingToParent = false
            shownRecord.updateMargins()
            // Visibility 4 is INVISIBLE, which keeps the view hidden until showing starts.
            shownView.visibility = 4
        }
        val weakHashMap: WeakHashMap<*, *> = ViewCompat.viewMap
        // Before the first layout the show is deferred through pendingShow.
        if (shownView.isLaidOut) {
            shownRecord.startShowing()
        } else {
            shownRecord.pendingShow = true
        }
        return true
    }
}
