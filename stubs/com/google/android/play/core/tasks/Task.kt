// Stand-in for Play Core Task (an answer that is already known: listeners get it at once).
package com.google.android.play.core.tasks

class Task<T>(private val result: T) {
    fun addOnSuccessListener(listener: (T) -> Unit) = apply { listener(result) }
}
