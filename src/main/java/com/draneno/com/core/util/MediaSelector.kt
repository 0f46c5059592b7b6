package com.draneno.com.core.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient.FileChooserParams
import androidx.activity.result.ActivityResultLauncher

/** A page's pending file choice: its params, its callback and the launcher that opens the chooser. */
class MediaSelector(val activity: Activity, val launcher: ActivityResultLauncher<Intent>) {
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    var chooserParams: FileChooserParams? = null
}
