/*
 * Turns live-room chat messages into a chat list, one styled line per message. mData holds the
 * shown messages, oldest first, capped at CHAT_ITEM_NUM. On the anchor side, addExtendMsg also
 * keeps the newest DELIVER_ITEM_NUM in mDeliverData, which getChatData hands out. getView works
 * out the sender's nick and whether it is the logged-in user, then picks one createChatData helper
 * from the message's extend payload, its gift node or its type value. The helpers append text,
 * clickable names and icons to a MixTextBuilder, whose result becomes the row text. Gift rows look
 * up products in mGiftManager, so setGiftManager must be called before any gift row is bound; gift
 * images arrive later and redraw the row they were requested for.
 */
package com.ixsatro.live.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.KuPlays.common.utils.AndroidUtils;
import com.KuPlays.common.utils.LogUtils;
import com.ds.xmpp.extend.ds.DsExtendMsg;
import com.ds.xmpp.extend.ds.Gift;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.Msg;
import com.ixsatro.common.model.BaseChat;
import com.ixsatro.common.model.ChatItem;
import com.ixsatro.common.model.Product;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.StringUtils;
import com.ixsatro.common.view.MixTextBuilder;
import com.ixsatro.common.view.URLDrawable;
import com.ixsatro.dashen.Controller;
import com.ixsatro.live.gift.GiftManager;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.talmeria.ksl.R;

import java.util.ArrayList;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.utils.EscapeUtils;

/**
 * Implements MixTextBuilder.TextClickCallback so that getView can register this adapter as the
 * click target of every builder it creates.
 */
public class LiveChatAdapter2 extends BaseAdapter implements MixTextBuilder.TextClickCallback {

    /**
     * listView中最多显示的item数
     */
    private static int CHAT_ITEM_NUM = 200;

    /**
     * 主播端保存的聊天数目
     */
    private static int DELIVER_ITEM_NUM = 20;

    private static final String TAG = LiveChatAdapter2.class.getSimpleName();

    /**
     * 即时通讯服务连接中
     */
    private static final String TYPE_RECONNECTING = "reconnecting";

    /**
     * 即时通讯服务连接错误
     */
    private static final String TYPE_ERROR = "error";

    /**
     * 即使通讯服务已经连接
     */
    private static final String TYPE_CONNECTED = "connected";

    /**
     * 业务错误
     */
    private static final String TYPE_JOIN_ERROR = "join_error";

    /**
     * 用户正在加入房间
     */
    private static final String TYPE_COMMING = "comming";

    private Context mContext;
    /**
     * Shown messages, oldest at index 0; stays null until the first add, and getCount reports 0
     * while it is null.
     */
    private ArrayList<DsExtendMsg> mData;
    /**
     * Filled only when isAuthor is true, and only by addExtendMsg, never by addExtendMsgs.
     */
    private ArrayList<DsExtendMsg> mDeliverData;
    /**
     * Nick of the user logged in when the adapter was built; if there was no user it stays null,
     * and then no row counts as the user's own.
     */
    private String mCurrentUserName;

    /**
     * Put into the welcome text; when it is empty, the welcome line is shown without a name.
     */
    private String mAnchorNick;
    /**
     * Dereferenced without a null check by both gift-rendering helpers.
     */
    private GiftManager mGiftManager;
    /** 点击昵称回调 */
    private ChatItemNameClick mCallback;
    private boolean isAuthor;// 是否是主播

    /**
     * 20dp converted to pixels, used as both the width and the height of gift images.
     */
    private int mImgWidth;
    /** The row getView is binding, redrawn when a gift image of that row has loaded */
    private TextView mBindingContent;
    /**
     * Applied on every bind, because a recycled row keeps whatever background it was last given.
     */
    private boolean isShowItemBg = false;

    /**
     * Read by index, so the order matters: 0 super admin, 1 room admin, 2 anchor icon.
     */
    private ArrayList<Drawable> drawables;

    /**
     * Read by index everywhere: 0 is color_666666, 1 color_dashen, 2 color_0099ff, 3 color_333333;
     * changing the order recolours every row type.
     */
    private ArrayList<Integer> colors;

    /**
     * isAuthor selects the anchor-side styling (white text in many places) and turns on the
     * deliver list; callback receives name taps forwarded by showMunePop.
     */
    public LiveChatAdapter2(Context context, boolean isAuthor, ChatItemNameClick callback) {
        this.mContext = context;
        this.isAuthor = isAuthor;
        this.mCallback = callback;
        // The nick is read once here, so a later login or nick change is not reflected in
        // isMyself.
        User user = Controller.getInstance(mContext).getUser();
        if (user != null) {
            mCurrentUserName = user.getNick();
        }
        mImgWidth = AndroidUtils.dip2px(mContext, 20f);
        // Must run before any getView call, since every helper indexes into drawables and colors.
        variableInit();
    }

