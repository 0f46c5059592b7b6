/*
 * Plain JUnit tests pin down prefix selection on a byte buffer, hex digits, metadata version rules
 * and signatures, severity reasons, error matching, breadcrumb and network callbacks, menu
 * visibility ordering, erased-bound projection and kind-numbered factories. The tf and iae helpers
 * squeeze expected rows into strings and capture error messages.
 */
package utils

import bytestring.*
import com.rudderstack.android.ruddermetricsreporterandroid.internal.DefaultSyncer
import errors.*
import metadata.jvm.*
import okio.*
import okio.ByteString.Companion.encodeUtf8
import org.junit.Assert.*
import org.junit.Test
import severity.*
import signature.PackageSignatureChecker as P
import text.emoji.EmojiTextHelper as E
import java.util.*
import java.util.concurrent.*
import kotlin.reflect.jvm.internal.impl.descriptors.*
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.JavaTypeFlexibility as F
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.*
import kotlin.reflect.jvm.internal.impl.types.*

class UtilsTest {
  private fun eq(e: Any?, a: Any?) = assertEquals(e, a)
  // Keeps the first letter of each Boolean, so [true, false] becomes "tf".
  private fun tf(b: List<Boolean>) = b.joinToString("") { "$it".take(1) }
  private fun iae(f: () -> Unit) = assertThrows(IllegalArgumentException::class.java) { f() }.message

  @Test fun selectPrefix() { // match, longest seen, -1, -2
    fun o(vararg s: String) = Options.of(*s.map { it.encodeUtf8() }.toTypedArray())
    fun s(o: Options, vararg p: String, t: Boolean = false) = Buffer().also { b -> p.forEach { Buffer().writeUtf8(it).copyTo(b) } }.selectPrefix(o, t)
    val o = o("abcd", "abce", "x"); val p = o("abcd", "ab")
    // The flag says more bytes may follow. Against p, "abcz" gives 1, the longest option seen
    // ("ab"); with the flag, "abc" and even "ab" give -2 because "abcd" could still match, and an
    // empty buffer gives -2 instead of -1.
    eq(listOf(0, 1, -1, 1, -1, -1, -2, 1, -2, -2), listOf(s(o, "ab", "cd"), s(o, "a", "bce", t = true), s(o, "abz"),
      s(p, "ab", "cz"), s(p, "zz"), s(p), s(p, t = true), s(p, "a", "bc"), s(p, "a", "bc", t = true), s(p, "ab", t = true)))
  }

  @Test fun hexDigitValue() { // both cases, error
    // Digits map to 0..9 and both letter cases of a-f to 10..15; any other char throws.
    eq((0..15) + (10..15), "0123456789abcdefABCDEF".map { it.hexDigitValue() })
    "gG:`".forEach { eq("Unexpected hex digit: $it", iae { it.hexDigitValue() }) }
  }

  @Test fun metadataVersionAndSignatures() { // version rule; signatures
    fun v(vararg n: Int, s: Boolean = false) = JvmMetadataVersion(n, s)
    val l = v(1, 7)
    // Against 1.7: plain 1.9 passes but 1.10 fails, strict 1.9 fails while strict 1.8 and strict
    // 2.0 pass, and 1.0, 0.5 and 2.1 fail.
    eq("tftfffft", tf(listOf(v(1, 9), v(1, 9, s = true), v(1, 8, s = true), v(1, 10), v(1, 0), v(0, 5), v(2, 1), v(2, 0, s = true)).map { it.isCompatibleWith(l) }))
    eq("ttf", tf(listOf(v(2, 1), v(1, 12, s = true), v(1, 0)).map { it.isCompatibleWith(v(2, 1)) }))
    val f = FieldSignature("x", "I"); val m = MethodSignature("f", "(I)V")
    eq("x:I f(I)V", f.describe() + " " + m.describe())
    // Signatures compare by value, and a field never equals a method with the same name and
    // descriptor.
    eq("ttff", tf(listOf(f == FieldSignature("x", "I"), m == MethodSignature("f", "(I)V"), f == FieldSignature("x", "J"), f as Any == MethodSignature("x", "I"))))
  }

