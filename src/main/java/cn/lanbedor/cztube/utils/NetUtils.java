/*
 * Sorts the active connection into four constants, which MDPlayer's receiver turns into callbacks,
 * and splits a URL's query into a map.
 */
package cn.lanbedor.cztube.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class NetUtils {

    /**
     * The codes getNetworkType returns.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_OTHER = 3;

    /** 0 when there is no connection, else the kind of the active one. */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts the same as no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected counts as none.
        if (info == null || !info.isConnected())
            return NETWORK_NONE;
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
            return NETWORK_WIFI;
        if (info.getType() == ConnectivityManager.TYPE_MOBILE)
            return NETWORK_MOBILE;
        // Any other connected type.
        return NETWORK_OTHER;
    }

    /** The query parameters of the URL, e.g. "...?video=12&x=1" gives {video=12, x=1}. */
    public static Map<String, String> getUrlParam(String url) {
        Map<String, String> params = new HashMap<>();
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            // For a repeated name getQueryParameter gives the first value, decoded, so "?a=1&a=2"
            // yields a=1.
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
