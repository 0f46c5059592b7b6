// Stand-in for Firebase FirebaseInstallationsRegistrar (a plain stand-in: its installations service is a plain object).
package com.google.firebase.installations

import container.DependencyContainer

object FirebaseInstallationsRegistrar {
    fun installations(container: DependencyContainer): Any = Any()
}
