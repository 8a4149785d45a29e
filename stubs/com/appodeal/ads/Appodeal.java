// Stand-in for the Appodeal ad SDK, which is not rebuilt here.
package com.appodeal.ads;

public class Appodeal {

    public static String getVersion() {
        // Fixed value here; the Appodeal SDK returns its own version.
        return "stub";
    }
}
