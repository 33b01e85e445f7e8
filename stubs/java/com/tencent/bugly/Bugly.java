// Stand-in for the Bugly SDK's entry point (the update service, not to be had here): it only
// keeps the application context that Beta answers with.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    public static Context applicationContext;

    public static void init(Context context, String appId, boolean isDebug) {
        applicationContext = context.getApplicationContext();
    }
}
