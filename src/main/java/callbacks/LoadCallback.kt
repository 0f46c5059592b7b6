package callbacks

/** Told when loading the emoji font fails. */
fun interface LoadCallback {
    fun onError(t: Throwable)
}
