// Stand-in for Firebase FirebaseMessagingRegistrar (gives the FirebaseMessaging instance).
package com.google.firebase.messaging

import container.DependencyContainer

object FirebaseMessagingRegistrar {
    fun messaging(container: DependencyContainer): Any = FirebaseMessaging.getInstance()
}
