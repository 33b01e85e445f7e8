/*
 * One app entry of the second block, holding an id, an image URL, a URL scheme, a bundle_Id, a
 * redirect link and a nested detail. All of these are set once through the constructor. The state
 * field is the only value that changes later: it is filled neither from XML nor from JSON, so it
 * stays 0 until setState is called.
 */
package cn.lanbedor.cztube.entity.activeui;

import org.simpleframework.xml.Element;

public class ActiveUi2App {
    /**
     * Carries no Simple XML annotation, so parsing never sets it; setState is the only writer.
     */
    int state;
    /**
     * app id
     */
    @Element(required = false, name = "id")
    String id;
    /**
     * 界面图片url
     */
    @Element(required = false, name = "img_url")
    String img_url;
    /**
     * url schemes
     */
    @Element(required = false, name = "url_schemes")
    String url_schemes;
    /**
     * 包名
     */
    @Element(required = false, name = "bundle_Id")
    String bundle_Id;
    /**
     * 点击后跳转的链接
     */
    @Element(required = false, name = "redirect_url")
    String redirect_url;
    /**
     * 详情
     */
    @Element(required = false, name = "detail")
    ActiveUi2AppDetail activeUi2AppDetail;

    /**
     * Parameters come in the order id, img_url, url_schemes, bundle_Id, redirect_url, detail, and
     * callers must pass them in that order. The annotations must match the fields' names for
     * Simple XML constructor matching.
     */
    public ActiveUi2App(@Element(required = false, name = "id") String id, @Element(required = false, name = "img_url") String img_url,
                        @Element(required = false, name = "url_schemes") String url_schemes, @Element(required = false, name = "bundle_Id") String bundle_Id,
                        @Element(required = false, name = "redirect_url") String redirect_url,
                        @Element(required = false, name = "detail") ActiveUi2AppDetail activeUi2AppDetail) {
        this.id = id;
        this.img_url = img_url;
        this.url_schemes = url_schemes;
        this.bundle_Id = bundle_Id;
        this.redirect_url = redirect_url;
        this.activeUi2AppDetail = activeUi2AppDetail;
    }

    public ActiveUi2AppDetail getActiveUi2AppDetail() {
        return activeUi2AppDetail;
    }

    public String getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getBundle_Id() {
        return bundle_Id;
    }
}
