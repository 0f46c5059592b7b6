package core

import android.content.Context

/** Holds the app's context, if there is one. */
class ContextHolder(val context: Context?)
