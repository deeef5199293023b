/*
 * Stand-in for the Crashlytics kit, which is not served anywhere this build can reach.
 * It reports nothing: it only lets SplashActivity hand it to Fabric.with().
 */
package com.crashlytics.android;

public class Crashlytics {
}
