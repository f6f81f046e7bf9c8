// Stand-in for Fabric (fabric is not served): keeps the kits the app starts with; no report leaves the device.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric singleton;

    private final Kit<?>[] kits;

    private Fabric(Kit<?>[] kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit<?>... kits) {
        if (singleton == null) {
            singleton = new Fabric(kits);
        }
        return singleton;
    }
}
