/*
 * Reads the stored GDPR consent flag from default shared preferences, giving false when it was
 * never set.
 */
package com.belvarel.maps;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

public class CatalogApplication extends Application {

    public static boolean getResultGDPR(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("result_gdpr", false);
    }
}
