package com.draneno.com

import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.os.Parcel
import com.draneno.com.ui.MainViewModel
import com.draneno.com.ui.UiState
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.model.UpdateAvailability
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainViewModelTest : AppTestBase() {
    private val bind = "com.farsitel.bazaar.service.UpdateCheckService.BIND"

    // The one-time cleanup runs for a stored version below 314 and not again at the current code.
    @Test fun oneTimeCleanup() {
        shadowOf(app).declareActionUnbindable(bind)
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
        val prefs = app.getSharedPreferences("app_version", 0)
        prefs.edit().putInt("versionCodeKey", 313).commit()
        val f = File(app.cacheDir, "old").apply { writeText("x") }
        MainViewModel(app)
        assertFalse(f.exists()); assertEquals(314, prefs.getInt("versionCodeKey", 0))
        f.parentFile!!.mkdirs(); f.writeText("x")
        MainViewModel(app); assertTrue(f.exists())
    }

    // The flavor's update check sets hasBazaarUpdate only when its stand-in answers an update.
    @Test fun updateCheck() {
        var status = 107L
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
        if (BuildConfig.FLAVOR == "cafeBazaar") {
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(bind).setPackage("com.farsitel.bazaar"),
                ComponentName("com.farsitel.bazaar", "UpdateCheckService"), object : Binder() {
                    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                        data.enforceInterface("com.farsitel.bazaar.IUpdateCheckService"); assertEquals("com.draneno.com", data.readString())
                        reply!!.writeNoException(); reply.writeLong(status); return true
                    }
                })
        } else assertEquals("googlePlay", BuildConfig.FLAVOR)
        fun check() = MainViewModel(app).run { checkForAppUpdate(); idle(); (updateLiveData.e as UiState).hasBazaarUpdate }
        assertFalse(check())
        status = 108; AppUpdateManager.updateAvailability = UpdateAvailability.UPDATE_AVAILABLE
        try { assertTrue(check()) } finally { AppUpdateManager.updateAvailability = UpdateAvailability.UPDATE_NOT_AVAILABLE }
    }
}
