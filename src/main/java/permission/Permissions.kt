/*
 * Returns ContextCompat's grant state of the permission for the context as an int.
 */
package permission

import android.content.Context
import androidx.core.content.ContextCompat

object Permissions {
    /** PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1). */
    @JvmStatic
    fun check(context: Context, permission: String): Int = ContextCompat.checkSelfPermission(context, permission)
}
