// Stand-in for RudderStack's error Severity.
package com.rudderstack.android.ruddermetricsreporterandroid.internal.error

enum class Severity { ERROR, WARNING }
