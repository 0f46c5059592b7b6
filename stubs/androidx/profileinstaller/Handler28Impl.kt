// Stand-in for AndroidX ProfileInstaller's Handler helper (an async Handler on API 28 and up).
package androidx.profileinstaller

import android.os.Handler
import android.os.Looper

object Handler28Impl {
    @JvmStatic
    fun createAsync(looper: Looper): Handler = Handler.createAsync(looper)
}
