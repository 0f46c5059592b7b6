/*
 * Carries one HTTP call's status, parsed body, raw error body and thrown error together.
 */
package net.jalvovia

data class HttpResponse(
    val status: Int,
    val body: Any?,
    val errorBody: String?,
    val error: Throwable?
)
