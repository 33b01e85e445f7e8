/*
 * Detail for one app: the number of days a claim adds, a name, a description and a list of
 * screenshots. In XML the screenshots are an images element with image entries; jsonToObj fills
 * the same list from a JSON array named image.
 */
package cn.lanbedor.cztube.entity.activeui;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class ActiveUi2AppDetail {
    /**
     * 点击领取可获取天数
     */
    @Element(required = false, name = "addday")
    int addday;
    /**
     * app名称
     */
    @Element(required = false, name = "name")
    String name;
    /**
     * app描述
     */
    @Element(required = false, name = "desp")
    String desp;
    /**
     * app截图
     */
    @ElementList(required = false, name = "images", entry = "image")
    ArrayList<ActiveUi2AppDetailImage> images;

    /**
     * addday is a primitive int, so jsonToObj's Integer from Integer.valueOf is unboxed here; "5"
     * arrives as 5.
     */
    public ActiveUi2AppDetail(@Element(required = false, name = "addday") int addday, @Element(required = false, name = "name") String name,
                              @Element(required = false, name = "desp") String desp,
                              @ElementList(required = false, name = "images", entry = "image") ArrayList<ActiveUi2AppDetailImage> images) {
        this.addday = addday;
        this.name = name;
        this.desp = desp;
        this.images = images;
    }

    public int getAddday() {
        return addday;
    }

    public String getName() {
        return name;
    }

    public String getDesp() {
        return desp;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by every holder of this
     * detail.
     */
    public ArrayList<ActiveUi2AppDetailImage> getImages() {
        return images;
    }
}
