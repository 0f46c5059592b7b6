package com.draneno.com

import android.os.Binder
import android.os.Parcel
import com.draneno.com.ui.MainViewModel
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.model.UpdateAvailability
import connection.BoundServiceConnection
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainViewModelTest : AppTestBase() {
    // The one-time cleanup runs for a stored version below 314 and not again at the current code.
    @Test fun oneTimeCleanup() {
        val prefs = app.getSharedPreferences("app_version", 0)
        prefs.edit().putInt("versionCodeKey", 313).commit()
        val f = File(app.cacheDir, "old").apply { writeText("x") }
        MainViewModel(app)
        assertFalse(f.exists()); assertEquals(314, prefs.getInt("versionCodeKey", 0))
        f.parentFile!!.mkdirs(); f.writeText("x")
        MainViewModel(app); assertTrue(f.exists())
    }

    // A web event reaches the page of the activity passed in, also after another activity was used.
    @Test fun dispatchWebEventToCurrentPage() {
        val vm = MainViewModel(app); val first = start(); val second = start()
        vm.dispatchWebEvent(first, first.wv, "e", "1"); vm.dispatchWebEvent(second, second.wv, "e", "2"); idle()
        assertEquals(ev("e", "2"), second.js)
    }

    // The flavor's update check tells the page hasBazaarUpdate only when its service answers an update
    // (Bazaar: above 107, and then it unbinds).
    @Test fun updateCheck() {
        var status = 107L
        val bazaar = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                data.enforceInterface("com.farsitel.bazaar.IUpdateCheckService"); assertEquals("com.draneno.com", data.readString())
                reply!!.writeNoException(); reply.writeLong(status); return true
            }
        }
        fun sent() = start(bazaar).run { idle(); js == ev("hasBazaarUpdate", "true") }
        assertFalse(sent())
        status = 108; AppUpdateManager.updateAvailability = UpdateAvailability.UPDATE_AVAILABLE
        try { assertTrue(sent()) } finally { AppUpdateManager.updateAvailability = UpdateAvailability.UPDATE_NOT_AVAILABLE }
        if (BuildConfig.FLAVOR == "cafeBazaar") assertNull(BoundServiceConnection.connection)
    }
}
