// Stand-in for AndroidX ViewModel (a screen's state; its owner calls clear() when done, which runs onCleared).
package androidx.lifecycle

abstract class ViewModel {
    protected open fun onCleared() {}

    fun clear() = onCleared()
}
