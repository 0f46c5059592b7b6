package ui.snackbar

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/** Ends a hide animation (kind 0 fade, 2 slide) for [dismissEvent] by hiding the bar. */
class SnackbarAnimatorListener(
    private val record: SnackbarRecord,
    @JvmField val dismissEvent: Int,
    @JvmField val kind: Int,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        record.onViewHidden()
    }
}
