// Stand-in for AndroidX ViewCompat (its per-view map, weakly keyed by view).
package androidx.core.view;

import java.util.WeakHashMap;

public class P_2 {
    public static WeakHashMap<Object, Object> a = new WeakHashMap<>();
}
