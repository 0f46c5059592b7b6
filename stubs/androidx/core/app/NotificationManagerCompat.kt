// Stand-in for AndroidX NotificationManagerCompat (asks the framework NotificationManager).
package androidx.core.app

import android.app.NotificationManager
import android.content.Context

/**
 * Always asks the framework NotificationManager, unlike AndroidX, which uses AppOps below API 24.
 */
class NotificationManagerCompat private constructor(private val manager: NotificationManager) {
    fun areNotificationsEnabled(): Boolean = manager.areNotificationsEnabled()

    companion object {
        @JvmStatic
        fun from(context: Context) = NotificationManagerCompat(context.getSystemService(NotificationManager::class.java)!!)
    }
}
