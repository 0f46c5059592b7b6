package synchronization

/** Work that runs under the store's synchronization guard, returning its result. */
interface CriticalSection {
    fun execute(): Any?
}
