package com.gun0912.tedpermission;

import java.util.List;

/**
 * STAND-IN for TedPermission's listener (see TedPermission): told whether the asked permissions
 * are granted, or which ones are denied.
 */
public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
