/*
 * Maps one message element with title and content children; both are required, so Simple fails to
 * read a message that lacks either.
 */
package cn.lanbedor.cztube.entity.pushmsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "message")
public class PushMessage {

    @Element(name = "title")
    String title;

    @Element(name = "content")
    String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
