package com.gun0912.tedpermission;

import android.content.Context;

/**
 * STAND-IN for TedPermission 2.x (a permission-prompt library no registry serves on the support
 * library). The app only builds a request (UtilView.checkLocationPermission: with, setPermissions)
 * and never sends it, so the stand-in keeps the context and the permissions asked for and nothing
 * more.
 */
public class TedPermission {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String[] permissions;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }
    }
}