    public void setGiftManager(GiftManager gift) {
        mGiftManager = gift;
    }

    public void setAnchorNick(String anchorNick) {
        mAnchorNick = anchorNick;
    }

    /**
     * 添加消息
     * 
     * @param datas
     */
    public void addExtendMsgs(ArrayList<DsExtendMsg> datas) {
        // Unlike addExtendMsg, this neither copies into mDeliverData nor calls
        // notifyDataSetChanged, so the caller has to refresh the list itself.
        if (mData == null) {
            mData = new ArrayList<DsExtendMsg>();
        }
        mData.addAll(datas);

        // Trims from the front so the newest entries survive; for example, 190 stored plus 30
        // added gives 220, and the 20 oldest are removed in one subList clear.
        if (mData.size() > CHAT_ITEM_NUM) {
            int size = mData.size() - CHAT_ITEM_NUM;
            mData.subList(0, size).clear();
        }
    }

    public void isShowItemBg(boolean isShow) {
        isShowItemBg = isShow;
    }

    /**
     * 添加消息
     * 
     * @param msg
     */
    public void addExtendMsg(DsExtendMsg msg) {
        if (mData == null) {
            mData = new ArrayList<DsExtendMsg>();
        }
        // Removing one entry is enough here, because the list holds at most CHAT_ITEM_NUM before
        // this single add.
        mData.add(msg);
        if (mData.size() > CHAT_ITEM_NUM) {
            mData.remove(0);
        }

        // Only the anchor side keeps this second, shorter history, trimmed the same way to the
        // newest DELIVER_ITEM_NUM (20) messages.
        if (isAuthor) {
            if (mDeliverData == null) {
                mDeliverData = new ArrayList<DsExtendMsg>();
            }
            mDeliverData.add(msg);
            if (mDeliverData.size() > DELIVER_ITEM_NUM) {
                mDeliverData.remove(0);
            }
        }
        // Redraws the list at once, so this is meant for adding a single message at a time.
        notifyDataSetChanged();
    }

    /**
     * Loads the role icons and text colours once; the helpers pick them later by position.
     */
    private void variableInit() {
        drawables = new ArrayList<Drawable>();
        drawables.add(mContext.getResources().getDrawable(R.drawable.icon_super_admin));
        drawables.add(mContext.getResources().getDrawable(R.drawable.icon_room_admin));
        drawables.add(mContext.getResources().getDrawable(R.drawable.icon_anchor));

        colors = new ArrayList<Integer>();
        colors.add(mContext.getResources().getColor(R.color.color_666666));
        colors.add(mContext.getResources().getColor(R.color.color_dashen));
        colors.add(mContext.getResources().getColor(R.color.color_0099ff));
        colors.add(mContext.getResources().getColor(R.color.color_333333));
    }

    /**
     * Returns the adapter's own list object, not a copy, creating it empty if needed; on the
     * viewer side it stays empty.
     */
    public ArrayList<DsExtendMsg> getChatData() {
        if (mDeliverData == null) {
            mDeliverData = new ArrayList<DsExtendMsg>();
        }
        return mDeliverData;
    }

