// Stand-in for AndroidX ProfileInstaller's diagnostics callback.
package androidx.profileinstaller

import java.io.Serializable

fun interface e {
    fun n(code: Int, data: Serializable?)
}
