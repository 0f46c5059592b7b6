package priority

/** How urgently a transport context's events are sent; stored as its ordinal. */
enum class Priority { DEFAULT, VERY_LOW, HIGHEST }
