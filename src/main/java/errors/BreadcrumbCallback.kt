/*
 * Two-argument callback that records device-state changes for an error client, chosen by kind.
 * Kind 0 logs an orientation change as a state breadcrumb holding the from and to values. Any
 * other kind updates the client's memory-trim state and adds a breadcrumb only when the trim level
 * changes. It then notifies each observer. It always returns null.
 */
package errors

import callbacks.BiCallback
import com.rudderstack.android.ruddermetricsreporterandroid.error.Breadcrumb
import com.rudderstack.android.ruddermetricsreporterandroid.error.BreadcrumbType
import com.rudderstack.android.ruddermetricsreporterandroid.internal.error.MemoryTrimState
import java.util.Collections
import java.util.Date
import java.util.HashMap

class BreadcrumbCallback(val owner: ErrorClient, val kind: Int) : BiCallback<Any?, Any?, Any?> {
    override fun invoke(from: Any?, to: Any?): Any? {

        when(kind){
            0->{
                // The values may be null when the orientation is unknown on either side.
                val meta: HashMap<String, String?> = HashMap()
                meta["from"] = from as String?
                meta["to"] = to as String?
                val crumb = Breadcrumb(
                    "Orientation changed",
                    BreadcrumbType.STATE,
                    meta,
                    Date()
                )
                owner.breadcrumbState.add(crumb)


            }
            else->{

                // Boolean.TRUE.equals makes a null flag count as not low memory.
                val isLowMemory: Boolean = java.lang.Boolean.TRUE.equals(from as Boolean?)
                val memoryTrim: MemoryTrimState = owner.memoryTrimState
                memoryTrim.isLowMemory = isLowMemory
                // The comparison is Int? equality, so null to null adds no breadcrumb, while null
                // to a level adds one.
                val trimLevel = to as Int?
                if (memoryTrim.memoryTrimLevel != trimLevel) {
                    memoryTrim.memoryTrimLevel = trimLevel
                    val crumb = Breadcrumb(
                        "Trim Memory",
                        BreadcrumbType.STATE,
                        Collections.singletonMap(
                            "trimLevel",
                            memoryTrim.trimLevelDescription()
                        ),
                        Date()
                    )
                    owner.breadcrumbState.add(crumb)
                }
                val observers = memoryTrim.observers
                // Observers are notified on every call, not only when the level changes, since the
                // low-memory flag set above may differ.
                if (observers.isNotEmpty()) {
                    // Each registered observer is told of the new memory-trim state.
                    for (observer in observers) {
                        observer.onStateChange(memoryTrim)
                    }
                }

            }
        }

        return null
    }
}
