// Stand-in for the IronSource mediation SDK (not served): the integration check only logs.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.i("IntegrationHelper", "custom network torrono: " + activity.getPackageName());
    }
}
