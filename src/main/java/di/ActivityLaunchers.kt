package di

import androidx.activity.result.ActivityResultLauncher

/** Asks for the permissions that a page's media request needs; set by the activity. */
object ActivityLaunchers {
    var permissionLauncher: ActivityResultLauncher<Array<String>>? = null
}
