package di.context

import core.ContextHolder
import inject.InstanceSource

/** Provides the app's [ContextHolder] (which must be given). */
class ContextModule(holder: ContextHolder?) : InstanceSource {
    val holder: ContextHolder = checkNotNull(holder)

    override fun provide(): Any = holder
}
