package bridge

/** A command that the web page calls by its [type]; [execute] takes the page's data and gives the answer. */
interface BridgeCommand {
    val type: String
    fun execute(data: Any?): Any?
}
