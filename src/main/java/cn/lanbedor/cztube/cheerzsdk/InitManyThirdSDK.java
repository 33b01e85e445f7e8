package cn.lanbedor.cztube.cheerzsdk;

import android.content.Context;

import com.tencent.bugly.Bugly;

/**
 * Sets up the outside SDKs the app calls later, and only once privacy consent is stored.
 */
public class InitManyThirdSDK {

    static boolean isPrivacyAgreed(Context context) {
        return context.getSharedPreferences("privacy_agree", Context.MODE_PRIVATE).getInt("privacy_agree", 0) != 0;
    }

    public void init(Context context) {
        if (!isPrivacyAgreed(context))
            return;
        // 升级检查
        Bugly.init(context, "YOUR_BUGLY_APP_ID", false);
    }
}
