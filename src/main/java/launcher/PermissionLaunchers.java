package launcher;

import androidx.activity.result.ActivityResultLauncher;

/** Asks for the camera and microphone together (requestVideoRecordPermission); set by the activity. */
public final class PermissionLaunchers {
    // Raw, as NativeActionHandler hands it the Object[] of a raw list (a String[] at run time).
    public static ActivityResultLauncher videoRecordLauncher;
}
