/*
 * Sets the host activity's soft-keyboard mode for the "changeInputMode" command: true selects
 * adjust-resize and false selects adjust-pan. On the main thread the change runs at once; on any
 * other thread it is posted to the main looper, so true can come back before the mode changes. A
 * non-Activity context or a thrown exception gives false.
 */
package com.draneno.com.data.repository

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import bridge.BridgeCommand
import webview.ActionRunnable

class ChangeInputModeRepository(val context: Context) : BridgeCommand {

    override val type: String
        get() = "changeInputMode"

    override fun execute(data: Any?): Any {
        // A non-Boolean argument throws here, outside the try, so the caller gets the exception
        // instead of false.
        val isOpen = data as Boolean
        return try {
            if (context !is Activity) {
                return false
            }

            val changeTask = {
                context.window.setSoftInputMode(
                    if (isOpen) WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    else WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                )
            }
            // The window can only be changed on the main thread
            if (Looper.getMainLooper().thread === Thread.currentThread()) {
                changeTask()
            } else {
                val mainHandler = Handler(Looper.getMainLooper())
                mainHandler.post(ActionRunnable(changeTask))
            }

            true
        } catch (e: Exception) {
            false
        }
    }
}
