package fonts

import android.graphics.Typeface

/** Given a loaded font on the handler thread. */
fun interface FontCallback {
    fun onTypefaceLoaded(typeface: Typeface)
}
