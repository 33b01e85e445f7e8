/*
 * Sends func=1 with openid, unionid, platform and loginplat; it is the only api4.aspx call here
 * that carries openid and unionid. It returns the raw ResponseBody, and Retrofit drops any null
 * argument from the query.
 */
package cn.lanbedor.cztube.network.service;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Login Service.
 */
public interface CzLoginService {
    @GET("api4.aspx?func=1")
    Observable<ResponseBody> loginToLanbedorService(@Query("openid") String openid,
                                                  @Query("unionid") String unionid,
                                                  @Query("platform") String platform,
                                                  @Query("loginplat") String loginplat);
}
