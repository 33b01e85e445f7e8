/*
 * Fetches the course JSON file from the content host and returns the raw body.
 */
package cn.lanbedor.cztube.network.service;

import okhttp3.ResponseBody;

import retrofit2.http.GET;

import rx.Observable;

public interface CourseService {
    @GET("and_xml/couse_data.json")
    Observable<ResponseBody> get_course();
}
