// Stand-in for the Bugly SDK's upgrade check (the update service, not to be had here): there is
// never a newer version, which it tells the user once Bugly has been set up.
package com.tencent.bugly.beta;

import android.widget.Toast;

import com.tencent.bugly.Bugly;

public class Beta {

    public static void checkUpgrade() {
        if (Bugly.applicationContext != null) {
            Toast.makeText(Bugly.applicationContext, "已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }
}
