/*
 * Sends func=3 with se and pnum as GET query parameters and returns the raw response body.
 */
package cn.lanbedor.cztube.network.service;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface CzSetPhoneNumService {
    @GET("api4.aspx?func=3")
    Observable<ResponseBody> setPhoneNumber(@Query("se") String se, @Query("pnum") String pnum);
}
