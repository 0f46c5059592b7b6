// Stand-in for AndroidX fragment DefaultSpecialEffectsController.AnimationInfo (one animation effect).
package androidx.fragment.app

class AnimationInfo {
    var completed = false

    /** Marks the animation's effect finished. */
    fun completeSpecialEffect() {
        completed = true
    }
}