    /**
     * Looks for the newest gift sent by nick and copies its gift id, quantity, combo count and
     * time into a ChatItem; returns null for an empty nick or an empty list.
     */
    public ChatItem getSameUserGiftMsg(String nick) {
        ChatItem item = null;
        if (TextUtils.isEmpty(nick)) {
            return item;
        }
        if (mData == null || mData.size() <= 0) {
            return item;
        }
        // Walks from newest to oldest, so the first match found is the latest message from that
        // sender.
        for (int i = (mData.size() - 1); i >= 0; i--) {
            DsExtendMsg deMsg = mData.get(i);
            String userNick;
            // The sender identity is the extend user's nick when present, otherwise the message
            // uuid; getView resolves it the same way.
            Extend extend = deMsg.getExtend();
            if (extend != null) {
                com.ds.xmpp.extend.node.User user = extend.getUser();
                if (user != null) {
                    userNick = user.getNick();
                } else {
                    userNick = deMsg.getUuid();
                }
            } else {
                userNick = deMsg.getUuid();
            }
            // Unescaped so it can be compared with the plain nick the caller passes.
            userNick = EscapeUtils.unescape(userNick);
            if (nick.equals(userNick)) {
                // 在列表中寻找到这个人
                if (extend != null) {
                    item = new ChatItem();
                    Msg msg = extend.getMsg();
                    // A Gift payload is preferred; otherwise the string gift node is parsed, for
                    // example "#@gift_x_12_3_@#" splits into five parts, giving gift id 12 and
                    // quantity 3.
                    if (msg != null && msg instanceof Gift) {
                        Gift gift = (Gift) msg;
                        int giftId = gift.getId();
                        int doubleHit = deMsg.getDoubleHit();
                        int num = gift.getNum();
                        long time = deMsg.getTime();
                        item.timestamp = time;
                        item.productId = giftId;
                        item.currentDoubleHit = doubleHit;
                        item.quantity = num;
                        break;
                    } else {
                        String giftNode = deMsg.getGift();
                        if (!TextUtils.isEmpty(giftNode) && giftNode.startsWith("#@gift_") && giftNode.endsWith("_@#")) {
                            // 表示是礼物消息
                            String[] strs = giftNode.split("_");
                            // Nodes that do not split into exactly five parts are skipped, and the
                            // search goes on to older messages.
                            if (strs != null && strs.length == 5) {
                                int giftId = StringUtils.toInt(strs[2]);
                                int doubleHit = deMsg.getDoubleHit();
                                long time = deMsg.getTime();
                                int num = StringUtils.toInt(strs[3]);
                                item.timestamp = time;
                                item.productId = giftId;
                                item.currentDoubleHit = doubleHit;
                                item.quantity = num;
                                break;
                            }
                        }
                    }
                } else {
                    String giftNode = deMsg.getGift();
                    if (!TextUtils.isEmpty(giftNode) && giftNode.startsWith("#@gift_") && giftNode.endsWith("_@#")) {
                        // 表示是礼物消息
                        String[] strs = giftNode.split("_");
                        if (strs != null && strs.length == 5) {
                            int giftId = StringUtils.toInt(strs[2]);
                            int doubleHit = deMsg.getDoubleHit();
                            long time = deMsg.getTime();
                            int num = StringUtils.toInt(strs[3]);
                            item = new ChatItem();
                            item.timestamp = time;
                            item.productId = giftId;
                            item.currentDoubleHit = doubleHit;
                            item.quantity = num;
                            break;
                        }
                    }
                }
            }
        }
        return item;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view can be attached before any message
        // arrives.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public DsExtendMsg getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id changes whenever older rows are trimmed from the front.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Standard holder pattern: a row is inflated only when no recycled view is offered, and
        // the text view is cached in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_view2, parent, false);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set before any helper runs, so getImgDrawable can capture the text view of the row being
        // bound.
        mBindingContent = holder.content;
        DsExtendMsg message = getItem(position);
        MixTextBuilder builder = new MixTextBuilder();
        builder.setTextClick(this);
        builder.setPosition(position);
        builder.setDsExtendMsg(message);

        // The affiliation chooses the role icon and the name colour in the helpers.
        Affiliation affiliation = message.getAffiliation();
        String uuid;
        Extend extend = message.getExtend();
        if (extend != null) {
            com.ds.xmpp.extend.node.User user = extend.getUser();
            if (user != null) {
                uuid = user.getNick();
            } else {
                uuid = message.getUuid();
            }
        } else {
            uuid = message.getUuid();
        }
        uuid = EscapeUtils.unescape(uuid);
        boolean isMyself;
        // A row is the user's own only when both nicks are non-empty and equal.
        if (TextUtils.isEmpty(mCurrentUserName) || TextUtils.isEmpty(uuid) || !uuid.equals(mCurrentUserName)) {
            // 不是当前用户
            isMyself = false;
        } else {
            isMyself = true;
        }
        // Without an extend or msg, type defaults to 0 and body to null, so those rows go only
        // through the nick-based branches below.
        Msg extendMsg = extend != null ? extend.getMsg() : null;
        int type = extendMsg != null ? extendMsg.getType() : 0;
        String body = extendMsg != null ? extendMsg.getContext() : null;
        // Rows whose sender cannot be named are system and status lines chosen by type alone.
        if (TextUtils.isEmpty(uuid)) {
            createChatDataWithNoNick(type, builder, body, isMyself);
        } else {
            // 包含昵称的内容
            if (extend != null) {
                Msg msg = extend.getMsg();
                if (msg != null) {
                    // A typed Gift payload takes precedence over any other handling of the
                    // message.
                    if (msg instanceof Gift) {
                        createChatDataWithExtendGift(builder, uuid, isMyself, message);
                    } else {
                        // Types 3, 4 and 5 are rendered without the colon that follows the name in
                        // an ordinary chat line.
                        if (3 == type) {
                            createChatDataWithFocus(isMyself, builder, uuid, affiliation, body);
                        } else if (4 == type) {
                            createChatDataWithFocus(isMyself, builder, uuid, affiliation, body);
                        } else if (5 == type) {
                            createChatDataWithFocus(isMyself, builder, uuid, affiliation, body);
                        } else {
                            LogUtils.i("cheney", "0000000000 = " + type);
                            // Any other type is an ordinary chat line in the form "name：body".
                            createChatDataWithBody(isMyself, builder, false, uuid, affiliation, body);
                        }
                    }
                } else {
                    // An extend without a msg carries either a string gift node or a status type
                    // (-1, -2 or -4) handled below; any other type appends nothing.
                    String giftNode = message.getGift();
                    if (!TextUtils.isEmpty(giftNode)) {
                        // 当前设置为非扩展消息
                        createChatDataWithGiftNode(builder, giftNode, isMyself, message, uuid);
                    } else {
                        // For type -1, the user's own entry shows a start notice to the anchor and
                        // a welcome to viewers; someone else's entry shows a welcome line with
                        // their role icon and name.
                        if (type == -1) {// 用户正在加入房间
                            if (isMyself) {
                                if (isAuthor) {
                                    builder.addText("直播已经开启！", colors.get(1));
                                } else {
                                    if (!TextUtils.isEmpty(mAnchorNick)) {
                                        builder.addText("【考上了直播间】欢迎来到 " + mAnchorNick + " 的直播间，喜欢就关注我吧~", colors.get(1));
                                    } else {
                                        builder.addText("【考上了直播间】欢迎来到直播间，喜欢就关注我吧~", colors.get(1));
                                    }
                                }
                            } else {
                                // The message's own flag can still mark the entry as the user's,
                                // even when the nick comparison above did not match.
                                boolean isSelf = message.isMyself();
                                if (isSelf) {
                                    if (!TextUtils.isEmpty(mAnchorNick)) {
                                        builder.addText("【考上了直播间】欢迎来到 " + mAnchorNick + " 的直播间，喜欢就关注我吧~", colors.get(1));
                                    } else {
                                        builder.addText("【考上了直播间】欢迎来到直播间，喜欢就关注我吧~", colors.get(1));
                                    }
                                } else {
                                    // extend is non-null on this path, and the welcome line is
                                    // appended only when it carries a user.
                                    com.ds.xmpp.extend.node.User user = extend.getUser();
                                    if (user != null) {
                                        if (isAuthor) {
                                            builder.addText("欢迎 ", Color.WHITE);
                                        } else {
                                            builder.addText("欢迎 ", colors.get(0));
                                        }

                                        String nick = EscapeUtils.unescape(user.getNick());

                                        // Only room admins and the anchor get an icon here; super
                                        // admins do not.
                                        if (affiliation == Affiliation.admin) {// 房管
                                            builder.addImg(drawables.get(1));
                                            builder.addText(" ");
                                        } else if (affiliation == Affiliation.owner) {// 主播
                                            builder.addImg(drawables.get(2));
                                            builder.addText(" ");
                                        }
                                        builder.addClickText(nick, colors.get(1));
                                        if (isAuthor) {
                                            builder.addText(" 进入直播间", Color.WHITE);
                                        } else {
                                            builder.addText(" 进入直播间", colors.get(0));
                                        }
                                    }
                                }
                            }
                        } else if (type == -2) { // 用户身份发生变化
                            Affiliation oldAffiliation = message.getOldAffiliation();
                            String actor = message.getActor();
                            Affiliation actorAffiliation = message.getActorAffiliation();
                            // Type -2 reports a change of role; the anchor and the viewer variants
                            // differ only in the colour of the connecting text.
                            if (isAuthor) {
                                createChatDataWithChangeInAnchor(builder, uuid, isMyself, oldAffiliation, affiliation, actor, actorAffiliation);
                            } else {
                                createChatDataWithChange(builder, uuid, isMyself, oldAffiliation, affiliation, actor, actorAffiliation);
                            }
                        } else if (type == -4) {
                            builder.addText("进入直播间成功！", colors.get(1));
                        }
                    }
                }
            } else {
                // Without an extend the message is either a gift node or plain text; body is null
                // here, so a plain row shows only the name.
                String giftNode = message.getGift();
                message.getTime();
                if (!TextUtils.isEmpty(giftNode)) {
                    createChatDataWithGiftNode(builder, giftNode, isMyself, message, uuid);
                } else {
                    LogUtils.i("cheney", "aaaaaaaaaaaaa");
                    createChatDataWithBody(isMyself, builder, false, uuid, affiliation, body);
                }
            }
        }

        // Needed so the clickable spans in the built text react to taps on the row.
        holder.content.setMovementMethod(LinkMovementMethod.getInstance());
        holder.content.setText(builder.build());
    // Set in both branches so a recycled row never keeps the previous row's background.
    if (isShowItemBg) {
        	holder.content.setBackgroundResource(R.drawable.chat_item_bg);
        } else {
            holder.content.setBackgroundResource(R.color.transparent);
        }
        

        return convertView;
    }

