package messaging

import java.util.concurrent.Callable

/** Fetches a token by a blocking request, which may throw. */
class TokenFetcher(private val request: Callable<*>) {
    fun fetch(): Any? = request.call()
}
