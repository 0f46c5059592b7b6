/*
 * Handles twenty-three bridge commands in one class, chosen by the actionId given at construction.
 * Both type and execute switch on that id, so ids 0 to 21 each map to one name and any other id
 * means "clipboardWrite". Permission checks answer with a Boolean, and permission requests return
 * true whatever the user chooses. Branches 0, 1, 2 and 21 post work to the UI thread and return
 * null. Many branches cast context to Activity, so they throw when given a plain Context.
 */
package com.draneno.com.data.repository

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import bridge.BridgeCommand
import com.draneno.com.core.util.PermissionHelper
import com.draneno.com.core.util.WebViewHelper
import app.ui.BridgeDispatchTask
import extensions.AppExtensions
import org.json.JSONObject
import app.dispatch.UrlLoadTask

class WebViewActionRepository(
    val context: Context,
    val actionId: Int
) : BridgeCommand {

    /**
     * Each id maps to the command name the bridge uses to reach this instance, so this list must
     * stay in step with the branches in execute.
     */
    override val type: String
        get() = when(actionId) {
            0 -> "darkMode"
            1 -> "changeNavigationBarColor"
            2 -> "changeStatusBarColor"
            3 -> "checkCameraPermissionAllowed"
            4 -> "checkMicrophonePermissionAllowed"
            5 -> "checkNotificationPermissionAllowed"
            6 -> "checkPermissionRationale"
            7 -> "checkSmsReadPermissionAllowed"
            8 -> "checkStoragePermissionAllowed"
            9 -> "checkVideoRecordPermissionAllowed"
            10 -> "clearAppCache"
            11 -> "clearAppData"
            12 -> "openAppInfo"
            13 -> "openLink"
            14 -> "clipboardRead"
            15 -> "requestCameraPermission"
            16 -> "requestMicrophonePermission"
            17 -> "requestSmsReadPermission"
            18 -> "requestStoragePermission"
            19 -> "showNotification"
            20 -> "showToast"
            21 -> "ready"
            else -> "clipboardWrite"
        }

    /**
     * Each branch casts data to the type it expects (String, JSONObject or nothing), so a payload
     * of the wrong type throws ClassCastException out of execute instead of returning an error
     * value.
     */
    override fun execute(data: Any?): Any? {
        return when(actionId) {
            0 -> {
                val darkMode = data as String
                // Unlike the other Activity-only branches, this one throws
                // IllegalArgumentException with a message instead of failing on a cast.
                if (context !is Activity) {
                    throw IllegalArgumentException("Context must be an instance of Activity")
                }
                context.runOnUiThread(UrlLoadTask(darkMode, 11, this))
                null
            }
            1 -> {
                val color = data as String
                // A "#" is added only when the string has none anywhere: "ff0000" becomes
                // "#ff0000", while "#ff0000" stays as it is.
                val hexColor = if (!color.contains("#")) "#$color" else color
                val activity = context as Activity
                // Returns null at once because the task runs later on the UI thread, so no success
                // or failure reaches the caller.
                activity.runOnUiThread(BridgeDispatchTask(5, activity, hexColor,this))
                null
            }
            2 -> {
                val color = data as String
                val hexColor = if (!color.contains("#")) "#$color" else color
                val activity = context as Activity
                activity.runOnUiThread(BridgeDispatchTask(6, activity, hexColor,this))
                null
            }
            3 -> {
                checkCameraPermission()
            }
            4 -> {
                checkRecordingPermission()
            }
            5 -> {
                checkNotificationPermission()
            }
            6 -> {
                val permission = data as String
                checkPermissionRationale(permission)
            }
            7 -> {
                checkSmsReadPermission()
            }
            8 -> {
                checkStoragePermission()
            }
            9 -> {
                checkVideoRecordPermission()
            }
            10 -> {
                clearAppCache()
            }
            11 -> {
                clearAppData()
            }
            12 -> {
                openAppInfo()
            }
            13 -> {
                val url = data as String
                openLink(url)
            }
            14 -> {
                readClipboard()
            }
            15 -> {
                requestCameraPermission()
            }
            16 -> {
                requestRecordingPermission()
            }
            17 -> {
                requestSmsReadPermission()
            }
            18 -> {
                requestStoragePermission()
            }
            19 -> {
                val params = data as JSONObject
                showNotification(params)
            }
            20 -> {
                val params = data as JSONObject
                showToast(params)
            }
            // Posts a SignalRunnable to the UI thread and returns null without waiting for it to
            // run.
            21 -> {
                (context as Activity).runOnUiThread(SignalRunnable(0))
                null
            }
            else -> {
                val text = data as String
                writeClipboard(text)
            }
        }
    }

    private fun checkCameraPermission():Boolean {
        val cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
        return cameraPermission == PackageManager.PERMISSION_GRANTED
    }

    private fun checkRecordingPermission():Boolean {
        val audioPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
        return audioPermission == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Reflects the app-level notification switch from NotificationManagerCompat, not a runtime
     * permission grant.
     */
    private fun checkNotificationPermission(): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    /**
     * Below API 33, notifications need no runtime grant, so a POST_NOTIFICATIONS query answers
     * false directly. Other permissions go to the platform rationale check, and the Activity cast
     * above happens first in every case.
     */
    private fun checkPermissionRationale(permission: String) : Boolean {
        val currentActivity = context as Activity
        val currentSdkVersion = android.os.Build.VERSION.SDK_INT

        if (
            currentSdkVersion < Build.VERSION_CODES.TIRAMISU
            && TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS, permission)
        ) {
            return false
        }

        return ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, permission)
    }

    private fun checkSmsReadPermission() : Boolean {
        val smsPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS)
        return smsPermission == PackageManager.PERMISSION_GRANTED
    }

    /**
     * API 33 and later check READ_MEDIA_IMAGES; older releases check READ_EXTERNAL_STORAGE.
     */
    private fun checkStoragePermission() : Boolean {
        return when(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            true -> {
                val permission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES)
                permission == PackageManager.PERMISSION_GRANTED
            }
            false -> {
                val permission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                permission == PackageManager.PERMISSION_GRANTED
            }
        }
    }

    /**
     * True only when both the camera and the microphone are granted.
     */
    private fun checkVideoRecordPermission(): Boolean {
        val activity = context as Activity
        val cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
        val audioPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
        return cameraPermission == PackageManager.PERMISSION_GRANTED && audioPermission == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The WebView cache is cleared only when WebViewHelper has an instance. The result then
     * depends only on deleting the cache directory, and any exception there becomes false.
     */
    private fun clearAppCache() : Boolean {
        WebViewHelper.instance?.clearCache()
        return try {
            AppExtensions.deleteDirectory(context.cacheDir)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * ActivityManager.clearApplicationUserData wipes this app's data and ends its process when it
     * succeeds. This method returns the platform call's result, or false if the call throws.
     */
    private fun clearAppData(): Boolean {
        return try {
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).clearApplicationUserData()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Opens the system settings details page for this package; if starting it fails, the error is
     * logged and false is returned.
     */
    private fun openAppInfo () : Boolean {
        return try {
            val intent = Intent()
            val uri = Uri.fromParts("package", context.packageName, null)
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = uri
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * There is no try block here: a URL that no app can open makes startActivity throw out of
     * execute, and otherwise the method returns true.
     */
    private fun openLink(url: String) : Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val activity = context as Activity
        activity.startActivity(intent)
        return true
    }

    /**
     * Returns the text of the first clip item, or an empty string when there is no clip or the
     * item has no text.
     */
    private fun readClipboard(): String {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = clipboard.primaryClip
        return clip?.getItemAt(0)?.text?.toString().orEmpty()
    }

    /**
     * Asks only when the permission is not yet granted and returns true either way; the outcome
     * comes back through the activity's permission-result callback under this request code.
     */
    private fun requestCameraPermission(): Boolean {
        val activity = context as Activity
        val cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(arrayOf(Manifest.permission.CAMERA), 1212)
        }
        return true
    }

    /**
     * Same pattern as the camera request, for RECORD_AUDIO under a different request code.
     */
    private fun requestRecordingPermission(): Boolean {
        val activity = context as Activity
        val audioPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
        if (audioPermission != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), 1313)
        }
        return true
    }

    /**
     * Requests the PermissionHelper SMS set every time, without first checking whether it is
     * already granted.
     */
    private fun requestSmsReadPermission() : Boolean {
        val activity = context as Activity
        ActivityCompat.requestPermissions(activity, PermissionHelper.smsPermissions, 1414)
        return true
    }

    /**
     * Picks the media set on API 33 and later and the legacy storage set before that, with a
     * different request code for each set, and returns true without waiting for the result.
     */
    private fun requestStoragePermission(): Boolean {
        val activity = context as Activity
        when(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            true -> activity.requestPermissions(PermissionHelper.mediaPermissions, 1414)
            false -> activity.requestPermissions(PermissionHelper.storagePermissions, 1515)
        }
        return true
    }

    /**
     * Missing keys read as empty strings through optString. Returns "true" on success, otherwise
     * the exception message, or "false" when that message is null.
     */
    private fun showNotification(params: JSONObject) : String {
        return try {
            val title = params.optString("title")
            val text = params.optString("text")
            val clickAction = params.optString("click_action")
            AppExtensions.showNotification(context, title, text, clickAction)
            "true"
        } catch (e: Exception) {
            e.printStackTrace()
            e.message ?: "false"
        }
    }

    /**
     * The mode must exactly equal the mode of one ShowToastRepository.Duration entry. Otherwise
     * first throws NoSuchElementException, which is caught here, and its message is returned in
     * place of "true".
     */
    private fun showToast(params: JSONObject) : String {
        return try {
            val text = params.optString("text")
            val modeString = params.optString("mode")
            val mode = ShowToastRepository.Duration.entries.first { it.mode == modeString }
            Toast.makeText(context, text, mode.durationLength).show()
            "true"
        } catch (e: Exception) {
            e.printStackTrace()
            e.message ?: "false"
        }
    }

    /**
     * Replaces the current primary clip with a plain-text clip labelled "copied" and always
     * returns true.
     */
    private fun writeClipboard(data: String) : Boolean {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("copied", data)
        clipboard.setPrimaryClip(clip)
        return true
    }
}
