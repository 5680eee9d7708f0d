package vue.bean;

import android.Manifest;

/**
 * The permissions the page may ask about in checkPermission, by the number it sends.
 */
public enum PermissionEnum {
    CAMERA(1, Manifest.permission.CAMERA),
    LOCATION(2, Manifest.permission.ACCESS_FINE_LOCATION),
    STORAGE(3, Manifest.permission.WRITE_EXTERNAL_STORAGE),
    PHONE_STATE(4, Manifest.permission.READ_PHONE_STATE),
    CALL_PHONE(5, Manifest.permission.CALL_PHONE);

    private final int type;
    private final String permission;

    PermissionEnum(int type, String permission) {
        this.type = type;
        this.permission = permission;
    }

    public int getType() {
        return type;
    }

    public String getPermission() {
        return permission;
    }
}
