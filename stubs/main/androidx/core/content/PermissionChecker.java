/*
 * Stand-in for androidx.core's PermissionChecker (not served here): only the members that
 * CheckPermission calls, handing on to the framework's own Context call.
 */
package androidx.core.content;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionChecker {
    public static final int PERMISSION_GRANTED = PackageManager.PERMISSION_GRANTED;

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
