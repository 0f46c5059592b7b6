package inject

/** Gives an instance on request. */
fun interface InstanceSource {
    fun provide(): Any?
}
