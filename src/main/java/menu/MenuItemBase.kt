package menu

import android.view.MenuInflater
import android.view.View
import kotlin.reflect.jvm.internal.impl.descriptors.OrderedVisibilities
import menus.ActionMenu

abstract class MenuItemBase {
    // 0 for the no-argument form, 1 when a name is held in [value].
    val type: Int

    constructor() {
        this.type = 0
    }

    @JvmField
    var value: Any? = null
    var isTitleOptional: Boolean = false

    constructor(title: String, titleOptional: Boolean) {
        this.type = 1
        this.value = title
        this.isTitleOptional = titleOptional
    }

    /**
     * Throws a cast failure if a subclass stores a non-String in value.
     */
    open fun getValue(): String? {
        return value as String?
    }

    override fun toString(): String {
        if (type == 1) {
            // Null prints as the text "null" rather than falling back to the default form.
            return getValue().toString()
        }
        return super.toString()
    }

    /**
     * Difference of the ranks of both in the ordered map; null when either has no rank or both share one.
     */
    open fun compareVisibility(visibility: MenuItemBase): Int? {
        // Identity returns 0 before any lookup, so an item equals itself even without a rank.
        if (this === visibility) {
            return 0
        } else {
            // Both lookups go through the same shared map; a missing key yields null.
            val rank: Int? = OrderedVisibilities.ORDERED_VISIBILITIES[this]
            val otherRank: Int? = OrderedVisibilities.ORDERED_VISIBILITIES[visibility]
            if (rank != null && otherRank != null && rank != otherRank) {
                return rank - otherRank
            } else {
                return null
            }
        }
    }

    abstract val actionView: View?

    abstract val menuInflater: MenuInflater

    abstract fun isShowing(): Boolean

    abstract val callback: ActionMenu?

    abstract val title: CharSequence?

    abstract val subtitle: CharSequence?

    open fun unwrap(): MenuItemBase {
        return this
    }

    abstract fun setTitle(title: CharSequence?)

    abstract fun setTitle(resId: Int)

    abstract fun setSubtitle(subtitle: CharSequence?)

    abstract fun setLogo(resId: Int)

    abstract fun setCustomView(view: View?)

    abstract fun setTitleOptionalHint(titleOptional: Boolean)

    abstract fun invalidate()

    abstract fun finish()
}
