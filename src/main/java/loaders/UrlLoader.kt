package loaders

import android.webkit.WebView
import app.dispatch.UrlLoadTask

object UrlLoader {
    /** Loads [url] in [view] now; call it on the UI thread. */
    fun load(view: WebView, url: String) = UrlLoadTask(view, 7, url).run()
}
