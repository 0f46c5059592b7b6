/*
 * Groups unrelated helpers behind one class whose kind field decides what the interface methods
 * return. The companion's static helpers stand alone and use no instance state. One helper
 * projects an erased Java type-parameter bound into a Kotlin type projection. Another builds a
 * single straight-segment Path. The third deletes text around a collapsed cursor, widened to cover
 * whole emoji spans. The instance methods act as a collection constructor, a protobuf Modality
 * lookup, an inert menu callback and a value supplier, and both construct() and get() branch on
 * kind.
 */
package text.emoji

import android.graphics.Path
import android.text.Editable
import android.text.Selection
import android.view.inputmethod.InputConnection

import androidx.emoji2.text.EmojiSpan

import com.google.gson.internal.LinkedTreeMap
import com.google.gson.internal.ObjectConstructor
import com.rudderstack.android.sdk.core.RudderConfig

import defaults.DefaultValue
import menu.MenuCallback
import menu.MenuModel
import state.StateHolder
import supply.ValueSupplier

import java.util.TreeSet
import java.util.concurrent.ConcurrentSkipListMap

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.JavaTypeAttributes
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.JavaTypeFlexibility
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.protobuf.Internal
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.TypeParameterUpperBoundEraser
import kotlin.reflect.jvm.internal.impl.types.TypeProjection
import kotlin.reflect.jvm.internal.impl.types.TypeProjectionImpl
import kotlin.reflect.jvm.internal.impl.types.TypeUtils
import kotlin.reflect.jvm.internal.impl.types.Variance

/**
 * kind is fixed at construction, and construct() and get() switch on it, so one class can serve
 * several roles.
 */
