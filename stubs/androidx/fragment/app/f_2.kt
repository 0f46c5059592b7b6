// Stand-in for AndroidX fragment DefaultSpecialEffectsController.AnimationInfo (one animation effect).
package androidx.fragment.app

class f_2 {
    var completed = false

    /** Marks the animation's effect finished. */
    fun d() {
        completed = true
    }
}
