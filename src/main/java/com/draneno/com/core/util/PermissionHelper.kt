package com.draneno.com.core.util

import android.Manifest
import android.app.Activity

/** The activity that asks for permissions, and the permission groups it asks for. */
class PermissionHelper(@JvmField val activity: Activity) {
    companion object {
        @JvmField
        val smsPermissions = arrayOf(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS)
        @JvmField
        val mediaPermissions = arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        @JvmField
        val storagePermissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    }
}
