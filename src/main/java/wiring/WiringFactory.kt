package wiring

import core.ContextHolder
import di.context.ContextAccess
import di.context.ContextService
import inject.InstanceSource

/** Kind 21 (the only one built) joins the holder from [first] and the access from [second] into a ContextService. */
class WiringFactory(val kind: Int, val first: InstanceSource, val second: InstanceSource, val module: Any) : InstanceSource {
    override fun provide(): Any = ContextService(first.provide() as ContextHolder, second.provide() as ContextAccess)
}
