// Stand-in for Play Core AppUpdateManager (answers "no update" unless a test sets updateAvailability).
package com.google.android.play.core.appupdate

import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.Task

class AppUpdateManager {
    val appUpdateInfo: Task<AppUpdateInfo>
        get() = Task(AppUpdateInfo(updateAvailability))

    companion object {
        @JvmStatic
        var updateAvailability = UpdateAvailability.UPDATE_NOT_AVAILABLE
    }
}
