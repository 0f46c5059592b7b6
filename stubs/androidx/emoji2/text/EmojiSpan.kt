// Stand-in for AndroidX Emoji2's EmojiSpan (the span that draws one emoji).
package androidx.emoji2.text

import android.text.style.ReplacementSpan

abstract class EmojiSpan : ReplacementSpan()
