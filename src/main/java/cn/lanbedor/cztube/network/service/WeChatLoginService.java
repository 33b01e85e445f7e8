/*
 * Exchanges a WeChat OAuth code, together with appid, secret and grant_type, at the access_token
 * endpoint under the oauth2 base path. Retrofit appends these parameters after the '?' already in
 * the path and returns the raw body.
 */
package cn.lanbedor.cztube.network.service;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface WeChatLoginService {
    @GET("access_token?")
    Observable<ResponseBody> getWeChatUnionID(@Query("appid") String appid,
                                              @Query("secret") String secret,
                                              @Query("code") String code,
                                              @Query("grant_type") String grant_type);
}
