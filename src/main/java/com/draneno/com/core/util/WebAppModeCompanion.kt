package com.draneno.com.core.util

object WebAppModeCompanion {
    /** The build's current web-app mode. */
    fun currentMode(): Constants.WebAppMode = Constants.currentWebAppMode
}
