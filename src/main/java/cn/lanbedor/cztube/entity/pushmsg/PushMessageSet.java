/*
 * Collects the message elements that sit directly under the messages root (inline), in document
 * order.
 */
package cn.lanbedor.cztube.entity.pushmsg;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The messages of and_xml/message_and.xml, in file order.
 */
@Root(name = "messages")
public class PushMessageSet {

    @ElementList(inline = true, entry = "message", required = false)
    ArrayList<PushMessage> messages = new ArrayList<>();

    /**
     * Returns this same list, not a copy, so changes made by a caller show up here.
     */
    public ArrayList<PushMessage> getMessages() {
        return messages;
    }
}
