// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (hands out only the token that a test sets; the app sets none and nothing comes from a server).
package com.google.firebase.messaging

import app.dispatch.UrlLoadTask
import tasks.PendingTask
import tasks.TaskSource
import java.io.IOException

class FirebaseMessaging private constructor() {
    /** Auto-init setting. */
    @JvmField
    val autoInit = AutoInit()

    /** The registration token, set only by a test (FCM.onNewToken only forwards its token to the page); null while there is none. */
    @Volatile
    var currentToken: String? = null

    class AutoInit(@Volatile var enabled: Boolean = true) {
        fun isEnabled() = enabled
    }

    /** The token, fetched blocking; fails while there is none. */
    @Throws(IOException::class)
    fun blockingGetToken(): String = currentToken ?: throw IOException("SERVICE_NOT_AVAILABLE")

    /** A task completed with the token, or failed while there is none. */
    val token: PendingTask
        get() = TaskSource().also { UrlLoadTask(this, 2, it).run() }.task

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}
