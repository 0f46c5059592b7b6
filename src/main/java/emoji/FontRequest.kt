package emoji

import android.content.Context

/** A request to load the emoji font for [context]. */
class FontRequest(val context: Context)
