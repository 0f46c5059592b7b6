package wiring

/** Names a dependency in the container: its type, optionally told apart by a qualifier annotation. */
data class Key(val type: Class<*>, val qualifier: Class<out Annotation>? = null) {
    companion object {
        /** The key of the type without a qualifier. */
        @JvmStatic
        fun of(type: Class<*>) = Key(type)
    }
}