    /**
     * 1、用户正在进入直播间：builder参数，body参数 2、进入直播间失败 3、系统提示：当前网络不可用，服务连接失败
     */
    private void createChatDataWithNoNick(int type, MixTextBuilder builder, String content, boolean isMyself) {
        // Dispatches on type alone, because no name can be shown; all the error notices are drawn
        // in red.
        if (type == -1) { // 用户正在进入直播间

            builder.addText("正在进入直播间...", colors.get(1));
        } else if (type == -3) {// 进入聊天室失败，正在帮您重连...
            builder.addText("系统提示：进入聊天室失败，正在帮您重连...", Color.RED);
        } else if (type == 200) {// 进入聊天室失败
                                 // ,当前网络不可用！

            builder.addText("系统提示：进入聊天室失败,当前网络不可用！", Color.RED);
        } else if (type == 300) { // 服务连接失败

            builder.addText("系统提示：进入聊天室失败", Color.RED);
        } else if (type == -4) { // 提示
            builder.addText("进入直播间成功！", colors.get(1));
        } else if (type == -1) { // 用户正在进入直播间

            if (isMyself) {
                if (!TextUtils.isEmpty(mAnchorNick)) {
                    builder.addText("【考上了直播间】欢迎来到 " + mAnchorNick + " 的直播间，喜欢就关注我吧~", colors.get(1));
                } else {
                    builder.addText("【考上了直播间】欢迎来到直播间，喜欢就关注我吧~", colors.get(1));
                }
            } else {
                builder.addText(" 进入直播间", colors.get(0));
            }

        } else {
            // Unknown types append nothing, so the row is bound with empty text.
            LogUtils.e("XMPP", "cannot show chat data without nick and type");
        }
    }

