package com.draneno.com.data.repository

import android.content.Context
import bridge.BridgeCommand
import callback.BridgeCallback
import com.draneno.com.receivers.SmsReceiver
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class SmsOtpCodeRepository(
    val context: Context,
    val callback: BridgeCallback?
) : BridgeCommand {

    override val type: String
        get() = "smsOtpCodeReceived"

    override fun execute(data: Any?): Any? {
        val jsonData = data as JSONObject
        try {
            CoroutineScope(Dispatchers.Main).launch {
                val smsReceiver = SmsReceiver()
                smsReceiver.register(context, callback)
                maybeInitTimeout(smsReceiver, jsonData.optString("timeout"), true)
            }
        } catch(e: Exception) {
            e.printStackTrace()
            return e.message
        }

        return null
    }

    /**
     * Waits for the given duration and then unregisters the otp code receiver if requested.
     * Returns at once when the duration can't be parsed.
     *
     * @param smsReceiver Receiver of sms otp code ([SmsReceiver]) for unregister method
     * @param duration Duration string, for example "PT30S" - 30 seconds; "PT10M" - 10 minutes
     * @param shouldHandleInDevice Whether the receiver is unregistered after the timeout
     */
    private suspend fun maybeInitTimeout(
        smsReceiver: SmsReceiver,
        duration: String,
        shouldHandleInDevice: Boolean
    ) {
        val timeout = Duration.parseOrNull(duration) ?: return
        delay(timeout)

        if (shouldHandleInDevice) {
            smsReceiver.unregisterSafely(context)
        }
    }
}
