package model

import android.os.Build

/** The device as the page reads it (getDeviceInfo). */
class DeviceInfo {
    val brand: String = Build.BRAND
    val manufacturer: String = Build.MANUFACTURER
    val model: String = Build.MODEL
    val osVersion: String = Build.VERSION.RELEASE
    val sdkVersion: Int = Build.VERSION.SDK_INT
}
