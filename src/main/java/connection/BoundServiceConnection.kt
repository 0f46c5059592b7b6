/*
 * Service connection whose behaviour depends on kind. Kind 0 queries a bound update-check binder
 * with one raw transaction. When the returned code passes a threshold, it updates the main view
 * model's update state and unbinds the shared connection. Any other kind treats owner as a
 * ServiceClient and posts connect and disconnect work onto its handler. The companion field holds
 * the single connection that kind 0 unbinds, shared by all instances.
 */
package connection

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Parcel
import androidx.lifecycle.MutableLiveData
import com.draneno.com.ui.MainViewModel
import com.draneno.com.ui.UiState
import holder.ViewModelHolder
import service.ServiceClient
import service.ServiceConnectedTask
import service.ServiceTask
import updatecheck.IUpdateCheckService
import updatecheck.UpdateCheckServiceProxy

class BoundServiceConnection constructor(val kind: Int, val owner: Any) : ServiceConnection {
    companion object {
        @JvmField
        var connection:ServiceConnection? = null
    }
    override fun onServiceConnected(name: ComponentName, service: IBinder) {

        when(kind){
            0->{
                try {
                    // A binder in the same process returns its own interface. Otherwise a proxy is
                    // created and given the remote binder, so the transaction below crosses
                    // processes.
                    val local = service.queryLocalInterface("com.farsitel.bazaar.IUpdateCheckService")
                    val stub: IUpdateCheckService
                    if (local != null && local is IUpdateCheckService) {
                        stub = local
                    } else {
                        val created = UpdateCheckServiceProxy()
                        stub = created
                        created.remote = service
                    }
                    val proxy = stub as UpdateCheckServiceProxy
                    val data = Parcel.obtain()
                    val reply = Parcel.obtain()
                    // The parcels are recycled in finally whether the transaction succeeds or
                    // throws. readException rethrows a remote failure before the long is read.
                    val statusCode = try {
                        data.writeInterfaceToken("com.farsitel.bazaar.IUpdateCheckService")
                        data.writeString("com.draneno.com")
                        // Transaction code 1 with flags 0 is a blocking call that waits for the
                        // reply.
                        proxy.remote.transact(1, data, reply, 0)
                        reply.readException()
                        reply.readLong()
                    } finally {
                        reply.recycle()
                        data.recycle()
                    }
                    if (statusCode > 107) {
                        val viewModel = (owner as ViewModelHolder).viewModel as MainViewModel
                        val liveData = viewModel.updateLiveData
                        // mData is read directly, so NOT_SET is mapped to null before the cast. A
                        // null state stays null and is set back as null.
                        val value = liveData.mData
                        val current = (if (value === MutableLiveData.NOT_SET) null else value) as UiState?
                        liveData.setValue(
                            current?.let { UiState.copy(it, true, false, 8) }

                        )
                        val context: Context = viewModel.application
                        // unbindService throws IllegalArgumentException for a connection that is
                        // not registered. That is logged and ignored here.
                        try {
                           val connection = connection
                            if (connection != null) {
                                context.unbindService(connection)
                                // Clearing the shared field keeps a later pass from unbinding the
                                // same connection again.
                                Companion.connection = null
                            }
                        } catch (e: IllegalArgumentException) {
                            e.printStackTrace()
                        }
                    }
                }catch (e:Exception){
                    // Any failure in the query, cast or state update is only logged, and nothing
                    // is unbound.
                    e.printStackTrace()

                }

            }
            else->{
                val client = owner as ServiceClient
                client.logger.debug("ServiceConnectionImpl.onServiceConnected(%s)", name)
                // Connect handling is deferred to the client's handler as a task carrying this
                // connection and the binder.
                val task = ServiceConnectedTask(this, service)
                client.handler().post(task)

            }
        }

    }

    override fun onServiceDisconnected(name: ComponentName) {
        when(kind){
            // Kind 0 takes no action on disconnection.
            0->{

            }
            else->{
                val client = owner as ServiceClient
                client.logger.debug("ServiceConnectionImpl.onServiceDisconnected(%s)", name)
                // Disconnection is likewise deferred to the client's handler, as a ServiceTask
                // with kind 1 and this connection.
                val task =  ServiceTask(1, this)
                client.handler().post(task)

            }
        }

    }
}
