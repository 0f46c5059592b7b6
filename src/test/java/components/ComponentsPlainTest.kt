/*
 * Checks the context provider chain with plain JUnit: the provided ContextService exposes the
 * holder's context through both holder and access, and a null context fails at provide().
 */
package components

import android.content.ContextWrapper
import core.ContextHolder
import di.context.ContextProviderFactory
import di.context.ContextService
import org.junit.Assert.*
import org.junit.Test

// Plain JUnit: the sandbox loads kotlin.* stand-ins (n_2, c_2) apart from project classes.
class ComponentsPlainTest {
    @Test fun contextProviderChainAndNullContext() {
        val c = ContextWrapper(null)
        val s = ContextProviderFactory(ContextHolder(c)).provide() as ContextService
        assertSame(c, s.holder.context); assertSame(c, s.access.context)
        // A null context throws with the generated provider message.
        val e = assertThrows(NullPointerException::class.java) { ContextProviderFactory(ContextHolder(null)).provide() }
        assertEquals("Cannot return null from a non-@Nullable @Provides method", e.message)
    }
}
