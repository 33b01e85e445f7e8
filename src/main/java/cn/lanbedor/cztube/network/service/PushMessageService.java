/*
 * Loads message_and.xml from the content host; the XML converter parses it into a PushMessageSet.
 */
package cn.lanbedor.cztube.network.service;

import cn.lanbedor.cztube.entity.pushmsg.PushMessageSet;

import retrofit2.http.GET;

import rx.Observable;

public interface PushMessageService {
    @GET("and_xml/message_and.xml")
    Observable<PushMessageSet> get_message();
}
