/*
 * Callback taking any number of untyped objects; both sides must agree on order and types.
 */
package in.evtevo.gthink.callback;

public interface Recylcerview_callback {
    void getCallback(Object... objects);
}
