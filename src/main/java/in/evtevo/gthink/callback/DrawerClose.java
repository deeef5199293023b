/*
 * Single-method callback; close takes no arguments and returns nothing.
 */
package in.evtevo.gthink.callback;

public interface DrawerClose {
    void close();
}
