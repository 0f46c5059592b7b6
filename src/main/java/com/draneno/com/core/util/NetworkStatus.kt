/*
 * Reports whether the active network offers internet access or runs over a VPN, reading its
 * capabilities afresh on each call.
 */
package com.draneno.com.core.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** The state of the active network. */
class NetworkStatus(context: Context) {
    private val manager = context.getSystemService(ConnectivityManager::class.java)!!

    /**
     * Null when there is no active network, which both checks turn into false.
     */
    private fun capabilities() = manager.getNetworkCapabilities(manager.activeNetwork)

    fun isNetworkAvailable() = capabilities()?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    fun isVpnActive() = capabilities()?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
}
