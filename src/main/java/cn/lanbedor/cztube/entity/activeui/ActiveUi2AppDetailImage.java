/*
 * Maps one image element of the Simple XML data to its optional img_url text, which stays null
 * when absent.
 */
package cn.lanbedor.cztube.entity.activeui;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One screenshot of an app's details.
 */
@Root(name = "image")
public class ActiveUi2AppDetailImage {
    /**
     * 截图url
     */
    @Element(required = false, name = "img_url")
    String imageUrl;

    /**
     * The constructor parameter carries the same annotation so that Simple can build the object
     * through it.
     */
    public ActiveUi2AppDetailImage(@Element(required = false, name = "img_url") String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
