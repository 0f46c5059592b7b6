// Stand-in for RudderStack's memory-trim state (low-memory flag, trim level and its observers).
package com.rudderstack.android.ruddermetricsreporterandroid.internal.error

import java.util.concurrent.CopyOnWriteArrayList

class MemoryTrimState {
    /** Low memory. */
    @JvmField
    var isLowMemory = false

    /** The last trim level, null before any. */
    @JvmField
    var memoryTrimLevel: Int? = null

    @JvmField
    val observers = CopyOnWriteArrayList<Observer>()

    /** Told of each new memory-trim state. */
    fun interface Observer {
        fun onStateChange(state: MemoryTrimState)
    }

    /** Describes the trim level (ComponentCallbacks2 levels). */
    fun trimLevelDescription(): String = when (val level = memoryTrimLevel) {
        null -> "None"
        80 -> "Complete"
        60 -> "Moderate"
        40 -> "Background"
        20 -> "UI hidden"
        15 -> "Running critical"
        10 -> "Running low"
        5 -> "Running moderate"
        else -> "Unknown ($level)"
    }
}
