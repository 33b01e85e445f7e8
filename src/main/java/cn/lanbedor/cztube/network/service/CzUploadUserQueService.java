/*
 * Sends func=9 with se and msg as GET query parameters; Retrofit URL-encodes the msg text.
 */
package cn.lanbedor.cztube.network.service;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface CzUploadUserQueService {
    @GET("api4.aspx?func=9")
    Observable<ResponseBody> uploadUserQuestion(@Query("se") String se, @Query("msg") String msg);
}
