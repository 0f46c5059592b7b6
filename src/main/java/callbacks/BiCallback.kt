package callbacks

/** A callback taking two arguments, Function2 in shape. */
fun interface BiCallback<A, B, R> {
    fun invoke(first: A, second: B): R
}
