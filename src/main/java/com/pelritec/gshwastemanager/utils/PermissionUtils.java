/*
 * Builds a list of permissions and checks that the app holds them all. Call createPermission, then
 * setContext and addPermission, then build.
 */
package com.pelritec.gshwastemanager.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    private Context context;
    /**
     * Duplicates are kept and simply checked twice.
     */
    private List<String> permissions = new ArrayList<>(5);

    public PermissionUtils setContext(Context context) {
        this.context = context;
        return this;
    }

    public PermissionUtils addPermission(String permission) {
        this.permissions.add(permission);
        return this;
    }

    public static PermissionUtils createPermission() {
        return new PermissionUtils();
    }

    public boolean build() {
        // context must be set before this, since it is passed to every check.
        for (String item : permissions) {
            int checkSelfPermission = ContextCompat.checkSelfPermission(context, item);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                // Stops at the first permission not granted. An empty list returns true.
                return false;
            }
        }

        return true;
    }
}
