// Stand-in for AndPermission (not served): with(...).runtime().permission(...).rationale(...).onGranted(...)
// .onDenied(...).start() checks the permissions for real, shows the rationale first when one is set, then asks the
// system through a headless fragment; setting().start(code) opens this app's system settings page.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.yanzhenjie.permission.runtime.Runtime;

import java.util.List;

public final class AndPermission {
    private AndPermission() {
    }

    public static Option with(Context context) {
        return new Option(context);
    }

    public static Option with(Fragment fragment) {
        return new Option(fragment.requireActivity());
    }

    /** True when a denied permission will not be asked for again, so that only the settings page can grant it. */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> deniedPermissions) {
        if (!(context instanceof Activity)) {
            return false;
        }
        for (String permission : deniedPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != 0
                    && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                return true;
            }
        }
        return false;
    }

    public static final class Option {
        private final Context context;

        Option(Context context) {
            this.context = context;
        }

        public Runtime runtime() {
            return new Runtime(context);
        }
    }
}
