package wiring

import container.DependencyContainer

/** Builds a component from the dependencies in the container. */
fun interface InstanceFactory<T> {
    fun create(container: DependencyContainer): T
}
