/*
 * Requests func=12 with an se value and a payid, and returns the response unparsed as a
 * ResponseBody.
 */
package cn.lanbedor.cztube.network.service;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface CzGetPayOrderInfoService {
    @GET("api4.aspx?func=12")
    Observable<ResponseBody> getPayOrderInfo(@Query("se") String se, @Query("payid") String payid);
}
