package di.context

import core.ContextHolder

/** The app's context service: the context holder together with access to its context. */
class ContextService(val holder: ContextHolder, val access: ContextAccess)
