/*
 * Bridge command whose kind picks one of three native actions named for web content: a
 * notification permission request (0), a camera and microphone request (1), or WebView remote
 * debugging (any other value). The permission actions read the shared WebViewHelper.instance and
 * the registered launchers, and do nothing when either is null. They return true whether or not a
 * request was launched, while the debugging action returns the flag it applied.
 */
package com.draneno.com.data.repository;

import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.WebView;

import com.draneno.com.core.util.PermissionHelper;
import com.draneno.com.core.util.WebViewHelper;

import java.util.ArrayList;

import launcher.PermissionLaunchers;
import notification.NotificationManagerHolder;
import notification.NotificationSettings;

public final class NativeActionHandler implements bridge.BridgeCommand {
    public final int kind;

    @Override
    public final String getType() {
        // These names must stay aligned with the execute branches for the same kind.
        switch (this.kind) {
            case 0:
                return "requestNotificationPermission";
            case 1:
                return "requestVideoRecordPermission";
            default:
                return "debuggingMode";
        }
    }

    @Override
    public final Object execute(Object input) {
        switch (this.kind) {
            default:
                boolean enabled = false;
                // Accepts a String such as "true" or a Boolean; any other input, including null,
                // turns debugging off.
                if (input instanceof String) {
                    enabled = Boolean.parseBoolean((String) input);
                } else {
                    if (input instanceof Boolean) {
                        enabled = (Boolean) input;
                    }
                }
                WebView.setWebContentsDebuggingEnabled(enabled);
                return enabled;
            case 1: {
                WebViewHelper helper = WebViewHelper.instance;
                if (helper != null) {
                    PermissionHelper permissionHelper = helper.settingsConfiguration.getValue().permissionHelper.getValue();
                    // Collects only the permissions not yet granted, so the launcher never asks
                    // for one already held; with both granted nothing is launched.
                    ArrayList missing = new ArrayList();
                    if (permission.Permissions.check(permissionHelper.activity, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                        missing.add("android.permission.CAMERA");
                    }

                    if (permission.Permissions.check(permissionHelper.activity, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                        missing.add("android.permission.RECORD_AUDIO");
                    }

                    if (!missing.isEmpty()) {
                        if (PermissionLaunchers.videoRecordLauncher != null) {
                            PermissionLaunchers.videoRecordLauncher.launch(missing.toArray(new String[0]));
                        }
                    }
                }
                return Boolean.TRUE;
            }
            case 0: {
                WebViewHelper helper = WebViewHelper.instance;
                // Only on Android 13 and later, where POST_NOTIFICATIONS is a runtime permission,
                // and only while notifications are disabled.
                if (helper != null && !NotificationSettings.areEnabled(new NotificationManagerHolder(helper.activity).manager) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    try {
                        if (kotlin.reflect.full.NotificationPermission.launcher != null) {
                            kotlin.reflect.full.NotificationPermission.launcher.launch("android.permission.POST_NOTIFICATIONS");
                        }

                    } catch (Exception e) {
                        // A launch failure is printed and swallowed so the command still returns
                        // true.
                        e.printStackTrace();
                    }
                }

                return Boolean.TRUE;
            }
        }
    }

    public NativeActionHandler(int kind) {
        this.kind = kind;
    }
}
