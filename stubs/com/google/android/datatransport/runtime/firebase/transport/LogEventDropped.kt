// Stand-in for datatransport's LogEventDropped (how many events of a log source were dropped, and why).
package com.google.android.datatransport.runtime.firebase.transport

class LogEventDropped(val eventsDroppedCount: Long, val reason: Reason) {
    /** Stored by ordinal. */
    enum class Reason {
        REASON_UNKNOWN, MESSAGE_TOO_OLD, CACHE_FULL, PAYLOAD_TOO_BIG, MAX_RETRIES_REACHED, INVALID_PAYLOD, SERVER_ERROR
    }
}
