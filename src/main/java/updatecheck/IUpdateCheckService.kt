package updatecheck

import android.os.IInterface

/** Bazaar's update-check service ("com.farsitel.bazaar.IUpdateCheckService"). */
interface IUpdateCheckService : IInterface
