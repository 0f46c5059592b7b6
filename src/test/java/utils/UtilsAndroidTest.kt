/*
 * Robolectric tests check a package-signature test, a preference-backed sign-in store, emoji-aware
 * deletion and a snackbar message handler, each comparing a whole row of results in one assertion.
 * Tests that change shared objects reset or restore them.
 */
package utils

import android.content.pm.*
import android.graphics.*
import android.os.*
import android.text.*
import android.view.*
import android.view.inputmethod.InputConnection
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import signature.*
import signature.PackageSignatureChecker.Companion as C
import signin.store.SignInStore
import ui.snackbar.*
import text.emoji.EmojiTextHelper as E

@RunWith(RobolectricTestRunner::class)
class UtilsAndroidTest {
  private val app = RuntimeEnvironment.getApplication()
  private fun eq(e: Any?, a: Any?) = assertEquals(e, a)

  @Test fun trustedPackage() { // signature match, trusted package
    fun pkg(n: String, f: Int, vararg c: String) = PackageInfo().apply {
      // No certificate strings leave signatures null, not an empty array.
      packageName = n; applicationInfo = ApplicationInfo().also { it.flags = f }; signatures = c.map { Signature(it.toByteArray()) }.toTypedArray().takeIf { c.isNotEmpty() }
    }
    val (k, b) = listOf("A", "B").map { SignatureHash(it.toByteArray()) }; val a = pkg("x", 0, "A")
    // matchesSignature returns the hash that fits, k for certificate "A", or null when none fits
    // or the package is unsigned.
    eq(listOf(k, null, null), listOf(C.matchesSignature(a, b, k), C.matchesSignature(pkg("x", 0), k), C.matchesSignature(a, b)))
    assertFalse(C.isTrustedPackage(null))
    val sv = KnownSignatures.all[0]; KnownSignatures.all[0] = k
    try {
      // Only exactly one known certificate passes; a foreign one, none, or the known one listed
      // twice all fail.
      eq("true false false false", listOf(pkg("x", 0, "A"), pkg("x", 0, "B"), pkg("x", 0), pkg("x", 0, "A", "A")).map { C.isTrustedPackage(it) }.joinToString(" "))
    } finally { KnownSignatures.all[0] = sv }
  }

  @Test fun signInStore() { // singleton, getValue
    SignInStore.instance = null
    app.getSharedPreferences("com.google.android.gms.signin", 0).edit().putString("k", "v").commit()
    val s = SignInStore.getInstance(ContextThemeWrapper(app, 0))
    // One instance serves both contexts, yet a null context still throws after it exists.
    assertSame(s, SignInStore.getInstance(app)); eq("v", s.getValue("k")); assertNull(s.getValue("no"))
    assertThrows(NullPointerException::class.java) { SignInStore.getInstance(null) }
  }

  class Emo : androidx.emoji2.text.EmojiSpan() {
    override fun getSize(p: Paint, t: CharSequence?, s: Int, e: Int, f: Paint.FontMetricsInt?) = 0
    override fun draw(c: Canvas, t: CharSequence?, s: Int, e: Int, x: Float, o: Int, y: Int, b: Int, p: Paint) {}
  }

