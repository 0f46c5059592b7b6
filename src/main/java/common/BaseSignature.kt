package common

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import androidx.emoji2.text.FontRequestMetadataLoader

/** A JVM member signature; describe() gives its text form, which toString() also returns. */
abstract class BaseSignature(val kind: Int) {
    abstract fun describe(): String

    override fun toString(): String = describe()

    /** A found emoji font provider; [value] is its font loader. */
    class Provider(val value: Any)

    companion object {
        /** Finds an emoji font provider installed with the system, or null when the device has none. */
        @JvmStatic
        fun fetch(context: Context): Provider? {
            val found = context.packageManager
                .queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)
                .firstOrNull { ((it.providerInfo?.applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_SYSTEM) != 0 }
            return found?.let { Provider(FontRequestMetadataLoader(it.providerInfo.authority)) }
        }
    }
}
