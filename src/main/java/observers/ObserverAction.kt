package observers

/** One action on a target for an observer. */
fun interface ObserverAction {
    fun perform(target: ObserverTarget, observer: Observer)
}
