package ui.snackbar

import android.animation.ValueAnimator

/** Kind 0 fades the bar (float alpha); any other kind slides it (int translationY). */
class SnackbarUpdateListener(private val record: SnackbarRecord, private val kind: Int, unused: Byte) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (kind == 0) {
            record.view.alpha = animation.animatedValue as Float
        } else {
            record.view.translationY = (animation.animatedValue as Int).toFloat()
        }
    }
}
