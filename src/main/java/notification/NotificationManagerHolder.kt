/*
 * Wraps a NotificationManagerCompat obtained from the given context for later notification calls.
 */
package notification

import android.content.Context
import androidx.core.app.NotificationManagerCompat

class NotificationManagerHolder(context: Context) {
    @JvmField
    val manager: NotificationManagerCompat = NotificationManagerCompat.from(context)
}
