/*
 * Requests func=10 on the API host with the given se value and returns the raw response body.
 */
package cn.lanbedor.cztube.network.service;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface CzGetCollectAppListService {
    @GET("api4.aspx?func=10")
    Observable<ResponseBody> getAppList(@Query("se") String se);
}
