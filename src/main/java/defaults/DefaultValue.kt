package defaults

/** The shared default value. */
class DefaultValue {
    companion object {
        @JvmField
        val INSTANCE = DefaultValue()
    }
}
