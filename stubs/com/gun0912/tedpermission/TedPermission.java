package com.gun0912.tedpermission;

import android.content.Context;

/**
 * STAND-IN for TedPermission 2.x (a permission-prompt library no registry serves on the support
 * library). The app only builds a request (UtilView.checkLocationPermission: with, setPermissions)
 * and never sends it, so the stand-in's builder holds nothing.
 */
public class TedPermission {

    public static Builder with(Context context) {
        return new Builder();
    }

    public static class Builder {

        /**
         * The permissions are dropped here; the library's builder keeps them for check().
         */
        public Builder setPermissions(String... permissions) {
            return this;
        }
    }
}
