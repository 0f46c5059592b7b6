package container

import inject.Result
import wiring.Key

/** The dependencies handed to component factories. */
interface DependencyContainer {
    fun get(type: Class<*>): Any?

    fun get(key: Key): Any?

    /** Every component registered under the key. */
    fun setOf(key: Key): Set<*>

    /** A source that gives the component when asked, so it may be built later. */
    fun getProvider(type: Class<*>): Result
}
