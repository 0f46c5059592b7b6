// Stand-in for AndroidX ActivityResultLauncher (starts a registered request with its input).
package androidx.activity.result

abstract class ActivityResultLauncher<I> {
    abstract fun launch(input: I)
}
