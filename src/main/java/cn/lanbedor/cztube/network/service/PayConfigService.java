/*
 * Fetches the pay_config JSON file from the content host as a raw ResponseBody.
 */
package cn.lanbedor.cztube.network.service;

import okhttp3.ResponseBody;

import retrofit2.http.GET;

import rx.Observable;

public interface PayConfigService {
    @GET("and_xml/pay_config.json")
    Observable<ResponseBody> payconfig();
}
