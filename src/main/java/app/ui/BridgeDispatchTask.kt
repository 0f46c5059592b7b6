/*
 * Runs one deferred action picked by an integer code: delivering an intent and then signalling
 * completion, starting an emoji font metadata load on a given executor, applying a fragment
 * operation's final state to its view, ending a view transition for a special effect, firing a
 * JavaScript event in a web view, or tinting the navigation or status bar. The constructor fields
 * are untyped, and each branch casts target, payload and handler to the types it needs. A caller
 * must therefore pair each code with matching arguments, or the cast throws ClassCastException.
 * Any code other than 0 to 5 falls into the status bar branch.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowInsetsController
import androidx.core.view.WindowInsetsControllerCompat
import callbacks.LoadCallback
import com.draneno.com.core.data.data_source.WebBridgeDataSource
import common.BaseSignature
import emoji.FontRequest
import tasks.ResultCallback
import java.util.concurrent.ThreadPoolExecutor

/**
 * Runs one of several deferred actions, chosen by [taskType], on the given arguments.
 */
class BridgeDispatchTask(
    val taskType: Int,
    val target: Any,
    val payload: Any,
    val handler: Any
) : Runnable {

    override fun run() {
        when (taskType) {
            0 -> {
                val intent = payload as Intent
                val resultCallback = handler as ResultCallback
                val receiver = target as IntentReceiver
                // The finally block means the callback fires even when receive throws; that
                // exception still leaves run after onFinished(null).
                try {
                    receiver.receive(intent)
                } finally {
                    resultCallback.onFinished(null)
                }
            }

            1 -> {
                val fontRequest = target as FontRequest
                val loadCallback = payload as LoadCallback
                val executor = handler as ThreadPoolExecutor
                try {
                    // A null fetch result is turned into an exception, so it reaches the same
                    // catch as every other failure in the load.
                    val providerResult = BaseSignature.fetch(fontRequest.context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val impl = providerResult.value as androidx.emoji2.text.FontRequestMetadataLoader
                    // The executor is assigned while holding the loader's own lock.
                    synchronized(impl.lock) {
                        impl.executor = executor
                    }
                    val initCallback = androidx.emoji2.text.MetadataRepoLoaderCallback(loadCallback, executor)
                    impl.load(initCallback)
                } catch (t: Throwable) {
                    // A failure in fetching, casting or loading is reported through onError, and
                    // the executor is shut down because no load will use it.
                    loadCallback.onError(t)
                    executor.shutdown()
                }
            }

            2 -> {
                val awaitingContainerChanges = target as MutableList<androidx.fragment.app.Operation>
                val operation = payload as androidx.fragment.app.Operation
                // The state is applied only while the operation is still awaiting; removing it
                // first means a second run for the same operation does nothing.
                if (awaitingContainerChanges.contains(operation)) {
                    awaitingContainerChanges.remove(operation)
                    val fragmentView = operation.fragment.mView
                    val operationState = operation.finalState
                    operationState.applyState(fragmentView)
                }
            }

            3 -> {
                val specialEffectsController = target as androidx.fragment.app.SpecialEffectsController
                val animationInfo = handler as androidx.fragment.app.AnimationInfo
                val animatingView = payload as View
                // The container's transition for the view is ended before the effect is reported
                // complete.
                specialEffectsController.container.endViewTransition(animatingView)
                animationInfo.completeSpecialEffect()
            }

            4 -> {
                val webBridgeDataSource = target as WebBridgeDataSource
                val type = payload as String
                val data = handler as String
                // Both values are escaped before they go between single quotes, so a quote or line
                // break cannot end the literal early; for example, it's becomes it\'s.
                val jsCode =
                    "javascript:AndroidWebViewProxy.callEventCallbacks('${escapeJs(type)}','${escapeJs(data)}')"
                // The callback is null, so the script's result is discarded.
                webBridgeDataSource.webView.evaluateJavascript(jsCode, null)
            }

            5 -> {
                val activity = target as Activity
                val colorCode = payload as String
                try {
                    // parseColor throws IllegalArgumentException on a malformed code; this is the
                    // first call, so a bad code changes nothing before the catch.
                    activity.window.navigationBarColor = Color.parseColor(colorCode)
                    val sdkVersion = Build.VERSION.SDK_INT
                    val parsedColor = Color.parseColor(colorCode)
                    val red = Color.red(parsedColor)
                    val green = Color.green(parsedColor)
                    // Perceived brightness of the color, from 0 to 1
                    val isLight = (Color.blue(parsedColor) * 0.114 + (green * 0.587 + red * 0.299)) / 255 > 0.5
                    // The weights sum to 1, so a gray gives its channel value: #808080 gives
                    // 128/255 ≈ 0.502 and counts as light, while #7F7F7F gives 0.498 and counts as
                    // dark.
                    val decorView = activity.window.decorView
                    // From API 30 the window's insets controller sets the light appearance; if
                    // that controller is null, only the color changes.
                    if (sdkVersion >= Build.VERSION_CODES.R) {
                        activity.window.insetsController?.let { controller ->
                            WindowInsetsControllerCompat.setAppearanceLightNavigationBars(
                                controller,
                                if (isLight) WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS else 0
                            )
                        }
                    } else {
                        // Older releases use the systemUiVisibility bit: set for a light color so
                        // the icons turn dark, otherwise cleared alone, with the other flags kept.
                        decorView.systemUiVisibility = if (isLight) decorView.getSystemUiVisibility() or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR else decorView.getSystemUiVisibility() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                    }
                } catch (e: Exception) {
                    // Errors are only printed; the bar keeps whatever was applied before the
                    // failure.
                    e.printStackTrace()
                }
            }

            else -> {
                // These are the same steps as code 5, applied to the status bar.
                val activity = target as Activity
                val colorCode = payload as String
                try {
                    activity.window.statusBarColor = Color.parseColor(colorCode)
                    val sdkVersion = Build.VERSION.SDK_INT
                    val parsedColor = Color.parseColor(colorCode)
                    val red = Color.red(parsedColor)
                    val green = Color.green(parsedColor)
                    // Perceived brightness of the color, from 0 to 1
                    val isLight = (Color.blue(parsedColor) * 0.114 + (green * 0.587 + red * 0.299)) / 255 > 0.5
                    val decorView = activity.window.decorView
                    if (sdkVersion >= Build.VERSION_CODES.R) {
                        activity.window.insetsController?.let { controller ->
                            WindowInsetsControllerCompat.setAppearanceLightStatusBars(
                                controller,
                                if (isLight) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0
                            )
                        }
                    } else {
                        decorView.systemUiVisibility = if (isLight) decorView.getSystemUiVisibility() or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else decorView.getSystemUiVisibility() and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private fun escapeJs(value: String): String =
        value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
}
