// Stand-in for AndroidX ActivityResultContract (what a launcher takes, I, and what its callback gets, O).
package androidx.activity.result.contract

abstract class ActivityResultContract<I, O>
