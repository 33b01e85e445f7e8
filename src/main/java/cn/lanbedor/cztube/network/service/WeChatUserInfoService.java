/*
 * Fetches WeChat user info for an access_token and openid from the userinfo endpoint under the sns
 * base path and returns the raw response body.
 */
package cn.lanbedor.cztube.network.service;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface WeChatUserInfoService {
    @GET("userinfo?")
    Observable<ResponseBody> getWeChatUserInfo(@Query("access_token") String access_token,
                                              @Query("openid") String openid);
}