  @Test fun severityReason() { // ofReason, matches
    fun r(n: String, a: String? = null) = SeverityReason.ofReason(n, null, a).run { "$value $fallThrough" }
    eq("WARNING true,null false,ERROR true,WARNING false,null false",
      listOf(r("strictMode", "x"), r("userCallbackSetSeverity"), r("unhandledException"), r("handledError", ""), r("log", "x")).joinToString(","))
    // An unknown name, strictMode without a non-empty attribute, and anrError with one are all
    // rejected.
    eq("Invalid argument for severityReason: 'x'", iae { r("x") }); iae { r("strictMode") }; iae { r("strictMode", "") }; iae { r("anrError", "x") }
    val m = SequenceMatcher { s, i -> s.length - i }; val on = SeverityReason(m, true)
    // The matcher returns length minus index: with the flag on, 0 and 2 match and 1 does not; with
    // it off, 2 does not.
    eq("tftftf", tf(listOf(on.matches("ab", 2), on.matches("ab", 1), on.matches("ab", 0), SeverityReason(m, false).matches("ab", 0), SeverityReason(null as SequenceMatcher?, true).matches("", 0), SeverityReason(listOf(1), false).matches("a", 1))))
    // A null text or an index outside 0..length throws; index 2 on "ab" is allowed.
    listOf(null to 0, "ab" to -1, "ab" to 3).forEach { (s, i) -> iae { on.matches(s, i) } }
  }

  @Test fun errorMatcher() { // message, trace, cause
    val e = IllegalStateException("out", RuntimeException("root"))
    val q = object : Exception("o", RuntimeException("deep")) { override fun printStackTrace(s: java.io.PrintWriter) {} }
    // The pattern is found in the message, the stack trace (the test class name) or a cause's
    // message; q's cause matches though its trace prints nothing, and an empty list matches
    // nothing.
    eq("ttttff", tf(listOf(e to "out", RuntimeException() to "UtilsTest", e to "root", q to "deep", e to "zz", e to null).map { (t, p) -> ErrorMatcher.matchesInChain(t, listOfNotNull(p)) }))
  }

  @Test fun breadcrumbCallbacks() { // orientation; trim memory
    val c = ErrorClient(); val cs = c.breadcrumbState.store; val st = c.memoryTrimState; val tr = BreadcrumbCallback(c, 1)
    fun cr(i: Int) = cs[i].run { "$message $type $metadata" }
    assertNull(BreadcrumbCallback(c, 0).invoke("p", "l")); eq("Orientation changed STATE {from=p, to=l}", cr(0))
    tr.invoke(true, 80); assertTrue(st.isLowMemory); eq("Trim Memory STATE {trimLevel=Complete}", cr(1))
    // A null flag clears low memory and adds no breadcrumb.
    tr.invoke(null, 80); assertFalse(st.isLowMemory); eq(2, cs.size)
    val seen = mutableListOf<Int?>(); st.observers.add { seen += it.memoryTrimLevel }
    // The observer added late sees only 60, logged as Moderate, as 80 was logged as Complete.
    assertNull(tr.invoke(false, 60)); eq(listOf(60), seen); eq("{trimLevel=Moderate}", "${cs[2].metadata}")
  }

  @Test fun networkStateListener() { // one upload per false->true
    // Polls c every 2 ms and fails after 5 seconds.
    fun w(c: () -> Boolean) { val t = System.nanoTime(); while (!c()) { assertTrue(System.nanoTime() - t < 5e9); Thread.sleep(2) } }
    val g = CountDownLatch(1); val n = java.util.concurrent.atomic.AtomicInteger()
    val m = DefaultSyncer { n.incrementAndGet(); g.await() }; val l = network.NetworkStateListener(m)
    l.invoke(false, "no"); assertFalse(m.isSyncing.get())
    m.isShutDown.set(true); l.invoke(true, "w"); assertFalse(m.isSyncing.get()); m.isShutDown.set(false)
    // The latch holds the first upload open, so the second connect finds a sync running and starts
    // none.
    l.invoke(true, "w"); l.invoke(true, "w"); assertTrue(m.isSyncing.get()); w { n.get() == 1 }
    g.countDown(); w { !m.isSyncing.get() }; eq(1, n.get())
    l.invoke(true, "w"); w { n.get() == 2 }
  }

