// Stand-in for Firebase CustomThreadFactory (the priority and StrictMode policy its threads run with).
package com.google.firebase.concurrent

import android.os.StrictMode

class CustomThreadFactory(@JvmField val c: Int, @JvmField val d: StrictMode.ThreadPolicy?)
