package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;

import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for TedPermission 2.x (a permission-prompt library no registry serves on the support
 * library). The app asks for a permission (UtilView.checkLocationPermission: with,
 * setPermissionListener, setPermissions, check); the stand-in shows no prompt and tells the
 * listener which of the permissions the app holds now.
 */
public class TedPermission {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PermissionListener listener;
        private String[] permissions = new String[0];

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /**
         * Answers before returning, unlike TedPermission, which calls the listener only after the
         * user answers its prompt.
         */
        public void check() {
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
            } else {
                listener.onPermissionDenied(denied);
            }
        }
    }
}
