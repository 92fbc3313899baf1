// Stand-in for the chat client library (a modified Tigase jaxmpp that no registry serves); the protocol work is done by Smack 4.4.
package tigase.jaxmpp.core.client.xmpp.modules.muc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.Context;
import tigase.jaxmpp.core.client.xml.Element;

public class DefaultRoomsManager {

    protected long chatIds = 1;
    protected Context context;
    private final Map<BareJID, Room> rooms = new ConcurrentHashMap<>();

    public Room createRoomInstance(BareJID roomJid, String nickname, Element extend, String password) {
        Room room = new Room(chatIds++, context, roomJid, nickname);
        room.setPassword(password);
        room.setExtend(extend);
        return room;
    }

    void register(Room room) {
        rooms.put(room.getRoomJid(), room);
    }

    public Room get(BareJID roomJid) {
        return rooms.get(roomJid);
    }

    public boolean contains(BareJID roomJid) {
        return rooms.containsKey(roomJid);
    }

    public void remove(Room room) {
        if (room != null) {
            rooms.remove(room.getRoomJid());
        }
    }
}
