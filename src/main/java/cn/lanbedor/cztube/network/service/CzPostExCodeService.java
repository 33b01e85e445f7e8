/*
 * Sends func=8 with se and code as query parameters; although the method is named post, it is an
 * HTTP GET.
 */
package cn.lanbedor.cztube.network.service;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface CzPostExCodeService {
    @GET("api4.aspx?func=8")
    Observable<ResponseBody> postExCode
            (@Query("se") String se, @Query("code") String code);
}
