/*
 * Supplies context-related objects through a small chain of instance sources, and the integer kind
 * picks the behaviour. Kind 0 reads the Context held by a ContextModule and wraps it in
 * ContextAccess. Any other kind asks its inner source and returns the result as a ContextService.
 * The holder constructor builds that chain itself: a ContextModule, sources derived from it, a
 * WiringFactory joining them, and a kind-1 wrapper stored as source, while this object takes kind
 * 2.
 */
package di.context

import android.content.Context

import core.ContextHolder

import inject.InstanceSource
import inject.InstanceSources

import kotlin.jvm.internal.InstanceFactory
import kotlin.reflect.jvm.internal.ProvideContextHolderFactory

import wiring.WiringFactory

class ContextProviderFactory : InstanceSource {
    @JvmField
    val kind: Int

    @JvmField
    val source: InstanceSource?

    constructor(source: InstanceSource?, kind: Int) {
        this.kind = kind
        this.source = source
    }

    constructor(holder: ContextHolder?) {
        kind = 2
        val contextModule = ContextModule(holder)
        val moduleSource = InstanceSources.single(InstanceFactory(contextModule))
        val linkedSource = InstanceSources.single(ProvideContextHolderFactory(contextModule, moduleSource))
        // This kind-0 factory is built around the ContextModule itself, so provide() can cast its
        // source back to ContextModule.
        val accessSource = InstanceSources.single(ContextProviderFactory(contextModule, 0))
        val combinedSource = InstanceSources.single(WiringFactory(21, linkedSource, accessSource, contextModule))
        source = InstanceSources.single(ContextProviderFactory(combinedSource, 1))
    }

    override fun provide(): Any {
        when (kind) {
            0 -> {
                val context: Context = (source as ContextModule).holder.context
                    ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
                return ContextAccess(context)
            }
            else -> {
                // Neither branch ever returns null: a missing Context or service throws
                // NullPointerException instead.
                val service = source!!.provide() as ContextService?
                    ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
                return service
            }
        }
    }
}
