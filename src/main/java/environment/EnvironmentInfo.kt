package environment

import android.content.Context
import inject.Result
import java.util.concurrent.Executor

/**
 * What the heartbeat/environment header is built from: the app context, its installation id, the
 * [BlockingDispatcher] components, the user-agent source and the background executor.
 */
class EnvironmentInfo(
    val context: Context,
    val installationId: String,
    val dispatchers: Set<*>,
    val userAgent: Result,
    val executor: Executor
)
