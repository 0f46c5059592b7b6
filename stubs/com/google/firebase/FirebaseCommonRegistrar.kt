// Stand-in for Firebase FirebaseCommonRegistrar (makes a value safe as a user-agent entry).
package com.google.firebase

object FirebaseCommonRegistrar {
    /** Spaces and slashes separate user-agent entries, so they become underscores. */
    fun safeValue(value: String): String = value.replace(' ', '_').replace('/', '_')
}
