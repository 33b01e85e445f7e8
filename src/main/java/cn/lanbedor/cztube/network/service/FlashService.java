/*
 * Loads flash_ui_data.xml from the content host; the XML converter parses it into FlashUIInfo.
 */
package cn.lanbedor.cztube.network.service;

import cn.lanbedor.cztube.entity.FlashUIInfo;

import retrofit2.http.GET;

import rx.Observable;

public interface FlashService {
    @GET("and_xml/flash_ui_data.xml")
    Observable<FlashUIInfo> get_img();
}