    /**
     * 全局礼物
     */
    private void createChatDataWithGlobalGift(MixTextBuilder builder, String nick, boolean isMyself, DsExtendMsg msg) {

    }

    /**
     * The cast is safe only because getView calls this solely after an instanceof Gift check.
     */
    private void createChatDataWithExtendGift(MixTextBuilder builder, String nick, boolean isMyself, DsExtendMsg msg) {
        Gift gift = (Gift) msg.getExtend().getMsg();
        int giftId = gift.getId();
        // An unknown gift id returns before anything is appended, so the row has no text at all.
        Product p = mGiftManager.getProduct(giftId);
        if (p == null) {
            LogUtils.w(TAG, "unknown gift id = " + giftId);
            return;
        }
        gift.getReceiver();
        String extendString = null;
        if (p != null) {
            // The format argument is a single space.
            extendString = mContext.getString(R.string.gift_send_tips, " ");
        }
        if (isAuthor) {
            builder.addClickText(nick, colors.get(1));
            builder.addText(extendString, Color.WHITE);
        } else {
            builder.addClickText(nick, colors.get(1));
            builder.addText(extendString);
        }
        // Formats the gift count and the product name into the second segment.
        extendString = mContext.getString(R.string.the_send_gift, gift.getNum(), p.getName());
        if (isAuthor) {
            builder.addText(extendString + " ", colors.get(1));
        } else {
            builder.addText(extendString + " ", colors.get(1));
        }
        // Always non-null, because getImgDrawable returns its placeholder at once; the image fills
        // in later.
        URLDrawable drawable = getImgDrawable(p.getImage());
        if (drawable != null) {
            builder.addImg(drawable, mImgWidth, mImgWidth);
        } else {
            LogUtils.w("test", " get image failed");
        }
        int doubleHit = msg.getDoubleHit();
        // The combo count is shown only from the second hit on; for example, a doubleHit of 5
        // appends " 5连击".
        if (doubleHit > 1) {
            if (isAuthor) {
                builder.addText(" " + doubleHit + "连击", Color.RED);
            } else {
                builder.addText(" " + doubleHit + "连击", colors.get(1));
            }
        }

    }

