/*
 * Requests func=2 on the API host with the se value and returns the raw body.
 */
package cn.lanbedor.cztube.network.service;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface CzGetPhoneNumService {
    @GET("api4.aspx?func=2")
    Observable<ResponseBody> getPhoneNumber(@Query("se") String se);
}
