// Stand-in for AndroidX ViewCompat (its insets call).
package androidx.core.view;

import android.view.View;

public final class ViewCompat {
    /** Asks the view to apply its window insets again. */
    public static void requestApplyInsets(View view) {
        view.requestApplyInsets();
    }
}