  @Test fun emojiDelete() { // emoji-aware delete, linePath
    val cs = mutableListOf<String>(); val t = "a😀bc"; val u = "ab😀cd"
    val ic = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(InputConnection::class.java)) { _, m, _ -> cs += m.name; true } as InputConnection
    // del marks [st, st+2) as an emoji, selects sel..c and returns the result followed by the text
    // left.
    fun del(s: String, c: Int, st: Int, b: Int, a: Int, cp: Boolean, sel: Int = c) = SpannableStringBuilder(s).let {
      it.setSpan(Emo(), st, st + 2, 0); Selection.setSelection(it, sel, c); "${E.deleteSurroundingText(ic, it, b, a, cp)} $it"
    }
    // E.g. with the cursor at 3, one char back reaches the emoji at 1..3, so both surrogates go,
    // leaving "abc". With cp true, lengths count code points: four back from 6 in u reach the span
    // over "ab" and clear everything. In these rows a range touching no span, a cursor inside a
    // surrogate pair or a non-empty selection gives false.
    eq(listOf("true abc", "false $u", "true ", "false $t", "true a") + List(3) { "false $t" }, listOf(del(t, 3, 1, 1, 0, false), del(u, 6, 0, 4, 0, false),
      del(u, 6, 0, 4, 0, true), del(t, 1, 3, 0, 2, false), del(t, 1, 3, 0, 2, true), del(t, 2, 1, 1, 0, true), del(t, 2, 1, 0, 1, true), del(t, 3, 1, 1, 0, false, 0)))
    // One batch-edit pair for each true case; the false cases never touch the connection.
    eq(List(3) { listOf("beginBatchEdit", "endBatchEdit") }.flatten(), cs)
    val r = RectF(); E.linePath(1f, 2f, 5f, 8f).computeBounds(r, true); eq(RectF(1f, 2f, 5f, 8f), r)
  }

  private val parent = android.widget.FrameLayout(app)
  private fun send(r: SnackbarRecord?, what: Int) = SnackbarHandlerCallback().handleMessage(Message.obtain(null, what, 2, 0, r))

  @Test fun snackbarShow() { // show: attach once, behavior, pendingShow
    val r = SnackbarRecord(parent).apply { transientBar = "m" }; var detached = false
    val lp = coordinator.CoordinatorParams(-1, -2).apply { behavior = object : androidx.coordinatorlayout.widget.CoordinatorLayout.Behavior<View>() { override fun onDetached() { detached = true } } }
    r.view.layoutParams = lp
    // A first show on a view not yet laid out attaches it, swaps in the bar behavior anchored at
    // the bottom (80 is Gravity.BOTTOM), keeps it invisible and sets pendingShow.
    assertTrue(send(r, 0)); val b = lp.behavior as com.google.android.material.snackbar.BaseTransientBottomBar.Behavior
    eq(listOf(parent, "m", r, true, true, 80, true, View.INVISIBLE, false), listOf(r.view.parent, b.delegate.managerCallback, (b.listener as kotlin.jvm.internal.InstanceFactory).provide(),
      detached, lp.behaviorSet, lp.edgeGravity, r.pendingShow, r.view.visibility, r.view.addingToParent))
    r.view.layout(0, 0, 9, 9); r.view.visibility = View.INVISIBLE
    // Once laid out, showing again reveals the view without adding it twice; message 2 is not
    // handled.
    assertTrue(send(r, 0)); eq(listOf(1, View.VISIBLE, false), listOf(parent.childCount, r.view.visibility, r.pendingShow)); assertFalse(send(r, 2))
  }

  @Test fun snackbarHide() { // hide: at once or animated
    fun rec(m: Int, v: Int = View.VISIBLE) = SnackbarRecord(parent).apply { view.animationMode = m; parent.addView(view); view.layout(0, 0, 9, 40); view.visibility = v }
    val on = rec(0); val am = shadowOf(on.accessibilityManager); am.setEnabledAccessibilityServiceList(listOf(android.accessibilityservice.AccessibilityServiceInfo()))
    // With an accessibility service on, or with no manager, hide removes the view at once.
    assertTrue(send(on, 1) && send(rec(0, View.INVISIBLE).apply { accessibilityManager = null }, 1)); eq(0, parent.childCount)
    am.setEnabledAccessibilityServiceList(listOf())
    val s = rec(0).apply { (view.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 10 }; val f = rec(1)
    assertTrue(send(s, 1) && send(f, 1)); eq(2, parent.childCount)
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
    // Animated hides: mode 0 slides down by height plus bottom margin, 40 + 10 = 50; mode 1 fades
    // to alpha 0.
    eq(listOf(0, 50f, 0f), listOf(parent.childCount, s.view.translationY, f.view.alpha))
  }
}
