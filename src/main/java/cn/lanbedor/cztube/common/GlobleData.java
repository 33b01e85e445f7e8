/*
 * Holds the app's session, locks and cached server data in static fields, and mirrors login,
 * phone, locks, favorites, recent plays and TV purchases into the one preferences file named by
 * PREFS. Each setter updates its field and commits at once, and initSession copies the stored
 * values back into the fields after a restart. Favorites and recent plays are each stored as one
 * comma-joined string, newest first; every call reads them into a fresh ArrayList and writes the
 * whole list back.
 */
package cn.lanbedor.cztube.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.lanbedor.cztube.CzApplication;
import cn.lanbedor.cztube.MainActivity;
import cn.lanbedor.cztube.entity.activeui.ActiveUIInfo;
import cn.lanbedor.cztube.entity.album.AlbumData;
import cn.lanbedor.cztube.entity.courseinfo.Course;
import cn.lanbedor.cztube.entity.homeui.HomeUIInfo;
import cn.lanbedor.cztube.entity.netimage.NetImageSet;
import cn.lanbedor.cztube.entity.pushmsg.PushMessageSet;

import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's global state. The login, the locks and the user's lists are kept in the application's
 * SharedPreferences, so a restart finds them again through initSession.
 */
public class GlobleData {

    public static final String TAG = "cztube";

    /**
     * Every key below lives in this one file; renaming a key string loses whatever was stored
     * under the old one.
     */
    private static final String PREFS = "globle_data";
    private static final String KEY_SESSION = "session";
    private static final String KEY_AUTH_TYPE = "auth_type";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_USER_TAG = "user_tag";
    private static final String KEY_FCM_LOCK = "fcm_lock";
    private static final String KEY_CHILD_LOCK = "child_lock";
    private static final String KEY_COLLECT = "collect_lids";
    private static final String KEY_RECENT = "recent_lids";
    private static final String KEY_TV_BUY = "tv_buy_info";

    public static String g_uuid = "";
    /** "" when logged out, never null. */
    public static String g_session = "";
    /** 0 device login, 1 WeChat, 2 Weibo, 3 TV account. */
    public static int g_authType = 0;
    public static String g_phone = "";
    public static String g_nickname = "";
    public static String g_headimgurl = "";
    /** VIP expiry in epoch seconds, 0 when never bought. */
    public static long g_expiredTime = 0;
    public static boolean g_fcmlock = false;
    public static boolean g_childlock = false;

    /**
     * This class only holds the IWXAPI handle; nothing here sets it.
     */
    public static IWXAPI iwxapi;

    /**
     * These caches are not persisted and start as null on each run.
     */
    public static HashMap<String, Course> g_courseDatas;
    public static ArrayList<Course> g_searchCourseDatas;
    public static HashMap<String, AlbumData> g_albumDatas;
    public static HomeUIInfo g_homeUiInfo;
    public static ActiveUIInfo g_activeUIInfo;
    public static NetImageSet g_netImageSet;
    public static PushMessageSet g_pushMsgSet;

    private static SharedPreferences prefs() {
        // Goes through the application object, so it needs CzApplication.getInstance() to return
        // it before any read or write.
        return CzApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void initSession() {
        SharedPreferences sp = prefs();
        // Only session, auth type, phone and the two locks are restored; nickname, head image URL
        // and expiry start blank on each run.
        g_session = sp.getString(KEY_SESSION, "");
        g_authType = sp.getInt(KEY_AUTH_TYPE, 0);
        g_phone = sp.getString(KEY_PHONE, "");
        g_fcmlock = sp.getBoolean(KEY_FCM_LOCK, false);
        g_childlock = sp.getBoolean(KEY_CHILD_LOCK, false);
    }

    public static void setSession(String session, int authType) {
        g_session = session;
        g_authType = authType;
        // commit writes synchronously, so the stored session is in place when this returns.
        prefs().edit().putString(KEY_SESSION, session).putInt(KEY_AUTH_TYPE, authType).commit();
    }

    public static void clearSession() {
        g_session = "";
        g_authType = 0;
        g_phone = "";
        g_expiredTime = 0;
        // The user tag, the locks and both lists survive logout; only login data and TV purchases
        // are removed.
        prefs().edit().remove(KEY_SESSION).remove(KEY_AUTH_TYPE).remove(KEY_PHONE).remove(KEY_TV_BUY).commit();
    }

    public static void setPhone(String phone) {
        g_phone = phone;
        prefs().edit().putString(KEY_PHONE, phone).commit();
    }

    public static void setUserTag(String userTag) {
        prefs().edit().putString(KEY_USER_TAG, userTag).commit();
    }

    public static void setFCMLock(boolean lock) {
        g_fcmlock = lock;
        prefs().edit().putBoolean(KEY_FCM_LOCK, lock).commit();
    }

    public static void setChildLock(boolean lock) {
        g_childlock = lock;
        prefs().edit().putBoolean(KEY_CHILD_LOCK, lock).commit();
    }

    // ============== 收藏 ==============

    /** The stored entries, newest first; null when nothing was ever stored. */
    private static String[] getList(String key) {
        // Tells "never stored" (null) apart from "emptied" (""). "".split(",") would give one
        // empty element, so the empty case returns a zero-length array instead.
        String stored = prefs().getString(key, null);
        if (stored == null)
            return null;
        return stored.isEmpty() ? new String[0] : stored.split(",");
    }

    private static void putList(String key, ArrayList<String> list) {
        // Entries must not contain commas, or they come back as several entries on the next read.
        prefs().edit().putString(key, TextUtils.join(",", list)).commit();
    }

    private static ArrayList<String> listOf(String key) {
        String[] list = getList(key);
        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList that add and
        // remove can change.
        return list == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(list));
    }

