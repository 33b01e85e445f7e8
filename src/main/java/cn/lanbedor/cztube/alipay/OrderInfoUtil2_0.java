/*
 * Builds the parameters of an app payment order and turns them into two strings: one with
 * URL-encoded values to send, and one with raw values to sign. buildOrderParamMap fills the fixed
 * fields plus a JSON biz_content. join sorts the keys, so both strings list the same pairs in the
 * same order.
 */
package cn.lanbedor.cztube.alipay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the order string of an app payment: key=value pairs in key order, joined with "&".
 */
public class OrderInfoUtil2_0 {

    public static Map<String, String> buildOrderParamMap(String appId, String prices, String orderNo, String lessname) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        // biz_content is joined as plain text, so price, subject and order number appear exactly
        // as given inside the JSON quotes; for example, prices "0.01" yields
        // "total_amount":"0.01".
        params.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":\""
                + prices + "\",\"subject\":\"" + lessname + "\",\"out_trade_no\":\"" + orderNo + "\"}");
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", "RSA2");
        // Time of the call, formatted as yyyy-MM-dd HH:mm:ss in the device's default time zone.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    /** The order parameters with URL-encoded values. */
    public static String buildOrderParam(Map<String, String> map) {
        return join(map, true);
    }

    /** The string to sign: the same pairs, values not encoded. */
    public static String getUnSign(Map<String, String> map) {
        return join(map, false);
    }

    private static String join(Map<String, String> map, boolean encode) {
        List<String> keys = new ArrayList<>(map.keySet());
        // Sorting makes the output independent of HashMap order: app_id, biz_content, charset,
        // method, sign_type, timestamp, version.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0)
                sb.append("&");
            String value = map.get(key);
            try {
                // URLEncoder turns the timestamp's space into "+" and its colons into %3A in the
                // encoded string; the unsigned string keeps them as they are.
                sb.append(key).append("=").append(encode ? URLEncoder.encode(value, "UTF-8") : value);
            } catch (UnsupportedEncodingException e) {
                // The JVM always supports UTF-8, so this branch is not expected to run.
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }
}