    /**
     * 
     * @param giftNode
     *            礼物消息节点
     */
    private void createChatDataWithGiftNode(MixTextBuilder builder, String giftNode, boolean isMyself, DsExtendMsg msg, String nick) {
        // Expects "#@gift_<a>_<id>_<num>_@#"; part 1 is never read, part 2 is the gift id and part
        // 3 the quantity.
        if (giftNode.startsWith("#@gift_") && giftNode.endsWith("_@#")) {
            String[] strs = giftNode.split("_");
            // 表示是礼物消息
            if (strs != null && strs.length == 5) {
                // The name is appended before the product lookup, so an unknown gift id leaves a
                // row showing only the name.
                if (isAuthor) {
                    builder.addText(nick, Color.RED);
                } else {
                    builder.addText(nick, colors.get(1));
                }
                // The id is read with StringUtils.toInt; an unknown id then fails the product
                // lookup below and stops the rendering.
                int giftId = StringUtils.toInt(strs[2]);
                String extendString = null;
                String giftUrl = null;
                Product p = mGiftManager.getProduct(giftId);
                if (p == null) {
                    LogUtils.w(TAG, "unknown gift id = " + giftId);
                    return;
                }
                int doubleHit = msg.getDoubleHit();
                if (p != null) {
                    extendString = mContext.getString(R.string.gift_send_tips, " ");
                    giftUrl = p.getImage();
                }
                if (isAuthor) {
                    builder.addText(extendString, Color.RED);
                } else {
                    builder.addText(extendString);
                }

                // The quantity comes from the node text, not from the message, so the quantity
                // shown is the one the node states.
                extendString = mContext.getString(R.string.the_send_gift, StringUtils.toInt(strs[3]), p.getName());

                builder.addText(extendString + " ", colors.get(1));

                URLDrawable drawable = getImgDrawable(giftUrl);
                if (drawable != null) {
                    builder.addImg(drawable, mImgWidth, mImgWidth);
                } else {
                    LogUtils.w("test", " get image failed");
                }
                if (doubleHit > 1) {
                    if (isAuthor) {
                        builder.addText(" " + doubleHit + "连击", Color.RED);
                    } else {
                        builder.addText(" " + doubleHit + "连击", colors.get(1));
                    }

                }
            }
        }
    }

    /**
     *
     * 
     * @param nick
     *            用户昵称
     * @param oldAffiliation
     *            旧身份
     * @param affiliation
     *            新身份
     */
    private void createChatDataWithChange(MixTextBuilder builder, String nick, boolean isMyself, Affiliation oldAffiliation, Affiliation affiliation, String actor,
            Affiliation actorAffiliation) {
        // Builds a system notice for a role change; when both actor and actorAffiliation are set,
        // the actor's role and name are named in the notice.
        builder.addText("系统提示：", colors.get(1));
        if (!TextUtils.isEmpty(actor) && actorAffiliation != null) {
            // Branches on the old role: admin means the admin role was removed, outcast means the
            // mute was lifted, and none leads to the new role.
            if (oldAffiliation == Affiliation.admin) {
                builder.addText(" (" + nick + ") ", colors.get(1));
                builder.addText("被", colors.get(3));
                addIconAndNick(builder, actor, actorAffiliation);
                builder.addText("解除房管！", colors.get(3));
            } else if (oldAffiliation == Affiliation.outcast) {
                builder.addText(" (" + nick + ") ", colors.get(1));
                builder.addText("被", colors.get(3));
                addIconAndNick(builder, actor, actorAffiliation);
                builder.addText("解除禁言！", colors.get(3));
            } else if (oldAffiliation == Affiliation.none) {
                // From none, only admin or outcast produce a message; any other new role leaves
                // just the "系统提示：" prefix.
                if (affiliation == Affiliation.admin) {
                    builder.addText("恭喜", colors.get(3));
                    builder.addText(" (" + nick + ") ", colors.get(1));
                    builder.addText("被", colors.get(3));
                    addIconAndNick(builder, actor, actorAffiliation);
                    builder.addText("设为房管!", colors.get(3));
                } else if (affiliation == Affiliation.outcast) {
                    builder.addText(" (" + nick + ") ", colors.get(1));
                    builder.addText("被", colors.get(3));
                    addIconAndNick(builder, actor, actorAffiliation);
                    builder.addText("禁言！", colors.get(3));
                }
            }
        } else {
            // The passive form, with no actor named, is used when either the actor or the actor's
            // affiliation is missing.
            if (oldAffiliation == Affiliation.admin) {
                builder.addText(" (" + nick + ") ", colors.get(1));
                builder.addText("已被解除房管！", colors.get(3));
            } else if (oldAffiliation == Affiliation.outcast) {
                builder.addText(" (" + nick + ") ", colors.get(1));
                builder.addText("已被解除禁言！", colors.get(3));
            } else if (oldAffiliation == Affiliation.none) {

                if (affiliation == Affiliation.admin) {
                    builder.addText("恭喜", colors.get(3));
                    builder.addText(" (" + nick + ") ", colors.get(1));
                    builder.addText("被良师设为房管!", colors.get(3));
                } else if (affiliation == Affiliation.outcast) {
                    builder.addText(" (" + nick + ") ", colors.get(1));
                    builder.addText("已被禁言！", colors.get(3));
                }
            }
        }
    }

