/*
 * Shared base for persisted chat records. It holds public sender fields and a static parser that
 * copies sender details from an XMPP extend element into an instance of any subclass. Extending
 * SugarRecord makes each subclass a Sugar table, and Serializable lets instances be passed around.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

import java.io.Serializable;

public abstract class BaseChat extends SugarRecord implements Serializable {
    public String uid;
    /**
     * Filled from the extend element's username child; the separate username field is never
     * written by analysisExtend.
     */
    public String extendUserName;
    public String nick;
    public String headimg;
    public String level;
    public String name;
    public String username;

    /**
     * Reads the sender's uid, username, headimg, level and nick from a chat extend element.
     */
    public static void analysisExtend(Element extend, BaseChat chat) {
        // A null element leaves the chat unchanged. When a matching child exists, chat must be
        // non-null.
        if (extend == null) {
            return;
        }
        try {
            // Children that match none of the five names are skipped. If a name repeats, the value
            // that comes last wins.
            for (Element element : extend.getChildren()) {
                String name = element.getName();
                if ("uid".equals(name)) {
                    chat.uid = element.getValue();
                } else if ("username".equals(name)) {
                    chat.extendUserName = element.getValue();
                } else if ("headimg".equals(name)) {
                    chat.headimg = element.getValue();
                } else if ("level".equals(name)) {
                    chat.level = element.getValue();
                } else if ("nick".equals(name)) {
                    chat.nick = element.getValue();
                }
            }
        } catch (XMLException e) {
            // The exception is only printed, so fields set before the failure keep their new
            // values and the rest keep their old ones.
            e.printStackTrace();
        }
    }
}
