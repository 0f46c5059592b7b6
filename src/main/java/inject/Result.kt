package inject

/** Supplies a value when asked. */
fun interface Result {
    fun get(): Any?
}
