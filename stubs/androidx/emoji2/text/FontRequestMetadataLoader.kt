// Stand-in for AndroidX emoji2 FontRequestMetadataLoader (a plain stand-in: it keeps the callback, nothing loads unless a caller delivers it).
package androidx.emoji2.text

import java.util.concurrent.Executor

class FontRequestMetadataLoader(val authority: String) {
    /** Lock for [executor]. */
    @JvmField
    val lock = Any()

    /** The executor the font is loaded on. */
    @JvmField
    var executor: Executor? = null

    var callback: MetadataRepoLoaderCallback? = null

    fun load(callback: MetadataRepoLoaderCallback) {
        this.callback = callback
    }
}
