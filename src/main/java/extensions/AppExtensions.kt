/*
 * Helpers for loading a URL into a WebView from any thread, deleting a directory tree, and showing
 * a notification that opens a link or the app.
 */
package extensions

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.webkit.WebView
import androidx.core.app.NotificationCompat
import androidx.core.net.toUri
import app.dispatch.UrlLoadTask
import com.draneno.com.R
import com.draneno.com.ui.view.MainActivity
import files.FileUtils
import java.io.File

object AppExtensions {
    /** Loads [url] in [webView] on its UI thread (callable from any thread). */
    fun loadUrl(webView: WebView, url: String) {
        webView.post(UrlLoadTask(webView, 7, url))
    }

    fun deleteDirectory(dir: File): Boolean = FileUtils.deleteRecursively(dir)

    /** Shows a notification; tapping it opens [clickAction] when set, else the app. */
    fun showNotification(context: Context, title: String, text: String, clickAction: String) {
        val manager = context.getSystemService(NotificationManager::class.java)!!
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "Default channel", NotificationManager.IMPORTANCE_DEFAULT)
        )
        // An empty clickAction opens MainActivity; any other value is viewed as a URI, such as a
        // web link.
        val intent = if (clickAction.isEmpty()) Intent(context, MainActivity::class.java)
            else Intent(Intent.ACTION_VIEW, clickAction.toUri())
        // With request code 0 and FLAG_UPDATE_CURRENT, a matching earlier PendingIntent is reused
        // and updated.
        val pendingIntent = PendingIntent.getActivity(
            context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notif_logo)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        // Masking the time to its low 28 bits gives a non-negative int id, so a new notification
        // seldom replaces an older one; for example, 0x123456789ABCD becomes 0x789ABCD.
        manager.notify((System.currentTimeMillis() and 0xfffffffL).toInt(), notification)
    }

    private const val CHANNEL_ID = "fcm_default_channel"
}
