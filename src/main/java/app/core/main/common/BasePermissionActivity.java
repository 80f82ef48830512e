package app.core.main.common;

import java.util.Hashtable;

import app.issues.BaseActivity;

/**
 * An activity that asks for runtime permissions and hears the answers as one map, permission to
 * grant result (PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED).
 */
public class BasePermissionActivity extends BaseActivity {

    /** The answers to a permission request; nothing to do unless the screen asked. */
    public void onPermissionsResult(Hashtable<String, Integer> permissionMap) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Hashtable<String, Integer> results = new Hashtable<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            results.put(permissions[i], grantResults[i]);
        }
        onPermissionsResult(results);
    }
}
