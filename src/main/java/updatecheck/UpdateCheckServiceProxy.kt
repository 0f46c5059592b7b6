package updatecheck

import android.os.IBinder

/** Calls a remote update-check service through its binder [remote]. */
class UpdateCheckServiceProxy : IUpdateCheckService {
    lateinit var remote: IBinder

    override fun asBinder(): IBinder = remote
}
