package observers

/** Something observers attach to, which can be started and stopped. */
interface ObserverTarget {
    fun attach(observer: Observer)
    fun detach(observer: Observer)
    fun update(observer: Observer)
    fun start()
    fun stop()
}