    public static String[] getCollections() {
        return getList(KEY_COLLECT);
    }

    public static boolean existCollectLid(String lid) {
        return listOf(KEY_COLLECT).contains(lid);
    }

    public static boolean addCollectLid(String lid) {
        ArrayList<String> list = listOf(KEY_COLLECT);
        // Empty ids and duplicates return false and write nothing; a new id goes to index 0, which
        // keeps the stored order newest first.
        if (lid == null || lid.isEmpty() || list.contains(lid))
            return false;
        list.add(0, lid);
        putList(KEY_COLLECT, list);
        return true;
    }

    public static boolean removeCollectLid(String lid) {
        ArrayList<String> list = listOf(KEY_COLLECT);
        // remove(Object) returns false when the id is absent, and then nothing is written.
        if (!list.remove(lid))
            return false;
        putList(KEY_COLLECT, list);
        return true;
    }

    // ============== 最近播放 ==============

    public static String[] getRecentLids() {
        return getList(KEY_RECENT);
    }

    /** Stores "lid-cid" first; an album keeps one entry, its latest episode. */
    public static void addRecentLid(String lid, String cid) {
        ArrayList<String> list = listOf(KEY_RECENT);
        // Walks backwards so removing by index skips nothing. Matching uses the text before the
        // first "-"; for example, with "12-3" stored, addRecentLid("12", "5") drops it and puts
        // "12-5" at the front.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).split("-")[0].equals(lid))
                list.remove(i);
        }
        list.add(0, lid + "-" + cid);
        putList(KEY_RECENT, list);
    }

    /**
     * Takes the whole "lid-cid" entry; a bare lid matches nothing.
     */
    public static boolean removeRecentLid(String lidCid) {
        ArrayList<String> list = listOf(KEY_RECENT);
        if (!list.remove(lidCid))
            return false;
        putList(KEY_RECENT, list);
        return true;
    }

    // ============== 电视端购买记录 ==============

    public static void setTVBuyInfo(TVBuyInfo tvBuyInfo, Context context) {
        JSONObject json = new JSONObject();
        try {
            // Copies the map into JSON from lid to int; a JSONException ends the loop, but the
            // partial object is still stored.
            for (String lid : tvBuyInfo.getBuylist().keySet()) {
                json.put(lid, tvBuyInfo.getBuylist().get(lid));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs().edit().putString(KEY_TV_BUY, json.toString()).commit();
    }

    /** null when no purchases are stored. */
    public static TVBuyInfo getTVBuyInfo(Context context) {
        // Returns null both when nothing is stored and when the stored text does not parse as JSON
        // of int values; clearSession removes this key.
        String stored = prefs().getString(KEY_TV_BUY, null);
        if (stored == null)
            return null;
        HashMap<String, Integer> buylist = new HashMap<>();
        try {
            JSONObject json = new JSONObject(stored);
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String lid = it.next();
                buylist.put(lid, json.getInt(lid));
            }
        } catch (JSONException e) {
            return null;
        }
        return new TVBuyInfo(buylist);
    }

    public static void updateTVBuyInfoCheckTime() {
        // The key name comes from MainActivity, but the value is stored in this class's
        // preferences file.
        prefs().edit().putLong(MainActivity.czkey_cktvbuyinfo_time, System.currentTimeMillis()).commit();
    }

    /** Epoch milliseconds of the last check, 0 when never checked. */
    public static long getTVBuyInfoCheckTime() {
        return prefs().getLong(MainActivity.czkey_cktvbuyinfo_time, 0);
    }

    /** True when the given time (epoch milliseconds) does not fall on today. */
    public static boolean checkIsNewDay(Context context, long time) {
        // Compares year and day of year in the device's default time zone; a time of 0, which
        // getTVBuyInfoCheckTime returns when never checked, counts as a new day on any later date.
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        return now.get(Calendar.YEAR) != then.get(Calendar.YEAR)
                || now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR);
    }
}
