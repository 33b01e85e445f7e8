/*
 * getTVBuyList asks the server for the purchases of a mobile number under the current session, on
 * an IO thread, and handles the reply on the main thread. A usable reply replaces the stored
 * TVBuyInfo with a map from each lid to its buy value and then stamps the check time; failures are
 * only logged, leaving the stored data unchanged.
 */
package cn.lanbedor.cztube.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.lanbedor.cztube.common.GlobleData;
import cn.lanbedor.cztube.common.TVBuyInfo;
import cn.lanbedor.cztube.network.RetrofitHelper;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Reloads the TV account's purchases (func=15) and stores them as TongbuRecycleActivity does, for
 * the daily check of MainActivity.
 */
public class CheckTVBuyInfoUtil {

    /**
     * Handed to GlobleData.setTVBuyInfo as its context when storing.
     */
    Activity activity;

    public CheckTVBuyInfoUtil(Activity activity) {
        this.activity = activity;
    }

    public void getTVBuyList(String mobile) {
        // With no session no request is made and nothing changes.
        if (TextUtils.isEmpty(GlobleData.g_session))
            return;

        RetrofitHelper.getTVBuyListService().getTVbuyList(GlobleData.g_session, mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(GlobleData.TAG, "获取电视端购买记录失败" + e.getMessage());
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String body = responseBody.string();
                            // A substring test: any body without "data" is logged and dropped,
                            // while one that has it anywhere goes on to JSON parsing, and a parse
                            // failure is caught below.
                            if (!body.contains("data")) {
                                Log.i(GlobleData.TAG, body);
                                return;
                            }
                            JSONArray dataArray = new JSONObject(body).getJSONArray("data");
                            // An empty list stores nothing and leaves the check time as it was.
                            if (dataArray.length() > 0) {
                                HashMap<String, Integer> buylist = new HashMap<String, Integer>();
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject object = dataArray.getJSONObject(i);
                                    // A lid that appears twice keeps the later entry's buy value.
                                    buylist.put(object.getString("lid"), object.getInt("buy"));
                                }
                                GlobleData.setTVBuyInfo(new TVBuyInfo(buylist), activity);
                                // The time is stamped only after the new info is stored.
                                GlobleData.updateTVBuyInfoCheckTime();
                            }
                        } catch (IOException | JSONException e) {
                            // A read or JSON error leaves the stored info and check time as they
                            // were.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