    /**
     * Same branches and wording as createChatDataWithChange, but the connecting text is white for
     * the anchor's view.
     */
    private void createChatDataWithChangeInAnchor(MixTextBuilder builder, String nick, boolean isMyself, Affiliation oldAffiliation, Affiliation affiliation, String actor,
            Affiliation actorAffiliation) {
        builder.addText("系统提示：", colors.get(1));
        if (!TextUtils.isEmpty(actor) && actorAffiliation != null) {
            if (oldAffiliation == Affiliation.admin) {
                builder.addText(" (" + nick + ") ", colors.get(1));
                builder.addText("被", Color.WHITE);
                addIconAndNick(builder, actor, actorAffiliation);
                builder.addText("解除房管！", Color.WHITE);
            } else if (oldAffiliation == Affiliation.outcast) {
                builder.addText(" (" + nick + ") ", colors.get(1));
                builder.addText("被", Color.WHITE);
                addIconAndNick(builder, actor, actorAffiliation);
                builder.addText("解除禁言！", Color.WHITE);
            } else if (oldAffiliation == Affiliation.none) {
                if (affiliation == Affiliation.admin) {
                    builder.addText("恭喜", Color.WHITE);
                    builder.addText(" (" + nick + ") ", colors.get(1));
                    builder.addText("被", Color.WHITE);
                    addIconAndNick(builder, actor, actorAffiliation);
                    builder.addText("设为房管!", Color.WHITE);
                } else if (affiliation == Affiliation.outcast) {
                    builder.addText(" (" + nick + ") ", colors.get(1));
                    builder.addText("被", Color.WHITE);
                    addIconAndNick(builder, actor, actorAffiliation);
                    builder.addText("禁言！", Color.WHITE);
                }
            }
        } else {
            if (oldAffiliation == Affiliation.admin) {
                builder.addText(" (" + nick + ") ", colors.get(1));
                builder.addText("已被解除房管！", Color.WHITE);
            } else if (oldAffiliation == Affiliation.outcast) {
                builder.addText(" (" + nick + ") ", colors.get(1));
                builder.addText("已被解除禁言！", Color.WHITE);
            } else if (oldAffiliation == Affiliation.none) {

                if (affiliation == Affiliation.admin) {
                    builder.addText("恭喜", Color.WHITE);
                    builder.addText(" (" + nick + ") ", colors.get(1));
                    builder.addText("被良师设为房管!", Color.WHITE);
                } else if (affiliation == Affiliation.outcast) {
                    builder.addText(" (" + nick + ") ", colors.get(1));
                    builder.addText("已被禁言！", Color.WHITE);
                }
            }
        }
    }

    /**
     * @param nick
     *            身份申请者
     * @param affiliation
     *            申请者身份
     */
    private void addIconAndNick(MixTextBuilder builder, String nick, Affiliation affiliation) {
        // Appends a role word rather than an icon: one word each for super admin, admin and owner,
        // nothing for other roles, then the nick in parentheses.
        if (isAuthor) {
            if (Affiliation.sa == affiliation) {
                builder.addText("超管", Color.WHITE);
            } else if (Affiliation.admin == affiliation) {
                builder.addText("房管", Color.WHITE);
            } else if (Affiliation.owner == affiliation) {// 主播
                builder.addText("良师", Color.WHITE);
            }
        } else {
            if (Affiliation.sa == affiliation) {
                builder.addText("超管", colors.get(3));
            } else if (Affiliation.admin == affiliation) {
                builder.addText("房管", colors.get(3));
            } else if (Affiliation.owner == affiliation) {// 主播
                builder.addText("良师", colors.get(3));
            }
        }
        // The actor's name is always added, even when no role word was written.
        builder.addText(" (" + nick + ") ", colors.get(1));
    }

