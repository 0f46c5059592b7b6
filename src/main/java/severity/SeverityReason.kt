/*
 * Pairs a value with a fall-through flag and a kind number. The companion factory maps a reason
 * name to a Severity and a flag, while the other constructors wrap a SequenceMatcher or a
 * descriptor list. matches defers to a wrapped SequenceMatcher and uses the flag as its answer
 * whenever no matcher is held or the matcher returns a result other than 0 or 1.
 */
package severity

import com.rudderstack.android.ruddermetricsreporterandroid.internal.error.Severity

class SeverityReason {
    /**
     * kind is mutable: the matcher constructor sets 0, the list constructor sets 4, and ofReason
     * always passes 3, so the 5 branch in toString applies only after kind has been reassigned.
     */
    var kind: Int
    val value: Any?
    val fallThrough: Boolean

    constructor(value: Any?, fallThrough: Boolean, kind: Int) {
        this.kind = kind
        this.value = value
        this.fallThrough = fallThrough
    }

    constructor(matcher: SequenceMatcher?, fallThrough: Boolean) {
        kind = 0
        value = matcher
        this.fallThrough = fallThrough
    }

    constructor(descriptors: List<*>, fallThrough: Boolean) {
        kind = 4
        value = descriptors
        this.fallThrough = fallThrough
    }

    fun fallsThrough(): Boolean {
        return fallThrough
    }

    /**
     * Throws on a null sequence, a negative index or an index past the end, though i may equal the
     * length. A matcher result of 0 gives true and 1 gives false; any other value, such as 2,
     * returns fallsThrough().
     */
    fun matches(sequence: CharSequence?, i: Int): Boolean {
        if (sequence == null || i < 0 || sequence.length - i < 0) {
            throw IllegalArgumentException()
        }
        val matcher = value as? SequenceMatcher
            ?: return fallsThrough()
        val result = matcher.match(sequence, i)
        if (result == 0) {
            return true
        } else if (result == 1) {
            return false
        }
        return fallsThrough()
    }

    override fun toString(): String {
        return when (kind) {
            5 -> {
                if (fallThrough) {
                    "FALL_THROUGH"
                } else {
                    value.toString()
                }
            }
            else -> super.toString()
        }
    }

    companion object {
        @JvmStatic
        fun ofReason(name: String, severity: Severity?, attributeValue: String?): SeverityReason {
            if (name.equals("strictMode") &&
                (attributeValue == null || attributeValue.isEmpty())
            ) {
                throw IllegalArgumentException("No reason supplied for strictmode")
            }
            if (!name.equals("strictMode") &&
                !name.equals("log") &&
                attributeValue != null &&
                attributeValue.isNotEmpty()
            ) {
                throw IllegalArgumentException("attributeValue should not be supplied")
            }
            return when(name) {
                "strictMode" -> {
                    // strictMode, unhandledException, anrError and unhandledPromiseRejection fix
                    // the severity and set the flag true. The two handled names fix WARNING with
                    // the flag false, and the three caller-driven names keep the given severity
                    // with the flag false.
                    SeverityReason(Severity.WARNING, true, 3)
                }
                "userCallbackSetSeverity" -> {
                    SeverityReason(severity, false, 3)
                }
                "userSpecifiedSeverity" -> {
                    SeverityReason(severity, false, 3)
                }
                "unhandledException" -> {
                    SeverityReason(Severity.ERROR, true, 3)
                }
                "handledException" -> {
                    SeverityReason(Severity.WARNING, false, 3)
                }
                "handledError" -> {
                    SeverityReason(Severity.WARNING, false, 3)
                }
                "log" -> {
                    SeverityReason(severity, false, 3)
                }

                "anrError" -> {
                    SeverityReason(Severity.ERROR, true, 3)
                }
                "unhandledPromiseRejection" -> {
                    SeverityReason(Severity.ERROR, true, 3)
                }
                else -> {
                    throw IllegalArgumentException("Invalid argument for severityReason: '$name'")
                }
            }
        }
    }
}
