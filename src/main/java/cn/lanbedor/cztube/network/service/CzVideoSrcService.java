/*
 * Requests func=4 with lid, cid and se. Because cid is a primitive int it is always sent, whereas
 * a null string argument would be left out.
 */
package cn.lanbedor.cztube.network.service;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface CzVideoSrcService {
    @GET("api4.aspx?func=4")
    Observable<ResponseBody> getVideoUrl(@Query("lid") String lid, @Query("cid") int cid, @Query("se") String se);
}
