// Stand-in for Fabric's Fabric (crash reporting, not rebuilt): with() starts nothing and reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static final Fabric INSTANCE = new Fabric();

    private Fabric() {
    }

    public static Fabric with(Context context, Object... kits) {
        return INSTANCE;
    }
}
