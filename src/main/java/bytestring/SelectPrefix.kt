@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package bytestring

import okio.Options
import okio.Segment
import okio.Buffer as SegmentedBuffer

/**
 * Walks the trie of [options] over the bytes of this buffer and returns the index of the matched option.
 * When the walk stops on a mismatch, the index of the longest option seen so far is returned (-1 if none).
 * When the buffer runs out before the walk is decided, -2 is returned if [selectTruncated] is set.
 */
fun SegmentedBuffer.selectPrefix(
    options: Options,
    selectTruncated: Boolean,
): Int {
    // With no segments nothing can be read, so the walk counts as truncated or unmatched at once.
    val stackSentinel: Segment = head ?: return if (selectTruncated) -2 else -1
    var s: Segment? = stackSentinel

    // Index of the longest option fully matched so far; returned when a later byte mismatches.
    var byteScore = -1

    var pos = stackSentinel.pos
    var limit = stackSentinel.limit
    var data = stackSentinel.data

    val trie = options.trie
    var trieCursor = 0

    navigateTrie@ while (true) {
        // Each trie node starts with a child count (negative for a scan of that many bytes) and
        // the option index ending here, or -1.
        val childScore = trie[trieCursor++]
        val possibleScore = trie[trieCursor++]
        if (possibleScore != -1) {
            byteScore = possibleScore
        }
        // The buffer ended exactly at a node boundary, so only the score just read is final.
        if (s == null) {
            break@navigateTrie
        }

        var candidate = 0
        if (childScore < 0) {
            // Scan node: every following byte has to match in order.
            val trieLimit = trieCursor + childScore * -1
            while (true) {
                val b = data[pos++].toInt() and 0xff
                if (b != trie[trieCursor++]) {
                    return byteScore
                }
                val skip = trieCursor == trieLimit
                // Crossing to the next segment; the ring of segments wraps back to the first one,
                // which marks the end of the data.
                if (pos == limit) {
                    s = s!!.next!!
                    pos = s.pos
                    limit = s.limit
                    data = s.data
                    if (s === stackSentinel) {
                        // Data ran out in the middle of a scan, so the result depends on bytes not
                        // yet buffered.
                        if (!skip) {
                            break@navigateTrie
                        }
                        s = null
                    }
                }
                if (skip) {
                    // After a scan's bytes comes one slot: an option index if non-negative,
                    // otherwise a negated offset of the next node.
                    candidate = trie[trieCursor]
                    break
                }
            }
        } else {
            // Select node: one byte chooses among the listed alternatives.
            val b = data[pos++].toInt() and 0xff
            val selectLimit = trieCursor + childScore
            while (true) {
                if (trieCursor == selectLimit) {
                    return byteScore
                }
                if (b == trie[trieCursor]) {
                    // Results sit childScore slots after the byte list, aligned with the byte that
                    // matched.
                    candidate = trie[trieCursor + childScore]
                    if (pos == limit) {
                        s = s!!.next!!
                        pos = s.pos
                        limit = s.limit
                        data = s.data
                        if (s === stackSentinel) {
                            s = null
                        }
                    }
                    break
                }
                trieCursor++
            }
        }

        // A non-negative candidate is a complete option; a negative one is the next node's
        // position.
        if (candidate >= 0) {
            return candidate
        }

        trieCursor = candidate * -1
    }

    // Reached only when the buffer ran out before the trie decided, so a longer option may still
    // match.
    return if (selectTruncated) -2 else byteScore
}
