package inject

object InstanceSources {
    /** Wraps [source] so it is asked once, on first use; every call returns that instance. */
    fun single(source: InstanceSource): InstanceSource {
        val value = lazy { source.provide() }
        return InstanceSource { value.value }
    }
}
