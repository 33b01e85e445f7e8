/*
 * Issues a func=6 GET that carries only the se value; the body comes back as a raw ResponseBody
 * for the caller to parse.
 */
package cn.lanbedor.cztube.network.service;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrieve VIP Expire Time Service.
 */
public interface CzGetViptillService {
    @GET("api4.aspx?func=6")
    Observable<ResponseBody> getViptill(@Query("se") String se);
}
