/*
 * Shows incoming gift chat items as up to three stacked banner views inside a given LinearLayout,
 * each with a combo counter drawn from per-digit images. doubleHit is the entry point. A repeat of
 * a gift already on screen, within 5000 of its stored timestamp, raises that banner's counter.
 * Otherwise a new banner is inflated, or the item is queued in mChatList while three are showing.
 * setValue binds a ChatItem to a Holder and posts a removal Runnable 5 s later; when it fires,
 * getOutAnim detaches the view and notifyDataSetChanged refills free slots from the queue.
 */
package com.ixsatro.live.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.KuPlays.common.utils.LogUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.common.model.ChatItem;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.ImageUtils;
import com.talmeria.ksl.R;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Every method adds, removes or rebinds children of mLlLayer, and Android views may only be
 * changed on the UI thread, so calls belong there; the removal Runnables are posted on the banner
 * views themselves.
 */
public class GiftAnimAdapter {
    private Context mContext;
    private LinearLayout mLlLayer;
    /**
     * Overflow queue of copied items waiting for a free banner slot; notifyDataSetChanged polls it
     * in FIFO order, and doubleHit can still raise the counts of entries while they wait.
     */
    private Queue<ChatItem> mChatList;
    /**
     * Slide-in from the left, started on each banner right after it is added to the layout.
     */
    private Animation mAnimIn;
    private Animation mAnimHitNum;

