package cn.lanbedor.cztube.cheerzsdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the record of app starts (count and last time), and only once privacy consent is stored.
 */
public class CzAppSafetyRecord {

    public void sendOpenAppLog(Context context) {
        if (!InitManyThirdSDK.isPrivacyAgreed(context))
            return;
        SharedPreferences sp = context.getSharedPreferences("app_safety_record", Context.MODE_PRIVATE);
        sp.edit().putInt("open_count", sp.getInt("open_count", 0) + 1)
                .putLong("last_open_time", System.currentTimeMillis()).commit();
    }
}
