/*
 * Sends func=7 with se and appid as query parameters and returns the raw body as an Observable.
 */
package cn.lanbedor.cztube.network.service;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface CzGetVipByAppIDService {
    @GET("api4.aspx?func=7")
    Observable<ResponseBody> getVipByAppID(@Query("se") String se, @Query("appid") String appid);
}
