/*
 * Reports through the "vpnStatus" command whether a VPN is active, using a NetworkStatus helper
 * created on the first execute call.
 */
package com.draneno.com.data.repository

import android.content.Context
import bridge.BridgeCommand
import com.draneno.com.core.util.NetworkStatus

class VpnStatusRepository(val context: Context): BridgeCommand {

    override val type: String
        get() = "vpnStatus"

    private val networkManager by lazy { NetworkStatus(context) }

    override fun execute(data: Any?): Any {
        return networkManager.isVpnActive()
    }
}
