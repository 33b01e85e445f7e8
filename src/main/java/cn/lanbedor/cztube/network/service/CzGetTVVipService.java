/*
 * Sends a func=14 request with se and pnum to the API host and returns an unparsed ResponseBody.
 */
package cn.lanbedor.cztube.network.service;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface CzGetTVVipService {
    @GET("api4.aspx?func=14")
    Observable<ResponseBody> getTVOrder(@Query("se") String se, @Query("pnum") String pnum);
}
