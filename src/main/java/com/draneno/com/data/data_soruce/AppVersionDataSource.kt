package com.draneno.com.data.data_soruce

import android.content.Context

/** The version code that the app saved last time, and the installed one. */
class AppVersionDataSource(context: Context) {
    val preferences = lazy { context.getSharedPreferences("app_version", Context.MODE_PRIVATE) }
    val preferencesEditor = lazy { preferences.value.edit() }
    val versionCode = lazy { context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode.toInt() }
}
