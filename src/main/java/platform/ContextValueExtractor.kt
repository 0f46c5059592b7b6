package platform

import android.content.Context

/** Reads one text value about the app or device from a context. */
fun interface ContextValueExtractor {
    fun extract(context: Context): String
}
