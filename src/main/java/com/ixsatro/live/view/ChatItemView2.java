/*
 * Renders one chat message into a single TextView. initData() builds a MixTextBuilder span
 * sequence whose layout depends on the item's type code: gift lines with a product image and combo
 * count, plain colored notices, entry tips with a role badge, grey tips, or a name followed by the
 * message. setHelper(), setIsAnchor(), setPosition() and isShowItemBg() only store values that
 * initData() reads, so they must be called before it. Name and badge lookups for the entry-tip and
 * default types go through the XmppHelper, so they need setHelper() first. Clicks on name spans
 * come back through showMunePop() and are passed on to the registered ChatItemNameClick.
 */
package com.ixsatro.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.KuPlays.common.utils.AndroidUtils;
import com.KuPlays.common.utils.LogUtils;
import com.ds.xmpp.extend.ds.DsExtendMsg;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixsatro.common.model.BaseChat;
import com.ixsatro.common.model.ChatItem;
import com.ixsatro.common.model.Product;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.view.MixTextBuilder;
import com.ixsatro.common.view.URLDrawable;
import com.ixsatro.common.xmpp.XmppHelper;
import com.ixsatro.live.gift.GiftManager;
import com.talmeria.ksl.R;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class ChatItemView2 extends LinearLayout implements MixTextBuilder.TextClickCallback {

    private XmppHelper mHelper;
    private int mImgWidth;
    /**
     * Grey color for the entry-tip (16) and plain-tip (64) message types.
     */
    private static final int TIP_COLOR = Color.parseColor("#969696");
    private static final int NICKNAME_COLOR = Color.parseColor("#00b7ee");
    private static final int NICKNAME_MINE_COLOR = Color.parseColor("#39c0a7");

    private String mChatId;
    private TextView mTvContent;
    private ChatItemNameClick mCallback;
    
    /**
     * Chooses between two palettes: red and white for the anchor's screen, or the theme colors for
     * the audience screen.
     */
    private boolean isAnchor = false;
    private boolean isShowItemBg = true;// 是否需要显示背景
    private int mPosition;// 聊天条目位置

    // 同步加载图片并按固定大小显示
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {
            // Loads the image synchronously with the options built in the constructor and draws it
            // as a square mImgWidth pixels wide.
            BitmapDrawable drawable = new BitmapDrawable(ImageUtils.getImageLoader().loadImageSync(source, options));
            drawable.setBounds(0, 0, mImgWidth, mImgWidth);
            return drawable;
        }
    };
    
    /**
     * Implemented by the owner of this view to receive name clicks together with the message and
     * its list position.
     */
    public interface ChatItemNameClick {
        void showMunePop(BaseChat chat, View ui, int position);
    }

    public void setChatItemNameClick(ChatItemNameClick callback) {
        mCallback = callback;
    }

    private GiftManager mGiftManager;
    private Context mContext;
    private DisplayImageOptions options;

    public ChatItemView2(Context context, GiftManager gift) {
        super(context);
        mGiftManager = gift;
        mContext = context;
        initView(context);
        // Gift icons and inline images use a 20 dp square, converted to pixels once here.
        mImgWidth = AndroidUtils.dip2px(mContext, 20);
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_gift_chat)
                .showImageOnFail(R.drawable.default_gift_chat).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }


    

    private void initView(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates the layout into this LinearLayout itself, so the TextView is looked up from
        // this view.
        View view = inflater.inflate(R.layout.chat_item_view2, this);
        mTvContent = (TextView) view.findViewById(R.id.tv_content);
    }

    public void setHelper(XmppHelper helper, String chatId) {
        mHelper = helper;
        mChatId = chatId;
    }
    
    

    /**
     * 
     * @param isAnchor 是否主播（区分哪个画面）
     */
    public void setIsAnchor(boolean isAnchor) {
        this.isAnchor = isAnchor;
    }
    
    public void setPosition(int position) {
        mPosition = position;
    }
    
    public void isShowItemBg(boolean flag) {
        isShowItemBg = flag;
    }

    public void initData(ChatItem item) {
        // Shortens the name on the item itself to its first 4 and last 4 characters, so
        // "abcdefghij" becomes "abcd...ghij". Running it again gives the same text.
        if (item.name != null && item.name.length() > 8) {
            item.name = item.name.substring(0, 4) + "..." + item.name.substring(item.name.length() - 4);
        }
        MixTextBuilder builder = new MixTextBuilder();
        // Types 2, 4 and 8 are drawn as gift lines. The text comes from the product looked up by
        // productId, and when no product is found the text is empty and the item's own image URL
        // is kept.
        if (item.type == 2 || item.type == 4 || item.type == 8) {
            builder.setTextClick(this);
            builder.setPosition(mPosition);
            builder.setUsername(item);
            Product p = mGiftManager.getProduct(item.productId);
            if (p != null) {
                item.extend = mGiftManager.mContext.getString(R.string.gift_send_from_user, " ", item.quantity,
                        p.getName());
                item.imgUrl = p.getImage();
            } else {
                item.extend = "";
            }

            if (isAnchor) {// 主播画面
                builder.addText(item.name + item.extend, Color.RED);
                
                // Returns at once with an empty drawable that fills in when the image arrives, so
                // the icon can show up after the text.
                URLDrawable drawable = getImgDrawable(item.imgUrl);
                
                if (drawable != null) {
                    builder.addImg(drawable, mImgWidth, mImgWidth);
                } else {
                    LogUtils.w("test", " get image failed");
                }
            } else {// 观众画面
                // The audience screen shows "我" in place of the sender's name for the user's own
                // gifts.
                builder.addText(item.mine == 1 ? "我" : item.name, getResources().getColor(R.color.color_dashen));
                builder.addText(item.extend, Color.BLACK);
                
                URLDrawable drawable = getImgDrawable(item.imgUrl);
                
                if (drawable != null) {
                    builder.addImg(drawable, mImgWidth, mImgWidth);
                } else {
                    LogUtils.w("test", " get image failed");
                }
                
            }
            
            
            // A combo count is added only from the second consecutive hit, for example "3连击".
            if (item.currentDoubleHit > 1) {
                if (isAnchor) {
                    builder.addText(item.currentDoubleHit + "连击", Color.RED);
                } else {
                    builder.addText(item.currentDoubleHit + "连击",getResources().getColor(R.color.color_dashen));
                }

            }
            // LinkMovementMethod lets the clickable name spans receive touches. Types 1, 32, 16
            // and 64 do not set it.
            mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
            mTvContent.setText(builder.build());

        } else if (item.type == 1) {
            // Types 1 and 32 set the color on the whole TextView instead of using spans.
            mTvContent.setTextColor(Color.RED);
            mTvContent.setText(item.content);
        } else if (item.type == 32) {
            mTvContent.setTextColor(getResources().getColor(R.color.color_dashen));
            mTvContent.setText(item.content);

        } else if (item.type == 16) {
            // An entry tip shows the entry icon, then a role badge for admins and owners only,
            // then the grey text.
            builder.addImg(getResources().getDrawable(R.drawable.entry_tips_icon));
            builder.addText(" ");
            setComesIcon(item, builder);

            builder.addText(item.content, TIP_COLOR);
            mTvContent.setText(builder.build());

        } else if (item.type == 64) {
            builder.addText(item.content, TIP_COLOR);
            mTvContent.setText(builder.build());
        } else {
            builder.setTextClick(this);
            builder.setPosition(mPosition);
            builder.setUsername(item);
            // The default type adds the name with a full-width colon, then the content in white on
            // the anchor screen or dark grey otherwise.
            setNameColor(item, builder, false, item.name + "：");

            if (isAnchor) {
                builder.addText(item.content, Color.WHITE);
            } else {
                builder.addText(item.content, getResources().getColor(R.color.color_323232));
            }
            mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
            mTvContent.setText(builder.build());

        }
        // Both branches set a background, so a reused view never keeps the previous item's
        // background.
        if(isShowItemBg) {
            mTvContent.setBackgroundResource(R.drawable.chat_item_bg);
        } else {
            mTvContent.setBackgroundResource(R.color.transparent);
        }
        
    }
    
    /**
     * Loads the image asynchronously into a URLDrawable wrapper. On completion the bitmap is set
     * and the TextView is laid out again so the image gets measured; a failed or cancelled load
     * leaves the wrapper empty.
     */
    private URLDrawable getImgDrawable (String imgurl) {
        final URLDrawable drawable = new URLDrawable(mContext);
        
        ImageUtils.getImageLoader().loadImage(imgurl, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                drawable.setDrawable(new BitmapDrawable(loadedImage));
                if (mTvContent != null) {
                    mTvContent.requestLayout();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                
            }
        });

        return drawable;
    }

    /**
     * Adds nothing when the username is empty, so the message then shows without a name. The
     * user's own name gets a role badge and the theme color but is not clickable. Other users with
     * a role get a badge and blue text, and only users without a role get a clickable blue name.
     */
    private void setNameColor(ChatItem item, MixTextBuilder builder, boolean isGift, String content) {
        if (!TextUtils.isEmpty(item.username)) {
            String affiliation = mHelper.getAdaminUserAffiliation(mChatId, item.username);
            if (item.mine == 1) {
                if (Affiliation.sa.toString().equals(affiliation)) {
                    builder.addImg(getResources().getDrawable(R.drawable.icon_super_admin));
                    builder.addText(" ");
                } else if (Affiliation.admin.toString().equals(affiliation)) {
                    builder.addImg(getResources().getDrawable(R.drawable.icon_room_admin));
                    builder.addText(" ");
                } else if (Affiliation.owner.toString().equals(affiliation)) {
                    builder.addImg(getResources().getDrawable(R.drawable.icon_anchor));
                    builder.addText(" ");
                }
                builder.addText(content, getResources().getColor(R.color.color_dashen));
            } else {
                if (Affiliation.sa.toString().equals(affiliation)) {
                    builder.addImg(getResources().getDrawable(R.drawable.icon_super_admin));
                    builder.addText(" ");
                    builder.addText(content, getResources().getColor(R.color.color_0099ff));
                } else if (Affiliation.admin.toString().equals(affiliation)) {
                    builder.addImg(getResources().getDrawable(R.drawable.icon_room_admin));
                    builder.addText(" ");
                    builder.addText(content, getResources().getColor(R.color.color_0099ff));
                } else if (Affiliation.owner.toString().equals(affiliation)) {
                    builder.addImg(getResources().getDrawable(R.drawable.icon_anchor));
                    builder.addText(" ");
                    builder.addText(content, getResources().getColor(R.color.color_0099ff));
                } else if (isGift) {
                    builder.addText(content, Color.RED);
                } else {
                    builder.addClickText(content, getResources().getColor(R.color.color_0099ff));
                }
            }
        }
    }

    /**
     * Only admin and owner get a badge here, unlike setNameColor, which also badges the
     * super-admin role.
     */
    private void setComesIcon(ChatItem item, MixTextBuilder builder) {
        if (!TextUtils.isEmpty(item.username)) {
            String affiliation = mHelper.getAdaminUserAffiliation(mChatId, item.username);
            if (Affiliation.admin.toString().equals(affiliation)) {
                builder.addImg(getResources().getDrawable(R.drawable.icon_room_admin));
                builder.addText(" ");
            } else if (Affiliation.owner.toString().equals(affiliation)) {
                builder.addImg(getResources().getDrawable(R.drawable.icon_anchor));
                builder.addText(" ");
            }
        }
    }

    @Override
    public void showMunePop(BaseChat chat, View v, int position) {
        // Clicks are dropped when no callback has been registered.
        if (mCallback != null) {
            mCallback.showMunePop(chat, v, position);
        }
    }

    @Override
    public void showMunePop(DsExtendMsg msg, View v, int position) {
        
    }

}
