package service

import android.os.IBinder
import connection.BoundServiceConnection

/** Hands the connected [service] binder to the connection's client. */
class ServiceConnectedTask(val connection: BoundServiceConnection, val service: IBinder) : Runnable {
    override fun run() {
        (connection.owner as ServiceClient).binder = service
    }
}
