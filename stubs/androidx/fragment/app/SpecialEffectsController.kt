// Stand-in for AndroidX fragment SpecialEffectsController (runs the effects of one container view group).
package androidx.fragment.app

import android.view.ViewGroup

class SpecialEffectsController(val container: ViewGroup)
