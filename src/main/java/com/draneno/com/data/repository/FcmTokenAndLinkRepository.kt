/*
 * Serves one of two bridge commands, and the public constructor used decides which: a
 * BridgeCallback gives kind 0, "fcmTokenReceived", and a WebView gives kind 1, "openInAppLink".
 * Kind 1 checks the string against Android's web URL pattern, loads it in the WebView and answers
 * "true" or "url is incorrect". Kind 0 starts an asynchronous Firebase token fetch, with a
 * listener built on this object, and returns null straight away.
 */
package com.draneno.com.data.repository

import android.util.Patterns
import android.webkit.WebView
import bridge.BridgeCommand
import callback.BridgeCallback
import com.google.firebase.messaging.FirebaseMessaging
import extensions.AppExtensions
import app.dispatch.CallbackAdapter

class FcmTokenAndLinkRepository private constructor(
    val kind: Int,
    val target: Any?
) : BridgeCommand {

    constructor(target: BridgeCallback?) : this(0, target)

    constructor(target: WebView) : this(1, target)

    override val type: String
        get() = when(kind) {
            1 -> "openInAppLink"
            else -> "fcmTokenReceived"
        }

    override fun execute(data: Any?): Any? {
        when(kind) {
            1 -> {
                val url = data as String
                val isUrlValid = Patterns.WEB_URL.matcher(url).matches()
                if (isUrlValid) {
                    AppExtensions.loadUrl(target as WebView, url)
                    return "true"
                } else return "url is incorrect"
            }
            else -> {
                FirebaseMessaging.getInstance().token.addOnCompleteListener(
                    CallbackAdapter(
                        11,
                        this@FcmTokenAndLinkRepository
                    )
                )
            }
        }
        return null
    }
}
