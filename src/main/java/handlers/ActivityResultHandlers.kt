package handlers

import androidx.activity.result.ActivityResult

/** The handler that activity results are handed to, set by the activity. */
object ActivityResultHandlers {
    @JvmStatic
    var resultHandler: ((ActivityResult) -> Unit)? = null
}
