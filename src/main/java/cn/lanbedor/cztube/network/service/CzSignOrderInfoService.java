/*
 * Requests func=13 with a single st parameter and returns the raw response body.
 */
package cn.lanbedor.cztube.network.service;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface CzSignOrderInfoService {
    @GET("api4.aspx?func=13")
    Observable<ResponseBody> getSign(@Query("st") String st);
}
