/*
 * Requests func=15 with se and pnum. Retrofit leaves a null argument out of the query.
 */
package cn.lanbedor.cztube.network.service;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface CzGetTVBuyListService {
    @GET("api4.aspx?func=15")
    Observable<ResponseBody> getTVbuyList(@Query("se") String se, @Query("pnum") String pnum);
}