    public GiftAnimAdapter(Context context, LinearLayout ll) {
        mContext = context;
        mLlLayer = ll;
        if (mChatList == null) {
            mChatList = new LinkedBlockingDeque<>();
        }
        mAnimIn = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
        mAnimHitNum = AnimationUtils.loadAnimation(mContext, R.anim.gift_layer_anim);
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_gift_chat).showImageOnFail(R.drawable.default_gift_chat)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // Avatar display options, with 22 dp converted to pixels for the current screen density.
        imgOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 22.0F));
    }

    /**
     * Inflates one banner and caches its child views in a Holder stored as the view's tag;
     * doubleHit and getOutAnim later map layout children back to holders through that tag, and the
     * caller must attach the view itself.
     */
    private View createView() {
        Holder holder = new Holder();
        View view = LayoutInflater.from(mContext).inflate(R.layout.gift_anim_item_view1, null, false);
        holder.rootView = view;
        holder.llBg = (LinearLayout) view.findViewById(R.id.ll_bg);
        holder.rlUserIcon = (RelativeLayout) view.findViewById(R.id.rl_user_icon);
        holder.ivUserIcon = (ImageView) view.findViewById(R.id.iv_icon);
        holder.tvName = (TextView) view.findViewById(R.id.tv_name);
        holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
        holder.imgGift = (SimpleDraweeView) view.findViewById(R.id.img_gift);
        holder.llHitNum = (LinearLayout) view.findViewById(R.id.ll_double_hit_num);
        holder.ivGift1 = (ImageView) view.findViewById(R.id.iv_double_hit_1);
        holder.ivGift2 = (ImageView) view.findViewById(R.id.iv_double_hit_2);
        holder.ivGift3 = (ImageView) view.findViewById(R.id.iv_double_hit_3);
        holder.ivGift4 = (ImageView) view.findViewById(R.id.iv_double_hit_4);
        holder.ivGift5 = (ImageView) view.findViewById(R.id.iv_double_hit_5);
        holder.ivGift6 = (ImageView) view.findViewById(R.id.iv_double_hit_6);
        view.setTag(holder);
        return view;
    }

    /**
     * One Runnable is made per holder and kept in holder.action, so setValue can cancel the
     * pending removal with removeCallbacks before posting a new one.
     */
    public Runnable getAction(final Holder holder) {
        return new Runnable() {
            @Override
            public void run() {
                Animation animation = getOutAnim(holder);
                if (animation != null) {
                    holder.rootView.startAnimation(animation);
                }
            }
        };
    }

    /**
     * findViewWithTag only finds the banner while it is still attached, so a timer firing after
     * the view was already removed changes nothing; when it is found, the freed slot is refilled
     * from the queue. Callers start an animation only on a non-null result.
     */
    private Animation getOutAnim(Holder holder) {
        View view = mLlLayer.findViewWithTag(holder);
        if (view != null) {
            mLlLayer.removeView(holder.rootView);
            notifyDataSetChanged();
        }
        return null;
    }

    /**
     * Binds an item to a banner: name, content, a product-specific background, the combo digits
     * and the gift image, then restarts the 5 s removal timer, so calling it again on every hit
     * keeps the banner alive.
     */
    private void setValue(Holder holder, ChatItem item) {
        // mine == 1 shows the fixed label in place of the sender's name.
        holder.tvName.setText(item.mine == 1 ? "您" : item.name);
        holder.tvContent.setText(item.extend.trim());
        // Product ids 43, 39 and 46 show the sender avatar on themed backgrounds, with 39 and 46
        // sharing the same drawables; any other id hides the avatar and uses the common
        // background.
        if (item.productId == 43) {
            holder.rlUserIcon.setVisibility(View.VISIBLE);
            ImageUtils.getImageLoader().displayImage(item.userIconUrl, holder.ivUserIcon, imgOptions);
            holder.rlUserIcon.setBackgroundResource(R.drawable.user_icon_of_volcano_bg);
            holder.llBg.setBackgroundResource(R.drawable.volcano_eruption_anim_bg);
        } else if(item.productId == 39) {
            holder.rlUserIcon.setVisibility(View.VISIBLE);
            ImageUtils.getImageLoader().displayImage(item.userIconUrl, holder.ivUserIcon, imgOptions);
            holder.rlUserIcon.setBackgroundResource(R.drawable.user_icon_of_sea_star_bg);
            holder.llBg.setBackgroundResource(R.drawable.sea_star_anim_bg);
        } else if(item.productId == 46) {
            holder.rlUserIcon.setVisibility(View.VISIBLE);
            ImageUtils.getImageLoader().displayImage(item.userIconUrl, holder.ivUserIcon, imgOptions);
            holder.rlUserIcon.setBackgroundResource(R.drawable.user_icon_of_sea_star_bg);
            holder.llBg.setBackgroundResource(R.drawable.sea_star_anim_bg);
        } else {
            holder.rlUserIcon.setVisibility(View.GONE);
            holder.llBg.setBackgroundResource(R.drawable.common_gift_anim_bg);
        }
        // The count is split into decimal digits, the most significant in ivGift1 and unused slots
        // set to GONE; each digit's drawable is looked up at runtime by the name "gif_num_" plus
        // the digit.
        if (item.currentDoubleHit < 10) {
            holder.ivGift2.setVisibility(View.GONE);
            holder.ivGift3.setVisibility(View.GONE);
            holder.ivGift4.setVisibility(View.GONE);
            holder.ivGift5.setVisibility(View.GONE);
            holder.ivGift6.setVisibility(View.GONE);
            int id = mContext.getResources().getIdentifier("gif_num_" + item.currentDoubleHit, "drawable", mContext
                    .getPackageName());
            holder.ivGift1.setImageResource(id);
        } else if (item.currentDoubleHit < 100) {
            holder.ivGift2.setVisibility(View.VISIBLE);
            holder.ivGift3.setVisibility(View.GONE);
            holder.ivGift4.setVisibility(View.GONE);
            holder.ivGift5.setVisibility(View.GONE);
            holder.ivGift6.setVisibility(View.GONE);
            int id = mContext.getResources().getIdentifier("gif_num_" + item.currentDoubleHit / 10, "drawable",
                    mContext.getPackageName());
            holder.ivGift1.setImageResource(id);
            id = mContext.getResources().getIdentifier("gif_num_" + item.currentDoubleHit % 10, "drawable",
                    mContext.getPackageName());
            holder.ivGift2.setImageResource(id);
        } else if (item.currentDoubleHit < 1000) {
            holder.ivGift2.setVisibility(View.VISIBLE);
            holder.ivGift3.setVisibility(View.VISIBLE);
            holder.ivGift4.setVisibility(View.GONE);
            holder.ivGift5.setVisibility(View.GONE);
            holder.ivGift6.setVisibility(View.GONE);
            int id = mContext.getResources().getIdentifier("gif_num_" + item.currentDoubleHit / 100, "drawable",
                    mContext.getPackageName());
            holder.ivGift1.setImageResource(id);
            id = mContext.getResources()
                    .getIdentifier("gif_num_" + item.currentDoubleHit % 100 / 10, "drawable", mContext.getPackageName());
            holder.ivGift2.setImageResource(id);
            id = mContext.getResources()
                    .getIdentifier("gif_num_" + item.currentDoubleHit % 100 % 10, "drawable", mContext.getPackageName());
            holder.ivGift3.setImageResource(id);
        } else if (item.currentDoubleHit < 10000) {
            holder.ivGift2.setVisibility(View.VISIBLE);
            holder.ivGift3.setVisibility(View.VISIBLE);
            holder.ivGift4.setVisibility(View.VISIBLE);
            holder.ivGift5.setVisibility(View.GONE);
            holder.ivGift6.setVisibility(View.GONE);
            int id = mContext.getResources().getIdentifier("gif_num_" + item.currentDoubleHit / 1000, "drawable",
                    mContext.getPackageName());
            holder.ivGift1.setImageResource(id);
            id = mContext.getResources().getIdentifier("gif_num_" + item.currentDoubleHit % 1000 / 100, "drawable",
                    mContext.getPackageName());
            holder.ivGift2.setImageResource(id);
            id = mContext.getResources()
                    .getIdentifier("gif_num_" + item.currentDoubleHit % 1000 % 100 / 10, "drawable",
                            mContext.getPackageName());
            holder.ivGift3.setImageResource(id);
            id = mContext.getResources()
                    .getIdentifier("gif_num_" + item.currentDoubleHit % 1000 % 100 % 10, "drawable",
                            mContext.getPackageName());
            holder.ivGift4.setImageResource(id);
        } else if (item.currentDoubleHit < 100000) {
            holder.ivGift2.setVisibility(View.VISIBLE);
            holder.ivGift3.setVisibility(View.VISIBLE);
            holder.ivGift4.setVisibility(View.VISIBLE);
            holder.ivGift5.setVisibility(View.VISIBLE);
            holder.ivGift6.setVisibility(View.GONE);
            int id = mContext.getResources().getIdentifier("gif_num_" + item.currentDoubleHit / 10000, "drawable",
                    mContext.getPackageName());
            holder.ivGift1.setImageResource(id);
            id = mContext.getResources().getIdentifier("gif_num_" + item.currentDoubleHit % 10000 / 1000, "drawable",
                    mContext.getPackageName());
            holder.ivGift2.setImageResource(id);
            id = mContext.getResources()
                    .getIdentifier("gif_num_" + item.currentDoubleHit % 10000 % 1000 / 100, "drawable",
                            mContext.getPackageName());
            holder.ivGift3.setImageResource(id);
            id = mContext.getResources()
                    .getIdentifier("gif_num_" + item.currentDoubleHit % 10000 % 1000 % 100 / 10, "drawable",
                            mContext.getPackageName());
            holder.ivGift4.setImageResource(id);
            id = mContext.getResources()
                    .getIdentifier("gif_num_" + item.currentDoubleHit % 10000 % 1000 % 100 % 10, "drawable",
                            mContext.getPackageName());
            holder.ivGift5.setImageResource(id);
        } else if (item.currentDoubleHit < 1000000) {
            holder.ivGift2.setVisibility(View.VISIBLE);
            holder.ivGift3.setVisibility(View.VISIBLE);
            holder.ivGift4.setVisibility(View.VISIBLE);
            holder.ivGift5.setVisibility(View.VISIBLE);
            holder.ivGift6.setVisibility(View.VISIBLE);
            int id = mContext.getResources().getIdentifier("gif_num_" + item.currentDoubleHit / 100000, "drawable",
                    mContext.getPackageName());
            holder.ivGift1.setImageResource(id);
            id = mContext.getResources().getIdentifier("gif_num_" + item.currentDoubleHit % 100000 / 10000, "drawable",
                    mContext.getPackageName());
            holder.ivGift2.setImageResource(id);
            id = mContext.getResources()
                    .getIdentifier("gif_num_" + item.currentDoubleHit % 100000 % 10000 / 1000, "drawable",
                            mContext.getPackageName());
            holder.ivGift3.setImageResource(id);
            id = mContext.getResources()
                    .getIdentifier("gif_num_" + item.currentDoubleHit % 100000 % 10000 % 1000 / 100, "drawable",
                            mContext.getPackageName());
            holder.ivGift4.setImageResource(id);
            id = mContext.getResources()
                    .getIdentifier("gif_num_" + item.currentDoubleHit % 100000 % 10000 % 1000 % 100 / 10, "drawable",
                            mContext.getPackageName());
            holder.ivGift5.setImageResource(id);
            id = mContext.getResources().getIdentifier(
                    "gif_num_" + item.currentDoubleHit % 100000 % 10000 % 1000 % 100 % 10, "drawable",
                    mContext.getPackageName());
            holder.ivGift6.setImageResource(id);
        } else {
            holder.ivGift2.setVisibility(View.VISIBLE);
            holder.ivGift3.setVisibility(View.VISIBLE);
            holder.ivGift4.setVisibility(View.VISIBLE);
            holder.ivGift5.setVisibility(View.VISIBLE);
            holder.ivGift6.setVisibility(View.VISIBLE);
            holder.ivGift1.setImageResource(R.drawable.gif_num_9);
            holder.ivGift2.setImageResource(R.drawable.gif_num_9);
            holder.ivGift3.setImageResource(R.drawable.gif_num_9);
            holder.ivGift4.setImageResource(R.drawable.gif_num_9);
            holder.ivGift5.setImageResource(R.drawable.gif_num_9);
            holder.ivGift6.setImageResource(R.drawable.gif_num_9);
        }
        LogUtils.i("test", "url = " + item.imgUrl);
        // The gift picture is loaded by the SimpleDraweeView from item.imgUrl parsed as a URI.
        Uri uri = Uri.parse(item.imgUrl);
        LogUtils.i("test", "uri = " + uri);
        holder.imgGift.setImageURI(uri);
        // Kept so that doubleHit can match later hits against this banner via isSameItem.
        holder.item = item;
        // The first bind creates the Runnable, and a rebind cancels the pending one. For example,
        // hits at 0 s and 3 s remove the banner at 8 s, not 5 s.
        if (holder.action == null) {
            holder.action = getAction(holder);
        } else {
            holder.rootView.removeCallbacks(holder.action);
        }
        holder.rootView.postDelayed(holder.action, 5000L);
    }

    private Uri getProductUri(int productid) {
        int id = mContext.getResources().getIdentifier("gift_" + productid, "drawable", mContext.getPackageName());
        return id == 0 ? null : Uri.parse("res://drawable/" + id);
    }

    /**
     * Routes one gift event: merge it into a matching visible banner, replace a stale match, add a
     * new banner, or queue it.
     */
    public void doubleHit(ChatItem item) {
        // Events go on only when type is 8 or the incoming count is at least 2.
        if (item.type != 8 && item.currentDoubleHit < 2) {
            return;
        }
        int count = mLlLayer.getChildCount();
        boolean find = false;
        Holder holder = null;
        // If nothing matches, holder ends as the last child's holder, but find stays false so it
        // is not used.
        for (int i = 0; i < count; i++) {
            View view = mLlLayer.getChildAt(i);
            holder = (Holder) view.getTag();
            if (isSameItem(holder.item, item)) {
                find = true;
                break;
            }
        }
        // Window check, e.g. stored timestamp 10000: a hit at 14000 passes (15000 > 14000) and
        // raises the counter, while a hit at 15000 fails and is treated as stale.
        if (find && holder.item.timestamp + 5000 > item.timestamp) {
            // The stored copy's count is raised by one; the incoming item's own count is not used
            // here.
            holder.item.currentDoubleHit++;
            holder.item.timestamp = item.timestamp;
            setValue(holder, holder.item);
            return;
        } else if (find) {
            Animation animation = getOutAnim(holder);
            if (animation != null) {
                holder.rootView.startAnimation(animation);
            }
        }
        // Three is the banner limit, the same limit notifyDataSetChanged fills up to.
        if (mLlLayer.getChildCount() < 3) {
            View view = createView();
            mLlLayer.addView(view);
            // item's data is copied into a fresh ChatItem, and the banner keeps and mutates that
            // copy rather than the caller's object.
            ChatItem newItem = new ChatItem();
            item.copy(newItem);
            setValue((Holder) view.getTag(), newItem);
            view.startAnimation(mAnimIn);
        } else {
            // With all slots full, a matching queued entry inside the 5000 window absorbs the hit;
            // otherwise a copy joins the end of the queue.
            boolean found = false;
            for (ChatItem chatItem : mChatList) {
                if (isSameItem(chatItem, item) && chatItem.timestamp + 5000 > item.timestamp) {
                    chatItem.currentDoubleHit++;
                    chatItem.timestamp = item.timestamp;
                    found = true;
                    break;
                }
            }
            if (!found) {
                ChatItem chatItem = new ChatItem();
                item.copy(chatItem);
                mChatList.add(chatItem);
            }
            return;
        }
    }

    /**
     * Fills free slots from the queue, e.g. with 1 child it polls up to 2 items, stopping early
     * once the queue is empty.
     */
    private void notifyDataSetChanged() {
        int childCount = mLlLayer.getChildCount();

        for (int i = 0; i < 3 - childCount; i++) {
            ChatItem item = mChatList.poll();
            if (item == null) {
                break;
            }

            View view = createView();
            mLlLayer.addView(view);
            setValue((Holder) view.getTag(), item);
            view.startAnimation(mAnimIn);
        }
    }

    /**
     * Drops only queued items; visible banners stay until their own removal timers fire.
     */
    public void clearHistory() {
        mChatList.clear();
        notifyDataSetChanged();
    }

    /**
     * Matching needs the existing item to be type 8 with equal name, productId and quantity; the
     * new item's type is not checked.
     */
    private boolean isSameItem(ChatItem oldItem, ChatItem newItem) {
        if (oldItem == null || newItem == null) {
            return false;
        }
        return oldItem.type == 8 && oldItem.name.equals(newItem.name) && oldItem.productId == newItem.productId && oldItem.quantity == newItem.quantity;

    }

    private DisplayImageOptions options;
    private DisplayImageOptions imgOptions;
    private DraweeController draweeController;

    /**
     * Cached views of one banner, plus the item it shows and its reusable removal Runnable; stored
     * as the banner's tag.
     */
    static final class Holder{
        View rootView;
        LinearLayout llBg;
        RelativeLayout rlUserIcon;
        ImageView ivUserIcon;
        TextView tvName;
        TextView tvContent;
        SimpleDraweeView imgGift;
        LinearLayout llHitNum;
        ImageView ivGift1;
        ImageView ivGift2;
        ImageView ivGift3;
        ImageView ivGift4;
        ImageView ivGift5;
        ImageView ivGift6;
        /**
         * The copy currently shown, whose count and timestamp doubleHit updates in place.
         */
        ChatItem item;
        Runnable action;
    }
}
