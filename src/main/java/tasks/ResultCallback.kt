package tasks

/** Told once the work is finished, with its result (may be null). */
fun interface ResultCallback {
    fun onFinished(result: Any?)
}
