/*
 * Wraps an Action as a Runnable, invoking it on each run.
 */
package webview

import callbacks.Action

class ActionRunnable (private val action: Action) : Runnable {
    override fun run() { action() }
}
