package app.core.common.base.widget;

import java.util.Hashtable;

/** Told the result of a runtime permission request: permission name to grant result. */
public interface PermissionsCallback {
    void onPermissionsResult(Hashtable<String, Integer> perms);
}
