package store

/** A function run against the event store: on its database or on a cursor it opened. */
fun interface StoreFunction<in T, out R> {
    fun apply(input: T): R
}
