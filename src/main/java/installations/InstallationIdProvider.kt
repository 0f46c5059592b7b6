package installations

import android.content.Context
import java.util.UUID

/** The app installation's id: made once and kept in the app's preferences. */
class InstallationIdProvider(private val context: Context) {

    @Synchronized
    fun id(): String {
        val prefs = context.getSharedPreferences("installations", Context.MODE_PRIVATE)
        return prefs.getString("id", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("id", it).apply() }
    }
}
