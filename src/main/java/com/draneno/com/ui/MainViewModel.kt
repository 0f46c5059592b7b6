/*
 * Clears cached data once for installs whose stored version code is below 314, keeps the stored
 * version code at the current one, and seeds updateLiveData with a UiState built from network
 * availability. checkForAppUpdate picks an update path by build flavor. The cafeBazaar flavor
 * binds to the store's update service through the static BoundServiceConnection.connection, which
 * onCleared unbinds. The googlePlay flavor asks the Play update manager and marks the state when
 * an immediate update is allowed. dispatchWebEvent sends events to the page through a
 * WebBridgeDataSource that is kept while the WebView stays the same.
 */
package com.draneno.com.ui

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.webkit.WebView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.draneno.com.BuildConfig
import com.draneno.com.core.data.data_source.WebBridgeDataSource
import com.draneno.com.core.util.NetworkStatus
import com.draneno.com.core.util.WebViewHelper
import com.draneno.com.data.data_soruce.AppVersionDataSource
import connection.BoundServiceConnection
import files.FileUtils
import holder.ViewModelHolder

class MainViewModel(val application: Application) : ViewModel() {

    /**
     * Both delegates are lazy, so they are first built when init reads them.
     */
    private val networkManager: NetworkStatus by lazy { NetworkStatus(application) }
    private val appVersionDataSource: AppVersionDataSource by lazy { AppVersionDataSource(application) }
    val updateLiveData = MutableLiveData<UiState>()
    lateinit var webBridgeDataSource: WebBridgeDataSource

    /**
     * The two version blocks run in order. With stored 300 and current 320, the first clears
     * caches and writes 320, so the second sees 320 > 320 as false. With stored 320 and current
     * 330, only the second block runs and writes 330.
     */
    init {
        // Installs that stored a version code below 314 get their cached data cleared once
        if (appVersionDataSource.preferences.value.getInt("versionCodeKey", 0) < 314) {
            WebViewHelper.instance?.clearCache()

            try {
                // delete internal cache
                FileUtils.deleteRecursively(application.cacheDir)
            } catch (e: Exception) {
                // A failed delete is only logged; the version code is still saved below, so the
                // wipe is not retried.
                e.printStackTrace()
            }

            // save versionCode to not run this code again
            appVersionDataSource.preferencesEditor.value.putInt("versionCodeKey", appVersionDataSource.versionCode.value).apply()
        }

        // This only ever raises the stored code, never lowers it.
        if (appVersionDataSource.versionCode.value > appVersionDataSource.preferences.value.getInt("versionCodeKey", 0)) {
            appVersionDataSource.preferencesEditor.value
                .putInt("versionCodeKey", appVersionDataSource.versionCode.value)
                .apply()
        }

        // Set the initial state only when the live data has no value yet
        val currentValue = updateLiveData.mData
        // The NOT_SET sentinel is treated as null, so a state already held by the live data is
        // never replaced.
        if ((if (currentValue === MutableLiveData.NOT_SET) null else currentValue) == null) {
            updateLiveData.setValue(
                UiState(networkManager.isNetworkAvailable(), false, false, false))
        }
    }

    override fun onCleared() {
        unbindBazaarService(application)
    }

    /**
     * When unbindService throws IllegalArgumentException, the static field keeps its old
     * connection, because it is cleared only after a successful unbind.
     */
    private fun unbindBazaarService(context: Context) {
        try {
            val serviceConnection = BoundServiceConnection.connection
            if (serviceConnection != null) {
                context.unbindService(serviceConnection)
                BoundServiceConnection.connection = null
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    fun checkForAppUpdate() {

        if (BuildConfig.FLAVOR == "cafeBazaar") {
            // update by cafe bazaar (only for cafeBazaar)
            // Drops any earlier binding first, so the static field holds only the newest
            // connection.
            unbindBazaarService(application)
            val intent: Intent =
                Intent("com.farsitel.bazaar.service.UpdateCheckService.BIND")
                    .setPackage("com.farsitel.bazaar")
            val newConnection = BoundServiceConnection(0, ViewModelHolder(this))
            // The connection is stored statically before binding so that onCleared or a later
            // check can unbind it.
            BoundServiceConnection.connection = newConnection
            application.bindService(intent, newConnection, Context.BIND_AUTO_CREATE)
        } else if (BuildConfig.FLAVOR == "googlePlay") {
            val appUpdateManager = AppUpdateManagerFactory.create(application)
            // The success listener runs later, and only when an update is available and an
            // immediate update is allowed. With no current state, the let yields null and null is
            // posted.
            appUpdateManager.appUpdateInfo
                .addOnSuccessListener { appUpdateInfo ->
                    if (
                        appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        // This example applies an immediate update. To apply a flexible update
                        // instead, pass in AppUpdateType.FLEXIBLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateOptions.newBuilder(
                            AppUpdateType.IMMEDIATE).setAllowAssetPackDeletion(false).build())
                    ) {
                        val currentValue = updateLiveData.mData
                        val uiState = (if (currentValue === MutableLiveData.NOT_SET) null else currentValue) as UiState?
                        updateLiveData.setValue(uiState?.let { UiState.copy(it, true, false, 8) })
                    }
                }
        }

    }

    fun dispatchWebEvent(activity: Activity, webView: WebView, eventName: String?, data: String) {
        // Made anew when another WebView is passed in (a recreated activity), so events reach the
        // current page and the old activity is let go.
        if (!::webBridgeDataSource.isInitialized || webBridgeDataSource.webView !== webView) {
            // A new bridge is built when none exists or the WebView is a different instance.
            webBridgeDataSource = WebBridgeDataSource(activity, webView)
        }
        webBridgeDataSource.sendToWeb(eventName, data)
    }

    companion object {
        /**
         * Returns true if any network reports the INTERNET capability. The loop checks every
         * network, and an empty list gives false.
         */
        fun ConnectivityManager.hasInternetConnection(): Boolean {
            var hasInternet = false
            for (network in allNetworks) {
                if (getNetworkCapabilities(network)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true) {
                    hasInternet = true
                }
            }
            return hasInternet
        }
    }

}
