// Stand-in for Play Core AppUpdateType (the kinds of in-app update).
package com.google.android.play.core.install.model

object AppUpdateType {
    const val FLEXIBLE = 0
    const val IMMEDIATE = 1
}
