package network

import callbacks.BiCallback
import com.rudderstack.android.ruddermetricsreporterandroid.internal.n_2

class NetworkStateListener(val manager: n_2) : BiCallback<Boolean, String, Unit> {
    override fun invoke(isNetworkAvailable: Boolean, networkState: String) {
        if (isNetworkAvailable) {
           try {
               // The compareAndSet lets only one caller start the work per false-to-true change,
               // and only while d is false.
               if (!manager.d.get() && manager.e.compareAndSet(
                       false,
                       true
                   )) {
                   // A delay of 0 starts it right away.
                   manager.a(0L, manager.f)
               }
           }catch (e: Exception){
               e.printStackTrace()
           }
        }
    }
}
