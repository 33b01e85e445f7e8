/*
 * Carries one banner entry parsed with the Simple XML library: the constructor's annotated
 * parameters let the parser build it from the id, type, img_url, redirect_url and title elements,
 * and the getters return those strings as stored.
 */
package cn.lanbedor.cztube.entity.homeui;

import org.simpleframework.xml.Element;

public class HomeUiInfoBanner {

    @Element
    String id;

    @Element
    String type;

    /**
     * Only redirect_url may be missing from the XML; it then stays null, so callers of
     * getRedirect_url must handle null.
     */
    @Element(required = false)
    String redirect_url;

    @Element
    String img_url;

    @Element
    String title;

    public HomeUiInfoBanner(@Element(name = "id") String id, @Element(name = "type") String type, @Element(name = "img_url") String img_url, @Element(name = "redirect_url", required = false) String redirect_url, @Element(name = "title") String title) {
        this.id = id;
        this.type = type;
        this.redirect_url = redirect_url;
        this.img_url = img_url;
        this.title = title;
    }

    @Override
    public String toString() {
        return "HomeUiInfoBanner{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", img_url='" + img_url + '\'' +
                ", redirect_url='" + redirect_url + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public String getTitle() {
        return title;
    }

}
