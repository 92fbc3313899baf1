/*
 * Turns reply items into list rows: each item becomes a normal row, and a floor whose child count
 * exceeds the replies shown under it gets a check-more row after them.
 */
package com.seldaro.yxgllib.data;

import com.seldaro.yxgllib.model.AnswerItem;

import java.util.ArrayList;
import java.util.List;

import CSProtocol.CSProto;

/**
 * 把回帖列表（每个楼层后跟着它的前几条楼中楼）变成列表行；楼中楼没显示全的楼层后面加一行“查看更多”。
 */
public class ChangeDataItemManager {
    private static final ChangeDataItemManager sInstance = new ChangeDataItemManager();

    public static ChangeDataItemManager getInstance() {
        return sInstance;
    }

    public List<AnswerItem> getAnswerItemList(List<CSProto.DataItem> items) {
        List<AnswerItem> list = new ArrayList<>();
        CSProto.DataItem floor = null;
        int shown = 0;
        for (CSProto.DataItem item : items) {
            // A DATA_LAYER_2 item starts a new floor, so the previous floor's check-more row is
            // appended before this floor's row.
            if (item.getLayer() == CSProto.eDataLayer.DATA_LAYER_2) {
                addCheckMore(list, floor, shown);
                floor = item;
                shown = 0;
            } else {
                shown++;
            }
            AnswerItem answer = new AnswerItem();
            answer.setType("answer_type_normol");
            answer.setDataItem(item);
            list.add(answer);
        }
        // Closes out the last floor, which no later floor triggers.
        addCheckMore(list, floor, shown);
        return list;
    }

    private static void addCheckMore(List<AnswerItem> list, CSProto.DataItem floor, int shown) {
        // Example: a floor with childNum 5 followed by 2 replies gets a check-more row; a floor
        // with no replies shown gets none.
        if (floor != null && shown > 0 && floor.getChildNum() > shown) {
            AnswerItem more = new AnswerItem();
            more.setType("answer_type_checkmore");
            list.add(more);
        }
    }
}
