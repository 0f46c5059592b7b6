// Stand-in for RudderStack's BreadcrumbType.
package com.rudderstack.android.ruddermetricsreporterandroid.error

enum class BreadcrumbType { STATE }
