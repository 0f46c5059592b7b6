package model

import com.draneno.com.BuildConfig

/** The app's identity as the page reads it (getAppInfo). */
class AppInfo {
    val packageName: String = BuildConfig.APPLICATION_ID
    val versionName: String = BuildConfig.VERSION_NAME
    val flavor: String = BuildConfig.FLAVOR
}
