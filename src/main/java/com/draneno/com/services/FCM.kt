package com.draneno.com.services

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.draneno.com.R
import com.draneno.com.core.data.data_source.WebBridgeDataSource
import com.draneno.com.core.util.WebViewHelper
import com.draneno.com.ui.view.MainActivity
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * سرویس مدیریت پیام‌های فایربیس (Firebase Cloud Messaging Service)
 *
 * وظیفه این سرویس دریافت پیام‌های ارسالی از سمت سرور (Push Notifications) حتی زمانی که
 * اپلیکیشن در حال اجرا نیست، و نمایش آن‌ها به کاربر می‌باشد.
 */
class FCM : FirebaseMessagingService() {

    @SuppressLint("UnspecifiedImmutableFlag")
    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        val map = remoteMessage.data

        val desc: String? = map.getOrDefault("desc", null)
        val line1: String? = map.getOrDefault("line1", null)
        val line2: String? = map.getOrDefault("line2", null)
        val line3: String? = map.getOrDefault("line3", null)
        val button: String? = map.getOrDefault("button", null)

        // A non-empty data value wins. A missing or empty one falls back to the notification
        // payload, and when both are absent the title is null.
        val title = map.getOrDefault("title", null).takeIf { !it.isNullOrEmpty() }
            ?: remoteMessage.notification?.title
        val body = map.getOrDefault("body", null).takeIf { !it.isNullOrEmpty() }
            ?: remoteMessage.notification?.body

        // تعریف Intent برای باز شدن اکتیویتی اصلی هنگام کلیک روی نوتیفیکیشن
        val intent = Intent(this, MainActivity::class.java).apply {
            // استفاده از بیت‌های پرچم برای مدیریت صحیح بک‌استک (جلوگیری از ساخته شدن نسخه‌های تکراری اکتیویتی)
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            // انتقال داده‌های پیام دریافتی به اکتیویتی جهت استفاده‌های بعدی (مثلاً دیپ‌لینک)
            putExtra("notificationData", remoteMessage.data.toString())
        }

        // The clock is truncated to its low 32 bits. A separate request code per message keeps
        // FLAG_UPDATE_CURRENT from overwriting the extras of an earlier notification's
        // PendingIntent.
        val uniqueCode = System.currentTimeMillis().toInt()

        // تعریف PendingIntent که شامل اطلاعات نوتیفیکیشن و انتظار است که یک اقدام در آینده انجام شود
        val pendingIntent = PendingIntent.getActivity(
            this,
            uniqueCode, // کد یکتا (باید منحصر به فرد باشد تا اکشن‌ها با هم تداخل نداشته باشند)
            intent,
            // مدیریت حافظه: FLAG_UPDATE_CURRENT باعث میشه اگر اکشنی با همین Intent وجود داشت،
            // اکسترا دیتای آن با دیتای جدید آپدیت شود (مفید برای دیپ‌لینک‌های داینامیک).
            // FLAG_IMMUTABLE: الزامی است برای اندروید 12 (API 31) به بالا جهت امنیت (جلوگیری از تغییر Intent توسط مهاجمان).
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // 8. تعریف Sound URI و Channel ID
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val channelId = "fcm_default_channel"

        // 9. ساختن نوتیفیکیشن با استفاده از NotificationCompat.Builder برای سازگاری با نسخه‌های قدیمی اندروید
        val builder = NotificationCompat.Builder(this, channelId).apply {
            setSmallIcon(R.drawable.ic_notif_logo)
            setContentTitle(title)
            setContentText(body)
            setAutoCancel(true)
            // صدای نوتیفیکیشن با استریم پیش‌فرض و ویژگی‌های صوتی نوتیفیکیشن
            setSound(soundUri)
            setContentIntent(pendingIntent)
        }

        // 10. استایل - BigTextStyle (برای نمایش متن طولانی تر پشت نوتیفیکیشن)
        if (!desc.isNullOrEmpty()) {
            val bigTextStyle = NotificationCompat.BigTextStyle()
            bigTextStyle.bigText(desc)
            builder.setStyle(bigTextStyle)
        }

        // 11. تصویر بزرگ نوتیفیکیشن (Large Icon)
        val image: String = map
            .getOrDefault("image", null)
            .takeIf {
                !it.isNullOrEmpty()
            } ?: remoteMessage.notification?.imageUrl.toString()

        // If neither the data key nor the notification image is set, the fallback is the text
        // "null", so this check passes. URL("null") then throws MalformedURLException, an
        // IOException, and the large icon is set to null.
        if (image.length > 0) {
            var bitmap: Bitmap? = null
            try {
                val url = URL(image)
                val connection = url.openConnection() as HttpURLConnection
                connection.doInput = true
                connection.connect()
                val input = connection.inputStream
                // decodeStream returns null for data it cannot decode, which also leaves no large
                // icon. The stream and connection are closed once read.
                bitmap = input.use { BitmapFactory.decodeStream(it) }
                connection.disconnect()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            builder.setLargeIcon(bitmap)
        }

        // 12. افزودن دکمه اکشن (Action Button)
        if (!button.isNullOrEmpty()) { // فقط زمانی که مقدار button موجود باشد اضافه شود
            // Icon 0 means no icon. The button opens the same PendingIntent as tapping the
            // notification.
            builder.addAction(
                0,
                button,
                pendingIntent
            )
        }

        // 13. استایل - InboxStyle (برای نمایش لیستی از متن‌ها)
        if (
            (line1.isNullOrEmpty() == false) ||
            (line2.isNullOrEmpty() == false) ||
            (line3.isNullOrEmpty() == false)
        ) {
            val inboxStyle = NotificationCompat.InboxStyle().apply {
                // اضافه کردن خطوط متنی مختلف (لیست) به نوتیفیکیشن
                if (
                    line1.isNullOrEmpty() == false
                ) addLine(
                    line1
                )
                if (
                    line2.isNullOrEmpty() == false
                ) addLine(
                    line2
                )
                if (
                    line3.isNullOrEmpty() == false
                ) addLine(
                    line3
                )
            }
            // setStyle keeps only one style, so when any line is present this replaces the
            // BigTextStyle set from desc.
            builder.setStyle(inboxStyle)
        }

        // 14. نمایش نوتیفیکیشن و ساخت کانال (برای اندروید 8 به بالا الزامی است)
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Must use the same channelId as the builder. Recreating an existing channel on every
        // message leaves its importance unchanged; only the name is updated.
        val channel = NotificationChannel(
            channelId, "Default channel",
            NotificationManager.IMPORTANCE_DEFAULT
        )
        notificationManager.createNotificationChannel(channel)

        // تولید آیدی یکتا برای نوتیفیکیشن جهت نمایش چندین نوتیفیکیشن همزمان
        val notificationId = (System.currentTimeMillis() and 0xfffffffL).toInt()
        notificationManager.notify(notificationId, builder.build())
    }

    // متد همگام‌سازی توکن جدید فایربیس
    override fun onNewToken(token: String) {
        // The token is sent only while a WebViewHelper instance exists; otherwise this method does
        // nothing with it.
        val helper = WebViewHelper.instance
        if (helper != null) {
            val webView = helper.getWebView()
            val context = helper.activity
            WebBridgeDataSource(
                context,
                webView
            ).sendToWeb("fcmTokenReceived", token)
        }
    }
}
