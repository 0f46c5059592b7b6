package service

import connection.BoundServiceConnection

/** Kind 1: the service went away, so the connection's client forgets its binder. */
class ServiceTask(val kind: Int, val connection: BoundServiceConnection) : Runnable {
    override fun run() {
        if (kind == 1) (connection.owner as ServiceClient).binder = null
    }
}
