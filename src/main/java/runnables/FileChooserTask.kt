package runnables

import android.app.Activity
import com.draneno.com.core.util.MediaSelector
import handlers.ActivityResultHandlers

/**
 * Kind 12 opens the file chooser that the selector's params describe and hands the chosen files (none when
 * canceled) to its callback.
 */
class FileChooserTask(private val kind: Int, private val selector: MediaSelector) : Runnable {
    override fun run() {
        if (kind != 12) return
        ActivityResultHandlers.resultHandler = { result ->
            val data = result.data.takeIf { result.resultCode == Activity.RESULT_OK }
            val clip = data?.clipData
            val uris = if (clip != null) Array(clip.itemCount) { clip.getItemAt(it).uri } else data?.data?.let { arrayOf(it) }
            selector.filePathCallback?.onReceiveValue(uris)
            selector.filePathCallback = null
        }
        selector.launcher.launch(selector.chooserParams!!.createIntent())
    }
}
