// Stand-in for AndroidX ViewCompat's insets calls (asks a view to apply its window insets again).
package androidx.core.view;

import android.view.View;

public final class C_2 {
    public static void c(View view) {
        view.requestApplyInsets();
    }
}
