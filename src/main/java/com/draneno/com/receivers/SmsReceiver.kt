package com.draneno.com.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.provider.Telephony
import callback.BridgeCallback
import com.draneno.com.core.util.Constants
import com.draneno.com.core.util.WebAppHosts

/**
 * BroadcastReceiver برای شنود اس‌ام‌اس‌ تأیید
 * این کلاس اس‌ام‌اس‌های دریافتی را تجزیه می‌کند و اگر متن پیام شامل دامنه سایت باشد،
 * کد تأیید (Verification Code) را استخراج می‌نماید.
 */
class SmsReceiver : BroadcastReceiver() {

    /**
     * نمونه اشتراکی (Singleton) برای دسترسی ایستا (Static Access).
     */
    companion object {
        @Volatile
        var instance: SmsReceiver? = null
    }

    // کال‌بک برای ارسال کد بازیابی شده به لایه‌های بالاتر
    var onCodeReceived: ((String) -> Unit)? = null

    /**
     * متود اصلی دریافت رویداد.
     * سیستم‌عامل این متود را زمانی فراخوانی می‌کند که یک پیام (Intent) منطبق
     * با فیلتر ثبت‌شده برای این Receiver دریافت شود.
     *
     * @param context کانتکست برنامه (دسترسی به منابع سیستمی)
     * @param intent پیام حاوی داده‌های رویداد سیستمی
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        // بررسی نوع اکشن: فقط پیام‌های دریافتی
        if (intent?.action == Telephony.Sms.Intents.SMS_RECEIVED_ACTION) {
            try {
                // استخراج آبجکت‌های پیام از Intent (پشتیبانی از اس‌ام‌اس‌های چند تکه‌ای - Multipart)
                val messages = Telephony.Sms.Intents.getMessagesFromIntent(intent) ?: emptyArray()

                for (sms in messages) {
                    val messageBody = sms.messageBody ?: ""

                    // استخراج کد از بدنه پیام. الگو: '#' بعد از آن حداقل 4 تا 9 رقم
                    val code = Regex("#(\\d{4,9})").find(messageBody)?.groupValues?.get(1)

                    // شرط کلیدی: آیا دامنه سایت (بسته به حالت وب‌اپ) در متن پیام آمده است؟
                    val domain = with(WebAppHosts.currentWebAppMode) {
                        // Exhaustive over the modes: production uses its own domain, and every
                        // other mode shares the second one.
                        when (value) {
                            Constants.WebAppMode.PROD -> "draneno.ir"
                            Constants.WebAppMode.NEXT, Constants.WebAppMode.DEV, Constants.WebAppMode.LOCAL -> "draneno.pro"
                        }
                    }

                    // The code is delivered only when this same part also names the domain for the
                    // current mode. Each part from getMessagesFromIntent is checked on its own, so
                    // a code and a domain split across parts never match.
                    if (sms.messageBody.contains(domain)) {
                        // اگر پیام رسمی و معتبر بود:
                        val callback = onCodeReceived
                        // Unregisters only after the callback has run. The callback reference
                        // stays set, so later matching parts in this broadcast still reach it.
                        if (callback != null && code != null) {
                            // ۱ .تحویل کد به لایه‌های بالاتر جهت تکمیل خودکار فرم
                            callback(code)

                            // ۲. لغو ثبت Receiver
                            context?.let { unregisterSafely(it) }
                        }
                    }
                }
            } catch (e: Exception) {
                // مدیریت خطاهای احتمالی در پردازش سیستمی
                e.printStackTrace()
            }
        }
    }

    /** Registers this receiver for SMS_RECEIVED and hands each code to [callback] as ("smsOtpCodeReceived", code). */
    fun register(context: Context, callback: BridgeCallback?) {
        onCodeReceived = { code -> callback?.invoke("smsOtpCodeReceived", code) }
        context.registerReceiver(this, IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION))
    }

    /**
     * متود لغو ثبت ایمن (Safe Unregister)
     * استفاده از Try-Catch ضروری است؛ زیرا اگر Receiver قبلاً حذف شده باشد یا اصلاً ثبت نشده باشد،
     * سیستم Exception می‌دهد که کل اپلیکیشن کرش کند.
     */
    fun unregisterSafely(context: Context): Result<Unit> {
        // unregisterReceiver throws IllegalArgumentException when this receiver is not registered.
        // The failure is returned instead of thrown, and onReceive ignores it.
        return try {
            context.unregisterReceiver(this)
            Result.success(Unit)
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }
    }
}
