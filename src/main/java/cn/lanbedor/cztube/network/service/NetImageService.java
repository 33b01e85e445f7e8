/*
 * Loads net_images.xml from the content host; the XML converter parses it into a NetImageSet.
 */
package cn.lanbedor.cztube.network.service;

import cn.lanbedor.cztube.entity.netimage.NetImageSet;

import retrofit2.http.GET;

import rx.Observable;

public interface NetImageService {
    @GET("and_xml/net_images.xml")
    Observable<NetImageSet> get_netimages();
}
