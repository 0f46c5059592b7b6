package messaging

import android.content.DialogInterface

/** Holds the cancel callback that runs once the watched task completes. */
class ControllerHolder(val callback: DialogInterface.OnCancelListener)
