/*
 * Holds one image URL that Simple XML reads from an img_url element nested under a flash element.
 * When that element is absent, the field stays null.
 */
package cn.lanbedor.cztube.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root
public class FlashUIInfo {

    @Element(required = false, name = "img_url")
    @Path("flash")
    private String img_url;

    public String getImg_url() {
        return img_url;
    }

    @Override
    public String toString() {
        return "FlashUIInfo{" +
                "img_url='" + img_url + '\'' +
                '}';
    }
}
