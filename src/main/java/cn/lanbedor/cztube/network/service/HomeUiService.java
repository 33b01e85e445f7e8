/*
 * Fetches the home UI JSON file from the content host as a raw body.
 */
package cn.lanbedor.cztube.network.service;

import okhttp3.ResponseBody;

import retrofit2.http.GET;

import rx.Observable;

public interface HomeUiService {
    @GET("and_xml/home_ui_data.json")
    Observable<ResponseBody> get_home();
}
