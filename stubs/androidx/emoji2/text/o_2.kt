// Stand-in for AndroidX emoji2 FontRequestMetadataLoader (a plain stand-in: it keeps the callback, nothing loads unless a caller delivers it).
package androidx.emoji2.text

import java.util.concurrent.Executor

class o_2(val authority: String) : i_2 {
    /** Lock for [f]. */
    @JvmField
    val d_2 = Any()

    /** The executor the font is loaded on. */
    @JvmField
    var f: Executor? = null

    var callback: k_2? = null

    override fun a(callback: k_2) {
        this.callback = callback
    }
}
