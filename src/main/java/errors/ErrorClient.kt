package errors

import com.rudderstack.android.ruddermetricsreporterandroid.internal.error.BreadcrumbState
import com.rudderstack.android.ruddermetricsreporterandroid.internal.error.MemoryTrimState

/** The error-reporting client: owns the breadcrumb store and the memory-trim state. */
class ErrorClient(val breadcrumbState: BreadcrumbState = BreadcrumbState(), val memoryTrimState: MemoryTrimState = MemoryTrimState())
