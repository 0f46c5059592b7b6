// Stand-in for Firebase FirebaseMessagingRegistrar (gives the FirebaseMessaging instance).
package com.google.firebase.messaging

import container.DependencyContainer

object FirebaseMessagingRegistrar {
    fun a(container: DependencyContainer): Any = FirebaseMessaging.getInstance()
}
