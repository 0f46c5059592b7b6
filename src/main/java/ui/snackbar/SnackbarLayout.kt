package ui.snackbar

import android.content.Context
import android.widget.FrameLayout

/** The bar's view. */
class SnackbarLayout(context: Context) : FrameLayout(context) {
    /** 0 slides the bar, 1 fades it. */
    @JvmField
    var animationMode = 0

    /** True only while the bar is being added to its parent. */
    @JvmField
    var addingToParent = false
}
