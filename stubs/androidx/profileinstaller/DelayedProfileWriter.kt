// Stand-in for AndroidX ProfileInstaller's delayed profile writer (this build ships no baseline profile, so it writes nothing).
package androidx.profileinstaller

import android.content.Context

@Suppress("UNUSED_PARAMETER")
class DelayedProfileWriter(context: Context, kind: Int) : Runnable {
    override fun run() {}
}
