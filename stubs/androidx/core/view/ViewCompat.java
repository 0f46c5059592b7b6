// Stand-in for AndroidX ViewCompat (its per-view map, weakly keyed by view, and its insets call).
package androidx.core.view;

import android.view.View;
import java.util.WeakHashMap;

public final class ViewCompat {
    public static WeakHashMap<Object, Object> viewMap = new WeakHashMap<>();

    /** Asks the view to apply its window insets again. */
    public static void requestApplyInsets(View view) {
        view.requestApplyInsets();
    }
}
