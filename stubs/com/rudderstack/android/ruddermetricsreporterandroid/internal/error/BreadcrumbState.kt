// Stand-in for RudderStack's breadcrumb store (keeps the added breadcrumbs in order).
package com.rudderstack.android.ruddermetricsreporterandroid.internal.error

import com.rudderstack.android.ruddermetricsreporterandroid.error.Breadcrumb
import java.util.concurrent.CopyOnWriteArrayList

class BreadcrumbState {
    @JvmField
    val store = CopyOnWriteArrayList<Breadcrumb>()

    fun add(crumb: Breadcrumb): Boolean = store.add(crumb)
}
