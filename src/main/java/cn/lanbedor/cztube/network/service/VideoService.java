/*
 * Fetches the video_data JSON file from the content host as a raw body.
 */
package cn.lanbedor.cztube.network.service;

import okhttp3.ResponseBody;

import retrofit2.http.GET;

import rx.Observable;

public interface VideoService {
    @GET("and_xml/video_data.json")
    Observable<ResponseBody> get_album();
}
