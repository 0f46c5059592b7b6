// Stand-in for AndroidX NotificationCompat (its builder and styles hand on to android.app.Notification.Builder).
package androidx.core.app

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

class NotificationCompat {
    /**
     * Unlike AndroidX, which keeps its own fields to serve older platforms, each call goes
     * straight to a framework Notification.Builder, whose channel constructor needs API 26.
     */
    class Builder(context: Context, channelId: String) {
        private val builder = Notification.Builder(context, channelId)
        fun setSmallIcon(icon: Int) = apply { builder.setSmallIcon(icon) }
        fun setContentTitle(title: CharSequence?) = apply { builder.setContentTitle(title) }
        fun setContentText(text: CharSequence?) = apply { builder.setContentText(text) }
        fun setAutoCancel(autoCancel: Boolean) = apply { builder.setAutoCancel(autoCancel) }
        @Suppress("DEPRECATION")
        fun setSound(sound: Uri?) = apply { builder.setSound(sound) }
        fun setContentIntent(intent: PendingIntent?) = apply { builder.setContentIntent(intent) }
        fun setStyle(style: Style) = apply { builder.setStyle(style.style) }
        fun setLargeIcon(icon: Bitmap?) = apply { builder.setLargeIcon(icon) }
        @Suppress("DEPRECATION")
        fun addAction(icon: Int, title: CharSequence?, intent: PendingIntent?) = apply { builder.addAction(icon, title, intent) }
        fun build(): Notification = builder.build()
    }

    abstract class Style(val style: Notification.Style)

    class BigTextStyle : Style(Notification.BigTextStyle()) {
        fun bigText(text: CharSequence?) = apply { (style as Notification.BigTextStyle).bigText(text) }
    }

    class InboxStyle : Style(Notification.InboxStyle()) {
        fun addLine(line: CharSequence?) = apply { (style as Notification.InboxStyle).addLine(line) }
    }
}
