// The app's holder of the notification-permission launcher and its result handler, set by MainActivity.
package kotlin.reflect.full;

import androidx.activity.result.ActivityResultLauncher;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class NotificationPermission {
    public static ActivityResultLauncher<String> launcher;
    public static Function1<Boolean, Unit> resultHandler;
}
