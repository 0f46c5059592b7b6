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
    val head: Segment = this.head ?: return if (selectTruncated) -2 else -1
    var s: Segment? = head

    // Index of the longest option fully matched so far; returned when a later byte mismatches.
    var prefixIndex = -1

    var pos = head.pos
    var limit = head.limit
    var data = head.data

    val trie = options.trie
    var triePos = 0

    navigateTrie@ while (true) {
        // Each trie node starts with a child count (negative for a scan of that many bytes) and
        // the option index ending here, or -1.
        val scanOrSelect = trie[triePos++]
        val possiblePrefixIndex = trie[triePos++]
        if (possiblePrefixIndex != -1) {
            prefixIndex = possiblePrefixIndex
        }
        // The buffer ended exactly at a node boundary, so only the score just read is final.
        if (s == null) {
            break@navigateTrie
        }

        var nextStep = 0
        if (scanOrSelect < 0) {
            // Scan node: every following byte has to match in order.
            val trieLimit = triePos + scanOrSelect * -1
            while (true) {
                val b = data[pos++].toInt() and 0xff
                if (b != trie[triePos++]) {
                    return prefixIndex
                }
                val scanComplete = triePos == trieLimit
                // Crossing to the next segment; the ring of segments wraps back to the first one,
                // which marks the end of the data.
                if (pos == limit) {
                    s = s!!.next!!
                    pos = s.pos
                    limit = s.limit
                    data = s.data
                    if (s === head) {
                        // Data ran out in the middle of a scan, so the result depends on bytes not
                        // yet buffered.
                        if (!scanComplete) {
                            break@navigateTrie
                        }
                        s = null
                    }
                }
                if (scanComplete) {
                    // After a scan's bytes comes one slot: an option index if non-negative,
                    // otherwise a negated offset of the next node.
                    nextStep = trie[triePos]
                    break
                }
            }
        } else {
            // Select node: one byte chooses among the listed alternatives.
            val b = data[pos++].toInt() and 0xff
            val selectLimit = triePos + scanOrSelect
            while (true) {
                if (triePos == selectLimit) {
                    return prefixIndex
                }
                if (b == trie[triePos]) {
                    // Results sit scanOrSelect slots after the byte list, aligned with the byte that
                    // matched.
                    nextStep = trie[triePos + scanOrSelect]
                    if (pos == limit) {
                        s = s!!.next!!
                        pos = s.pos
                        limit = s.limit
                        data = s.data
                        if (s === head) {
                            s = null
                        }
                    }
                    break
                }
                triePos++
            }
        }

        // A non-negative nextStep is a complete option; a negative one is the next node's
        // position.
        if (nextStep >= 0) {
            return nextStep
        }

        triePos = nextStep * -1
    }

    // Reached only when the buffer ran out before the trie decided, so a longer option may still
    // match.
    return if (selectTruncated) -2 else prefixIndex
}
