// Stand-in for XXPermissions (com.github.getActivity:XXPermissions, not served on Maven Central): a permission as the newer API names it.
package com.hjq.permissions.permission.base;

public interface IPermission {
    String getPermissionName();
}
