package callbacks

/** A piece of work with no arguments and no result. */
typealias Action = () -> Unit
