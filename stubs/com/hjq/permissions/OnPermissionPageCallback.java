// Stand-in for XXPermissions (com.github.getActivity:XXPermissions, not served on Maven Central): the state of the
// permissions once the user is back from the settings page.
package com.hjq.permissions;

public interface OnPermissionPageCallback {
    void onGranted();

    default void onDenied() { }
}
