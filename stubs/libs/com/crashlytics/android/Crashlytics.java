// Stand-in for Crashlytics' Crashlytics kit (crash reporting, not rebuilt): handed to Fabric.with, does nothing.
package com.crashlytics.android;

public class Crashlytics {
}
