/*
 * Stand-in for the Fabric SDK, which is not served anywhere this build can reach.
 * The crash-reporting service cannot be had here: with() only lets SplashActivity's call run.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
