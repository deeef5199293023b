/*
 * Callback receiving one permission name string for the implementer to check.
 */
package in.evtevo.gthink.callback;

public interface RunTimePermissionCallback {
    void check_runtimePermission(String permission);
}
