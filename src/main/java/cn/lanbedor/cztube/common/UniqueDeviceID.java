package cn.lanbedor.cztube.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * An id made once per install and kept in SharedPreferences; it is the openid of the device login.
 */
public class UniqueDeviceID {

    private static final String PREFS = "device_id";

    public static String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(PREFS, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(PREFS, id).commit();
        }
        return id;
    }
}
