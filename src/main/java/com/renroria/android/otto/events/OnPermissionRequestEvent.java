/*
 * Event holding a permission string with either a granted flag or a request code, each constructor
 * setting only some of these fields.
 */
package com.renroria.android.otto.events;

public class OnPermissionRequestEvent {
    public String permission;
    public boolean granted;
    public int requestCode;

    public OnPermissionRequestEvent() {

    }

    public OnPermissionRequestEvent(String permission) {
        this.permission = permission;
    }

    public OnPermissionRequestEvent(String permission, boolean granted) {
        this.permission = permission;
        this.granted = granted;
    }

    /**
     * Here granted stays false, while the two-argument boolean constructor leaves requestCode at
     * 0.
     */
    public OnPermissionRequestEvent(String permission, int requestCode) {
        this.permission = permission;
        this.requestCode = requestCode;
    }
}
