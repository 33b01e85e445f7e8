/*
 * Content of the first popup block: an open flag, a title, an image URL, a redirect URL and body
 * text. All five are set once in the constructor and read through getters; there are no setters.
 */
package cn.lanbedor.cztube.entity.activeui;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Content of the active_1 block. jsonToObj and Simple XML both fill it through the constructor.
 */
@Root
public class ActiveUi1 {
    /**
     * A primitive boolean, so unlike the string fields it cannot be null and cannot show that the
     * element was absent.
     */
    @Element(required = false, name = "open")
    boolean open;
    /**
     * 界面弹出框标题
     */
    @Element(required = false, name = "title")
    String title;
    /**
     * 界面图片url
     */
    @Element(required = false, name = "img_url")
    String img_url;
    /**
     * 界面点击后跳转链接
     */
    @Element(required = false, name = "redirect_url")
    String redirect_url;
    /**
     * 界面内容
     */
    @Element(required = false, name = "content")
    String content;

    /**
     * Simple XML matches constructor parameters to elements by these annotations. Each one must
     * carry the same name and required flag as its field, or deserialization fails.
     */
    public ActiveUi1(@Element(required = false, name = "open") boolean open, @Element(required = false, name = "title") String title,
                     @Element(required = false, name = "img_url") String img_url, @Element(required = false, name = "redirect_url") String redirect_url,
                     @Element(required = false, name = "content") String content) {
        this.open = open;
        this.title = title;
        this.img_url = img_url;
        this.redirect_url = redirect_url;
        this.content = content;
    }

    public boolean isOpen() {
        return open;
    }

    public String getTitle() {
        return title;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public String getContent() {
        return content;
    }
}