class EmojiTextHelper(@JvmField val kind: Int) : Internal.EnumLiteMap<ProtoBuf.Modality>,
    ObjectConstructor<Any>, MenuCallback, ValueSupplier {

    /**
     * The id, name and config arguments are ignored: this constructor always yields kind 10, for
     * which construct() gives a LinkedTreeMap and get() a new StateHolder(0).
     */
    constructor(id: Int, name: String?, config: RudderConfig?) : this(10)

    companion object {
        @JvmStatic
        fun projectErasedBound(
            parameter: TypeParameterDescriptor?,
            typeAttr: JavaTypeAttributes,
            typeParameterUpperBoundEraser: TypeParameterUpperBoundEraser,
            erasedUpperBound: KotlinType
        ): TypeProjection {
            var attributes = typeAttr
            // When the type is not raw, the attributes are first switched to INFLEXIBLE, so the
            // second branch below handles them.
            if (!attributes.isRaw) {
                attributes = attributes.withFlexibility(JavaTypeFlexibility.INFLEXIBLE)
            }
            // Because non-raw attributes were forced to INFLEXIBLE, only raw attributes can reach
            // the FLEXIBLE_LOWER_BOUND branch, which keeps the erased bound invariant.
            return when (attributes.flexibility) {
                JavaTypeFlexibility.FLEXIBLE_LOWER_BOUND -> TypeProjectionImpl(Variance.INVARIANT, erasedUpperBound)
                JavaTypeFlexibility.FLEXIBLE_UPPER_BOUND, JavaTypeFlexibility.INFLEXIBLE -> {
                    // parameter must be non-null here or the !! throws. A parameter that cannot
                    // appear in out position is projected as invariant Nothing.
                    if (!parameter!!.variance.allowsOutPosition) {
                        TypeProjectionImpl(Variance.INVARIANT, DescriptorUtilsKt.getBuiltIns(parameter).nothingType)
                    } else if (erasedUpperBound.constructor.parameters.isNotEmpty()) {
                        TypeProjectionImpl(Variance.OUT_VARIANCE, erasedUpperBound)
                    } else {
                        TypeUtils.makeStarProjection(parameter, attributes)
                    }
                }
            }
        }

        @JvmStatic
        fun linePath(startX: Float, startY: Float, endX: Float, endY: Float): Path {
            val path = Path()
            path.moveTo(startX, startY)
            path.lineTo(endX, endY)
            return path
        }

        @JvmStatic
        fun deleteSurroundingText(
            connection: InputConnection?,
            editable: Editable?,
            beforeLength: Int,
            afterLength: Int,
            inCodePoints: Boolean
        ): Boolean {
            var deleted = false
            if (editable != null && connection != null && beforeLength >= 0 && afterLength >= 0) {
                val selectionStart = Selection.getSelectionStart(editable)
                val selectionEnd = Selection.getSelectionEnd(editable)
                // Only a plain cursor is handled: both ends must exist and be equal.
                if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                    var start: Int
                    var end: Int
                    if (inCodePoints) {
                        // Walk back over code points; a surrogate pair counts as one, a broken pair gives -1
                        var remainingBefore = Math.max(beforeLength, 0)
                        var index = selectionStart
                        start = -1
                        if (index >= 0 && editable.length >= index && remainingBefore >= 0) {
                            var pendingLowSurrogate = false
                            while (true) {
                                if (remainingBefore == 0) {
                                    // Example: in "a😀b" with the cursor at 3 and beforeLength 1,
                                    // index 2 is a low surrogate and sets the pending flag. Index
                                    // 1 is its high surrogate, which uses up the count, so start
                                    // becomes 1 and the whole emoji is covered.
                                    start = index
                                    break
                                }
                                index--
                                if (index < 0) {
                                    // Reaching the text start in the middle of a pair leaves start
                                    // at -1.
                                    if (!pendingLowSurrogate) {
                                        start = 0
                                    }
                                    break
                                }
                                val ch = editable[index]
                                if (pendingLowSurrogate) {
                                    if (!Character.isHighSurrogate(ch)) {
                                        break
                                    }
                                    remainingBefore--
                                    pendingLowSurrogate = false
                                    continue
                                }
                                if (!Character.isSurrogate(ch)) {
                                    remainingBefore--
                                    continue
                                }
                                // A high surrogate met with no low surrogate pending is unpaired,
                                // so the walk stops and start stays -1.
                                if (Character.isHighSurrogate(ch)) {
                                    break
                                }
                                pendingLowSurrogate = true
                            }
                        }
                        // Walk forward the same way
                        var remainingAfter = Math.max(afterLength, 0)
                        val textLength = editable.length
                        var position = selectionEnd
                        end = -1
                        if (position >= 0 && textLength >= position && remainingAfter >= 0) {
                            var pendingHighSurrogate = false
                            while (true) {
                                if (remainingAfter == 0) {
                                    end = position
                                    break
                                }
                                if (position >= textLength) {
                                    // Running off the end after a lone high surrogate leaves end
                                    // at -1, as in the backward walk.
                                    if (!pendingHighSurrogate) {
                                        end = textLength
                                    }
                                    break
                                }
                                val ch = editable[position]
                                if (pendingHighSurrogate) {
                                    if (!Character.isLowSurrogate(ch)) {
                                        break
                                    }
                                    remainingAfter--
                                    position++
                                    pendingHighSurrogate = false
                                    continue
                                }
                                if (!Character.isSurrogate(ch)) {
                                    remainingAfter--
                                    position++
                                    continue
                                }
                                // A low surrogate with no high surrogate before it is unpaired, so
                                // end stays -1.
                                if (Character.isLowSurrogate(ch)) {
                                    break
                                }
                                position++
                                pendingHighSurrogate = true
                            }
                        }
                        // Any broken pair on either side stops the method before it looks for
                        // spans.
                        if (start == -1 || end == -1) {
                            return deleted
                        }
                    } else {
                        // In char mode the range is just clamped to the text: cursor 5 with
                        // beforeLength 10 gives start 0.
                        start = Math.max(selectionStart - beforeLength, 0)
                        end = Math.min(selectionEnd + afterLength, editable.length)
                    }
                    // The range grows to the union with every overlapping EmojiSpan, so an emoji
                    // is deleted whole, never partly. Example: range 4..4 touching a span 3..5
                    // becomes 3..5.
                    val spans = editable.getSpans(start, end, EmojiSpan::class.java)
                    if (spans != null && spans.size > 0) {
                        for (span in spans) {
                            val spanStart = editable.getSpanStart(span)
                            val spanEnd = editable.getSpanEnd(span)
                            start = Math.min(spanStart, start)
                            end = Math.max(spanEnd, end)
                        }
                        // The range is clamped again after widening to guard the delete() bounds.
                        val deleteStart = Math.max(start, 0)
                        val deleteEnd = Math.min(end, editable.length)
                        // The connection only brackets the edit as one batch; the text is removed
                        // directly from the Editable.
                        connection.beginBatchEdit()
                        editable.delete(deleteStart, deleteEnd)
                        connection.endBatchEdit()
                        deleted = true
                    }
                }
            }
            return deleted
        }
    }

    /**
     * kind 7 gives a TreeSet, kind 8 a ConcurrentSkipListMap, and any other kind a LinkedTreeMap;
     * each call returns a new empty instance.
     */
    override fun construct(): Any {
        return when (kind) {
            7 -> TreeSet<Any>()
            8 -> ConcurrentSkipListMap<Any, Any>()
            else -> LinkedTreeMap<Any, Any>()
        }
    }

    /**
     * Delegates the number-to-constant mapping to ProtoBuf.Modality.valueOf.
     */
    override fun findValueByNumber(number: Int): ProtoBuf.Modality? {
        return ProtoBuf.Modality.valueOf(number)
    }

    override fun onCloseMenu(menu: MenuModel?, closeAll: Boolean) {}

    /**
     * kind 13 returns the shared DefaultValue.INSTANCE. Every other kind creates a new
     * StateHolder(0) on each call.
     */
    override fun get(): Any? {
        return when (kind) {
            13 -> DefaultValue.INSTANCE
            else -> StateHolder(0)
        }
    }

    /**
     * Always returns false and does nothing else.
     */
    override fun onOpenSubMenu(menu: MenuModel?): Boolean {
        return false
    }
}
