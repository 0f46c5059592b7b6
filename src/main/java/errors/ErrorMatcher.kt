package errors

import java.io.PrintWriter
import java.io.StringWriter

object ErrorMatcher {

    /**
     * Checks both the exception's message and its full stack trace against the provided patterns,
     * then walks through any nested cause chain.
     */
     @JvmStatic
     fun matchesInChain(
        e: Throwable,
        patterns: List<String>
    ): Boolean {
        // helper to check a single throwable
        fun matchSingle(t: Throwable): Boolean {
            // 1) message match
            if (patterns.isNotEmpty()) {
                // A null message skips straight to the stack trace check.
                t.message?.let { msg ->
                    if (patterns.any { msg.contains(it) }) return true
                }
            }
            // 2) stack‑trace match for all patterns
            if (patterns.isNotEmpty()) {
                // build the stack trace string once
                val sw = StringWriter().also {
                    // The trace printed here already includes nested causes, so the recursion
                    // below rechecks parts already covered.
                    val pw = PrintWriter(it)
                    t.printStackTrace(pw)
                    pw.flush()
                }
                val trace = sw.toString()
                if (patterns.any { trace.contains(it) }) return true
            }
            return false
        }

        // check this exception
        if (matchSingle(e)) return true

        // recurse into causes
        val cause = e.cause
        // Recursion depth grows with the cause chain; a cyclic chain would not terminate.
        return cause != null && matchesInChain(cause, patterns)
    }
}
