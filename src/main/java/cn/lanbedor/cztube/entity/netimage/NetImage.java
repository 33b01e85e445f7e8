package cn.lanbedor.cztube.entity.netimage;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One named picture address, e.g. key "andvip1".
 */
@Root(name = "image")
public class NetImage {

    @Element(name = "key")
    String key;

    @Element(name = "url")
    String url;

    public String getUrl() {
        return url;
    }
}
