package cn.lanbedor.cztube.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /** Lowercase hex MD5 of the UTF-8 bytes of the text. */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The VIP expiry (epoch seconds) as the label text, e.g. "VIP有效期至 2026-12-31". */
    public static String getFormatVipTill(long expiredTime) {
        return "VIP有效期至 " + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(expiredTime * 1000));
    }

    /** Whole days left until the expiry (epoch seconds), a started day counting as one. */
    public static long getRestDay(long expiredTime) {
        long rest = expiredTime - System.currentTimeMillis() / 1000;
        if (rest <= 0)
            return 0;
        return (rest + 86399) / 86400;
    }
}
