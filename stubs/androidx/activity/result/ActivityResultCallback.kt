// Stand-in for AndroidX ActivityResultCallback (told the result of a launched request).
package androidx.activity.result

fun interface ActivityResultCallback<O> {
    fun onActivityResult(result: O)
}
