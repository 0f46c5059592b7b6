/*
 * Reports whether the user allows this app's notifications to show.
 */
package notification

import androidx.core.app.NotificationManagerCompat

object NotificationSettings {
    @JvmStatic
    fun areEnabled(manager: NotificationManagerCompat): Boolean = manager.areNotificationsEnabled()
}
