package di.context

import android.content.Context

/** Access to the app's (non-null) context. */
class ContextAccess(val context: Context)
