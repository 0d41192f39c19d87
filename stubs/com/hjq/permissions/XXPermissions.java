// Stand-in for XXPermissions (com.github.getActivity:XXPermissions, not served on Maven Central): a
// request asks the Activity API (requestPermissions, through a headless fragment that gets the
// answer) for what is not yet granted and reports to OnPermissionCallback: onGranted with the
// granted ones (allGranted when none is missing), onDenied with the denied ones (doNotAskAgain when
// the system will not ask again). startPermissionActivity opens the app's settings page; given an
// OnPermissionPageCallback, it reports once the user is back whether all are granted.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) { this.activity = activity; }

    public static XXPermissions with(Context context) { return new XXPermissions(activityOf(context)); }

    public static XXPermissions with(androidx.fragment.app.Fragment fragment) { return new XXPermissions(fragment.requireActivity()); }

    public XXPermissions permission(String... names) {
        for (String p : names) if (!permissions.contains(p)) permissions.add(p);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) if (!isGranted(activity, p)) missing.add(p);
        if (missing.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        RequestFragment f = new RequestFragment();
        f.permissions = permissions.toArray(new String[0]);
        f.callback = callback;
        activity.getFragmentManager().beginTransaction().add(f, RequestFragment.class.getName()).commitAllowingStateLoss();
    }

    public static boolean isGranted(Context context, String... names) {
        for (String p : names) if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) return false;
        return true;
    }

    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        activity.startActivity(settingsIntent(activity));
    }

    public static void startPermissionActivity(Activity activity, List<String> permissions, OnPermissionPageCallback callback) {
        PageFragment f = new PageFragment();
        f.permissions = permissions.toArray(new String[0]);
        f.callback = callback;
        activity.getFragmentManager().beginTransaction().add(f, PageFragment.class.getName()).commitAllowingStateLoss();
    }

    public static void startPermissionActivity(androidx.fragment.app.Fragment fragment, List<String> permissions) {
        fragment.startActivity(settingsIntent(fragment.requireContext()));
    }

    private static Intent settingsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalArgumentException("XXPermissions needs an Activity context");
    }

    /** Headless fragment that opens the settings page and, once the user is back, reports whether all are granted. */
    public static final class PageFragment extends Fragment {
        private static final int REQUEST_CODE = 1025;
        String[] permissions;
        OnPermissionPageCallback callback;
        private boolean started;

        @Override
        public void onResume() {
            super.onResume();
            if (started || permissions == null) return;
            started = true;
            startActivityForResult(settingsIntent(getActivity()), REQUEST_CODE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE || callback == null) return;
            OnPermissionPageCallback cb = callback;
            callback = null;
            Activity a = getActivity();
            if (a == null) return;
            a.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (isGranted(a, permissions)) cb.onGranted(); else cb.onDenied();
        }
    }

    /** Headless fragment that asks for the permissions and hands the answer to the callback. */
    public static final class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 1025;
        String[] permissions;
        OnPermissionCallback callback;
        private boolean requested;

        @Override
        public void onResume() {
            super.onResume();
            if (requested || permissions == null) return;
            requested = true;
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            if (requestCode != REQUEST_CODE || callback == null) return;
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < names.length; i++) {
                if (i < results.length && results[i] == PackageManager.PERMISSION_GRANTED) granted.add(names[i]); else denied.add(names[i]);
            }
            OnPermissionCallback cb = callback;
            callback = null;
            Activity a = getActivity();
            if (a != null) a.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) cb.onGranted(granted, denied.isEmpty());
            if (!denied.isEmpty()) {
                boolean never = false;
                for (String p : denied) if (a != null && !a.shouldShowRequestPermissionRationale(p)) never = true;
                cb.onDenied(denied, never);
            }
        }
    }
}
