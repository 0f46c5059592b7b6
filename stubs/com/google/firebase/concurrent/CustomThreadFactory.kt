// Stand-in for Firebase CustomThreadFactory (the priority and StrictMode policy its threads run with).
package com.google.firebase.concurrent

import android.os.StrictMode

class CustomThreadFactory(@JvmField val priority: Int, @JvmField val strictModePolicy: StrictMode.ThreadPolicy?)
