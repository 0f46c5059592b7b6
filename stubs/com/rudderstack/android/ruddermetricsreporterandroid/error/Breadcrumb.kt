// Stand-in for RudderStack's Breadcrumb (a message, type, metadata and time).
package com.rudderstack.android.ruddermetricsreporterandroid.error

import java.util.Date

class Breadcrumb(
    val message: String,
    val type: BreadcrumbType,
    val metadata: Map<String, Any?>?,
    val timestamp: Date,
)
