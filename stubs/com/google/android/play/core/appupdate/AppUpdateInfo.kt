// Stand-in for Play Core AppUpdateInfo (an available update allows every update type).
package com.google.android.play.core.appupdate

import com.google.android.play.core.install.model.UpdateAvailability

class AppUpdateInfo(private val availability: Int) {
    fun updateAvailability() = availability

    fun isUpdateTypeAllowed(options: AppUpdateOptions) = availability == UpdateAvailability.UPDATE_AVAILABLE
}
