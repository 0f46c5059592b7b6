package errors

import com.rudderstack.android.ruddermetricsreporterandroid.internal.error.a_2
import com.rudderstack.android.ruddermetricsreporterandroid.internal.error.f_2

/** The error-reporting client: owns the breadcrumb store and the memory-trim state. */
class ErrorClient(val breadcrumbState: a_2 = a_2(), val memoryTrimState: f_2 = f_2())
