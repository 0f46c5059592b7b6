package callback

/** Sends an event (its type and its data) to the web page. */
fun interface BridgeCallback {
    operator fun invoke(type: String, data: String)
}
