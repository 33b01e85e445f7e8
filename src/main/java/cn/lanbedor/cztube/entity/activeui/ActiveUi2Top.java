/*
 * Banner for the top of the second block, holding one img_url that Simple XML reads or that
 * jsonToObj sets from active_2.top.
 */
package cn.lanbedor.cztube.entity.activeui;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class ActiveUi2Top {
    /**
     * 界面图片url
     */
    @Element(required = false, name = "img_url")
    String img_url;

    public ActiveUi2Top(@Element(required = false, name = "img_url") String img_url) {
        this.img_url = img_url;
    }

    public String getImg_url() {
        return img_url;
    }
}
