/*
 * Returns app or device information as a Gson JSON string, and the object is built lazily on the
 * first execute call. Kind 1 answers getDeviceInfo with DeviceInfo, and kind 0 answers getAppInfo
 * with AppInfo.
 */
package com.draneno.com.data.repository

import bridge.BridgeCommand
import com.google.gson.Gson
import model.AppInfo
import model.DeviceInfo

class DeviceInfoJsonRepository(val infoKind: Int) : BridgeCommand {
    private val info by if (infoKind == 1) lazy { DeviceInfo() }
        else lazy { AppInfo() }

    override val type: String
        get() = if (infoKind == 0) "getAppInfo"
            else "getDeviceInfo"

    override fun execute(data: Any?): Any? {
        return if (infoKind == 0) {
            Gson().toJson(info as AppInfo)
        } else Gson().toJson(info as DeviceInfo)
    }
}
