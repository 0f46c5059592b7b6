// Stand-in for Firebase TransportRegistrar (a plain stand-in: its transport factory is a plain object that sends nothing).
package com.google.firebase.datatransport

import container.DependencyContainer

object TransportRegistrar {
    fun transportFactory(container: DependencyContainer): Any = Any()
}
