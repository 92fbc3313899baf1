/*
 * Saves chat lines through Sugar and queries them with the column names the app uses. All three
 * gift lines share type, sender, product and quantity, so the query ordered by ADD_TIME descending
 * with limit 0,1 must return the last one saved. Deleting by CHAT_ID then removes only that room's
 * lines.
 */
package com.ixsatro.common.model;

import static org.junit.Assert.assertEquals;

import com.talmeria.ksl.testing.AppTest;

import org.junit.Test;

import java.util.List;

/** Sugar columns: chat lines answer the gift-combo query (newest by ADD_TIME) and the per-room delete. */
public class ChatItemTest extends AppTest {

    private static void save(String room, int quantity) {
        ChatItem item = new ChatItem();
        item.chatId = room;
        item.type = 8;
        item.name = "u1";
        item.productId = 3;
        item.quantity = quantity;
        item.content = room + quantity;
        item.save();
    }

    @Test
    public void answersTheChatQueries() throws InterruptedException {
        save("room10", 1);
        // The short sleeps keep the add times of the three lines distinct, so newest first has a
        // single answer.
        Thread.sleep(5);
        save("room10", 1);
        Thread.sleep(5);
        save("room11", 1);
        List<ChatItem> last = ChatItem.find(ChatItem.class, " TYPE=? AND NAME=? AND PRODUCT_ID=? AND QUANTITY = ? ",
                new String[]{"8", "u1", "3", "1"}, null, "ADD_TIME DESC", "0,1");
        // content is the room followed by the quantity, so room11 with quantity 1 reads room111.
        assertEquals("room111", last.get(0).content);
        ChatItem.deleteAll(ChatItem.class, "CHAT_ID = ?", "room10");
        // Two of the three lines belong to room10, so one is left.
        assertEquals(1, ChatItem.count(ChatItem.class));
    }
}
