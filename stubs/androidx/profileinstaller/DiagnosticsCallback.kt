// Stand-in for AndroidX ProfileInstaller's diagnostics callback.
package androidx.profileinstaller

import java.io.Serializable

fun interface DiagnosticsCallback {
    fun onResultReceived(code: Int, data: Serializable?)
}
