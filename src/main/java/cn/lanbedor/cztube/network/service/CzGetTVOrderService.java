/*
 * Retrofit endpoint that returns the raw, unparsed response body as an RxJava Observable for
 * callers to parse.
 */
package cn.lanbedor.cztube.network.service;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface CzGetTVOrderService {
    /**
     * Each call sends the fixed func=14 and adds session and pnum as the se and pnum query
     * parameters.
     */
    @GET("api4.aspx?func=14")
    Observable<ResponseBody> getTVOrder(@Query("se") String session, @Query("pnum") String pnum);
}