  class Item(n: String) : menu.MenuItemBase(n, false) {
    override val actionView = null; override val menuInflater get() = TODO(); override fun isShowing() = false; override val callback = null
    override val title = null; override val subtitle = null; override fun setTitle(t: CharSequence?) {}; override fun setTitle(r: Int) {}
    override fun setSubtitle(s: CharSequence?) {}; override fun setLogo(r: Int) {}; override fun setCustomView(v: android.view.View?) {}
    override fun setTitleOptionalHint(o: Boolean) {}; override fun invalidate() {}; override fun finish() {}
  }

  @Test fun menuItemBase() { // toString, compareVisibility
    val (a, b, c, d) = listOf(Item("a"), Item("b"), Item("c"), Item("d"))
    eq("a", "$a"); c.value = null; eq("null", "$c")
    OrderedVisibilities.ORDERED_VISIBILITIES.putAll(mapOf(a to 1, b to 4, c to 4))
    // Ranks are a 1, b 4, c 4: a to b gives 1 - 4 = -3, the same item 0, equal ranks on different
    // items or any unranked item null; finally clears the shared map.
    try { eq(listOf(0, -3, 3, null, null, null), listOf(d to d, a to b, b to a, b to c, a to d, d to a).map { (x, y) -> x.compareVisibility(y) }) } finally { OrderedVisibilities.ORDERED_VISIBILITIES.clear() }
  }

  @Test fun projectErasedBound() { // branches
    val bi = kotlin.reflect.jvm.internal.impl.builtins.DefaultBuiltIns(); val eraser = TypeParameterUpperBoundEraser(RawProjectionComputer(), TypeParameterErasureOptions(false, false))
    fun p(c: ClassDescriptor) = c.declaredTypeParameters[0]
    fun pr(p: TypeParameterDescriptor?, f: F, raw: Boolean, t: KotlinType = bi.anyType) =
      E.projectErasedBound(p, JavaTypeAttributes(TypeUsage.COMMON, f, raw, false, null, null), eraser, t).let { if (it.isStarProjection) "*" else "${it.type} ${it.projectionKind.name}" }
    // No parameter returns the given type invariant; Comparable's parameter as a lower bound gives
    // Nothing; Collection's as a raw upper bound keeps the given type with out variance; Array's,
    // inflexible and raw, gives a star.
    eq(listOf("Any INVARIANT", "Nothing INVARIANT", "Array<T> OUT_VARIANCE", "*"), listOf(pr(null, F.FLEXIBLE_LOWER_BOUND, true),
      pr(p(bi.comparable), F.FLEXIBLE_LOWER_BOUND, false), pr(p(bi.collection), F.FLEXIBLE_UPPER_BOUND, true, bi.array.defaultType), pr(p(bi.array), F.INFLEXIBLE, true)))
    assertThrows(NullPointerException::class.java) { pr(null, F.INFLEXIBLE, true) }
  }

  @Test fun factories() { // construct/get kinds
    eq(listOf(TreeSet::class, ConcurrentSkipListMap::class, com.google.gson.internal.LinkedTreeMap::class, LinkedHashSet::class, ConcurrentHashMap::class),
      listOf(E(7), E(8), E(1, "n", null), P(8), P(0)).map { it.construct()::class })
    // One number can mean different things per method: P(0) constructs a ConcurrentHashMap but
    // gets the shared default config.
    eq(0, (E(0).get() as state.StateHolder).value); assertSame(defaults.DefaultValue.INSTANCE, E(13).get()); assertSame(store.StoreConfig.DEFAULT_CONFIG, P(0).get())
  }
}
