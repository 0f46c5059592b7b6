package wiring

/** Names a dependency in the container by its type. */
data class Key(val type: Class<*>) {
    companion object {
        /** The key of the type. */
        @JvmStatic
        fun of(type: Class<*>) = Key(type)
    }
}