    /**
     * isGift is passed straight through to setNameColor; getView always passes false here.
     */
    private void createChatDataWithBody(boolean isMyself, MixTextBuilder builder, boolean isGift, String content, Affiliation affiliation, String body) {
        // The colon is appended before truncation in setNameColor, so it counts towards the length
        // limit.
        String s = content + "：";
        LogUtils.i("cheney", "bbbbbb = " + s);
        setNameColor(isMyself, builder, isGift, s, affiliation);
        replaceSensitiveWord(builder, body);
    }

    /**
     * Like createChatDataWithBody but with no colon after the name; getView uses it for types 3, 4
     * and 5.
     */
    private void createChatDataWithFocus(boolean isMyself, MixTextBuilder builder, String content, Affiliation affiliation, String body) {
        setNameColor(isMyself, builder, false, content, affiliation);
        replaceSensitiveWord(builder, body);
    }

    /**
     * Appends the body as clickable text and nothing else; a null or empty body adds nothing.
     */
    private void replaceSensitiveWord(MixTextBuilder builder, String content) {
        if (!TextUtils.isEmpty(content)) {
            if (isAuthor) {
                builder.addClickText(content, Color.WHITE);
            } else {
                builder.addClickText(content, colors.get(3));
            }

        }
    }

    /**
     * Adds the optional role icon and then the name, coloured by whose message it is.
     */
    private void setNameColor(boolean isMyself, MixTextBuilder builder, boolean isGift, String content, Affiliation affiliation) {

        // Names longer than 8 characters keep their first 4 and last 4, so "abcdefghij：" (11
        // characters) becomes "abcd...hij：".
        if (content != null && content.length() > 8) {
            content = content.substring(0, 4) + "..." + content.substring(content.length() - 4);
        }
        // The user's own name uses the preloaded icons and colour 1; other people use icons loaded
        // by resource id and colour 2.
        if (isMyself) {

            if (Affiliation.sa == affiliation) {// 超管
                builder.addImg(drawables.get(0));
                builder.addText(" ");
            } else if (Affiliation.admin == affiliation) {// 房管
                builder.addImg(drawables.get(1));
                builder.addText(" ");
            } else if (Affiliation.owner == affiliation) {// 主播
                builder.addImg(drawables.get(2));
                builder.addText(" ");
            }
            builder.addClickText(content, colors.get(1));

        } else {

            if (Affiliation.sa == affiliation) {
                builder.addImg(mContext, R.drawable.icon_super_admin);
                builder.addText(" ");
                builder.addClickText(content, colors.get(2));

            } else if (Affiliation.admin == affiliation) {
                builder.addImg(mContext, R.drawable.icon_room_admin);
                builder.addText(" ");
                builder.addClickText(content, colors.get(2));
            } else if (Affiliation.owner == affiliation) {
                builder.addImg(mContext, R.drawable.icon_anchor);
                builder.addText(" ");
                builder.addClickText(content, colors.get(2));
            } else {

                // A gift sender with no role gets a red, non-clickable name instead of the
                // clickable one.
                if (isGift) {
                    builder.addText(content, Color.RED);
                } else {
                    LogUtils.i("System.out", "content = " + content);
                    builder.addClickText(content, colors.get(2));
                }
            }
        }
    }

    /**
     * Returns a new, empty drawable at once; the image loads in the background and is drawn into
     * it, and the row getView is binding is redrawn.
     */
    private URLDrawable getImgDrawable(String url) {
        // Returns at once with an empty drawable, so the row is laid out before the bitmap exists.
        final URLDrawable drawable = new URLDrawable(mContext);
        // Copied to a local so that later bindings, which overwrite mBindingContent, do not change
        // which view is redrawn when this load completes.
        final TextView content = mBindingContent;
        ImageUtils.getImageLoader().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap map) {
                drawable.setDrawable(new BitmapDrawable(map));
                content.invalidate();
            }
        });

        return drawable;
    }

    /**
     * Caches the single text view of a chat row, so a recycled row skips findViewById.
     */
    static final class ViewHolder {
        TextView content;
    }

    /**
     * The BaseChat variant of the click callback only logs the tap and does not notify mCallback.
     */
    @Override
    public void showMunePop(BaseChat chat, View v, int position) {
        LogUtils.d(TAG, "clickclickclick");
    }

    /**
     * Implemented by the screen hosting the list, to act on a tap on a chat row's text.
     */
    public interface ChatItemNameClick {

        public void showMunePop(DsExtendMsg msg, View v, int position);
    }

    /**
     * Passes the tapped message, view and position to the host when a callback was given at
     * construction.
     */
    @Override
    public void showMunePop(DsExtendMsg msg, View v, int position) {
        LogUtils.d(TAG, "clickclickclick");
        if (mCallback != null) {
            mCallback.showMunePop(msg, v, position);

        }
    }
}
