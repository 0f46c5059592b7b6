// The app's holder of the notification-permission launcher (f) and its result handler (g), set by MainActivity.
package kotlin.reflect.full;

import androidx.activity.result.ActivityResultLauncher;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class a_2 {
    public static ActivityResultLauncher<String> f;
    public static Function1<Boolean, Unit> g;
}
