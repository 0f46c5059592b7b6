package app.ui

import android.content.Intent

/** Handles a delivered intent (BridgeDispatchTask kind 0). */
fun interface IntentReceiver {
    fun receive(intent: Intent)
}
