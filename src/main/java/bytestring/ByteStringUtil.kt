/*
 * Hex-digit helpers, plus a lookup of which segment of a segmented byte string holds a given byte
 * offset.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package bytestring

import okio.SegmentedByteString

@JvmField
val HEX_DIGITS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

fun Char.hexDigitValue(): Int {
    return when (this) {
        in '0'..'9' -> this - '0'
        in 'a'..'f' -> this - 'a' + 10
        in 'A'..'F' -> this - 'A' + 10
        else -> throw IllegalArgumentException("Unexpected hex digit: $this")
    }
}

internal fun SegmentedByteString.segmentIndex(pos: Int): Int {
    val directory = directory
    val segmentPos = pos + 1
    // The first segments.size directory entries are cumulative segment ends; with ends [3, 7], pos
    // 3 searches 4, misses, and inv() gives segment 1.
    val i = directory.binarySearch(segmentPos, 0, segments.size)
    return if (i < 0) i.inv() else i
}
