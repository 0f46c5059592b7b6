package network

import callbacks.BiCallback
import com.rudderstack.android.ruddermetricsreporterandroid.internal.DefaultSyncer

class NetworkStateListener(val manager: DefaultSyncer) : BiCallback<Boolean, String, Unit> {
    override fun invoke(isNetworkAvailable: Boolean, networkState: String) {
        if (isNetworkAvailable) {
           try {
               // The compareAndSet lets only one caller start the work per false-to-true change,
               // and only while the syncer is not shut down.
               if (!manager.isShutDown.get() && manager.isSyncing.compareAndSet(
                       false,
                       true
                   )) {
                   // A delay of 0 starts it right away.
                   manager.scheduleUpload(0L, manager.upload)
               }
           }catch (e: Exception){
               e.printStackTrace()
           }
        }
    }
}
