/*
 * Sender node with six optional string fields. parser visits the direct children of the element it
 * is given and keeps the text of each child whose name it knows, ignores unknown names, and lets a
 * later duplicate overwrite an earlier one. toElement rebuilds a user element with one child per
 * non-null field, in a fixed order.
 */
package com.ds.xmpp.extend.node;

import com.ds.xmpp.lib.ExtendElement;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

/**
 * The sender: &lt;user&gt;&lt;uid/&gt;&lt;username/&gt;&lt;nick/&gt;&lt;headimg/&gt;&lt;level/&gt;&lt;sex/&gt;&lt;/user&gt;.
 * parser reads these children from any element, so a flat extend of the same children reads too.
 */
public class User implements INode<User> {
    private String uid;
    private String username;
    private String nick;
    private String headimg;
    /**
     * level has a setter but no getter in this class; parser still reads it and toElement still
     * writes it.
     */
    private String level;
    private String sex;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    @Override
    public User parser(Element element) throws XMLException {
        // Only direct children are visited, so fields nested deeper, for example under a wrapping
        // user element inside the one passed, are not read.
        for (Element e : element.getChildren()) {
            String name = e.getName();
            if ("uid".equals(name)) {
                uid = e.getValue();
            } else if ("username".equals(name)) {
                username = e.getValue();
            } else if ("nick".equals(name)) {
                nick = e.getValue();
            } else if ("headimg".equals(name)) {
                headimg = e.getValue();
            } else if ("level".equals(name)) {
                level = e.getValue();
            } else if ("sex".equals(name)) {
                sex = e.getValue();
            }
        }
        // It returns this without clearing anything, so fields that were set before and are
        // missing from the element keep their earlier values.
        return this;
    }

    @Override
    public ExtendElement toElement() throws XMLException {
        ExtendElement root = new ExtendElement("user");
        // The order is uid, username, nick, headimg, level, sex. For example, with only uid "7"
        // and nick "a" set, the result is a user element holding a uid child of 7 and then a nick
        // child of a.
        String[][] fields = {{"uid", uid}, {"username", username}, {"nick", nick}, {"headimg", headimg}, {"level", level}, {"sex", sex}};
        for (String[] field : fields) {
            // Null fields are left out rather than written as empty children, so parsing the
            // output back leaves them null.
            if (field[1] != null) {
                ExtendElement e = new ExtendElement(field[0]);
                e.setValue(field[1]);
                root.addChild(e);
            }
        }
        return root;
    }
}
