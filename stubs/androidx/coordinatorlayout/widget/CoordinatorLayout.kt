// Stand-in for AndroidX CoordinatorLayout (only the Behavior type its children's layout params hold).
package androidx.coordinatorlayout.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup

abstract class CoordinatorLayout(context: Context) : ViewGroup(context) {
    abstract class Behavior<V : View> {
        /** Called when the behavior is taken off a child's layout params. */
        open fun onDetached() {}
    }
}
