package severity

/** Decides from index i of a text: 0 matched, 1 not matched, anything else undecided. */
fun interface SequenceMatcher {
    fun match(sequence: CharSequence, i: Int): Int
}
