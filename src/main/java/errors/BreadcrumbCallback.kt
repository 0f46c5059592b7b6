package errors

import callbacks.BiCallback
import com.rudderstack.android.ruddermetricsreporterandroid.error.Breadcrumb
import com.rudderstack.android.ruddermetricsreporterandroid.error.BreadcrumbType
import com.rudderstack.android.ruddermetricsreporterandroid.internal.error.a_2
import com.rudderstack.android.ruddermetricsreporterandroid.internal.error.f_2
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

class BreadcrumbCallback(val owner: ErrorClient, val kind: Int) : BiCallback<Any?, Any?, Any?> {
    override fun invoke(from: Any?, to: Any?): Any? {

        when(kind){
            0->{
                val meta: HashMap<String, String?> = HashMap()
                meta["from"] = from as String?
                meta["to"] = to as String?
                val crumb = Breadcrumb(
                    "Orientation changed",
                    BreadcrumbType.STATE,
                    meta,
                    Date()
                )
                (owner.breadcrumbState as a_2).F0(crumb)


            }
            else->{

                // A null argument counts as false.
                val systemCrash: Boolean = java.lang.Boolean.TRUE.equals(from as Boolean?)
                val memoryTrim: f_2 = owner.memoryTrimState as f_2
                memoryTrim.k = systemCrash
                val trimLevel = to as Int?
                if (memoryTrim.l != trimLevel) {
                    memoryTrim.l = trimLevel
                    val crumb1 = Breadcrumb(
                        "Trim Memory",
                        BreadcrumbType.STATE,
                        Collections.singletonMap(
                            "trimLevel",
                            memoryTrim.F0()
                        ),
                        Date()
                    )
                    (owner.breadcrumbState as a_2).F0(crumb1)
                }
                // A copy-on-write list lets observers be iterated while others register.
                val observers = memoryTrim.j as CopyOnWriteArrayList<*>
                if (observers.isNotEmpty()) {
                    memoryTrim.F0()
                    // Each registered observer is told of the new memory-trim state.
                    for (observer in observers) {
                        (observer as f_2.Observer).onStateChange(memoryTrim)
                    }
                }

            }
        }

        return null
    }
}
