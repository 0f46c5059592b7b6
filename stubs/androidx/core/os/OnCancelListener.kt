// Stand-in for AndroidX CancellationSignal.OnCancelListener (told when an operation is canceled).
package androidx.core.os

interface OnCancelListener {
    fun onCancel()
}
