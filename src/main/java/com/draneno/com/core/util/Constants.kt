package com.draneno.com.core.util

object Constants {
    /** Which web app the build shows: production, next, dev or a local one. */
    enum class WebAppMode { PROD, NEXT, DEV, LOCAL }

    val currentWebAppMode by lazy { WebAppMode.PROD }
}
