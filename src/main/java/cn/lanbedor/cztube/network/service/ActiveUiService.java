/*
 * Fetches the active UI JSON file from the content host as an unparsed response body.
 */
package cn.lanbedor.cztube.network.service;

import okhttp3.ResponseBody;

import retrofit2.http.GET;

import rx.Observable;

public interface ActiveUiService {
    @GET("and_xml/active_ui_data.json")
    Observable<ResponseBody> get_active();
}
