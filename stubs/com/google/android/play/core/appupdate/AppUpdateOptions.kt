// Stand-in for Play Core AppUpdateOptions (which update type a request asks for).
package com.google.android.play.core.appupdate

class AppUpdateOptions private constructor(val appUpdateType: Int) {
    class Builder(private val appUpdateType: Int) {
        fun setAllowAssetPackDeletion(allow: Boolean) = this
        fun build() = AppUpdateOptions(appUpdateType)
    }

    companion object {
        @JvmStatic
        fun newBuilder(appUpdateType: Int) = Builder(appUpdateType)
    }
}
