/*
 * Shows community topics as cards in a RecyclerView list. Callers pass lists of TopicItem to
 * addDataList, which wraps each one in a community-type FeedItem and stores it in mDataList.
 * onBindViewHolder unwraps the topic again and fillValues writes every field of the card: author,
 * sex icon, marked title, brief, time, picture previews, tags, source label and read-state
 * colours. deleteTopicItem, updateLikeStatus and clear change the same list and then redraw the
 * whole adapter. Taps on a card, picture or source label open other screens through
 * IntentForwardUtils. Taps on the more button and on tags go to the OnMoreClickListener set by the
 * caller.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.ui.widget.ExhangeUserInfoAndUserDetail;
import com.seldaro.yxgllib.ui.widget.HeadView;
import com.seldaro.yxgllib.ui.widget.TagView;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds community topics as FeedItem values and binds each one to the card layout
 * item_community_topic_list_item.
 */
public class PlayerPageCommunityAdapter extends RecyclerView.Adapter<PlayerPageCommunityAdapter.ViewHolder> {

    /**
     * A card shows the picture-count label only when the topic has at least this many pictures.
     * Previews stop at three images whatever the count.
     */
    private static final int MOST_SHOW_PIC_NUM = 3;

    /**
     * Receives clicks on the more button and on tags. It stays null until setOnMoreClickLintener
     * is called.
     */
    private OnMoreClickListener mOnMoreClickLintener;
    /**
     * Used to resolve strings and colours, to start image loading and as the source context when
     * opening other screens.
     */
    private Context mContext;

    /**
     * Backing list for every position. Each entry wraps one TopicItem and has type
     * BODY_TYPE_COMMUNITY.
     */
    private List<CSProto.FeedItem> mDataList = new ArrayList<>();

    public PlayerPageCommunityAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setOnMoreClickLintener(OnMoreClickListener onMoreClickListener) {
        this.mOnMoreClickLintener = onMoreClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // inflate the layout
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_community_topic_list_item, null);
        final ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Throws if position is outside mDataList, because getItem reads the ArrayList directly.
        final CSProto.FeedItem feed = getItem(position);
        fillValues(holder, feed.getTopic());
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * When isClean is true, the new topics replace the current ones; otherwise they are appended.
     * Both cases notify the whole data set, not a range.
     */
    public void addDataList(final List<CSProto.TopicItem> list, final boolean isClean) {
        if(isClean) {
            mDataList.clear();
        }
        mDataList.addAll(convertTopicList(list));
        notifyDataSetChanged();
    }

    /**
     * Returns a new list the same size as adList, in the same order, with each TopicItem set as
     * the topic of a FeedItem of type BODY_TYPE_COMMUNITY.
     */
    private List<CSProto.FeedItem> convertTopicList(List<CSProto.TopicItem> adList) {
        List<CSProto.FeedItem> topicFeedList = new ArrayList<>();
        if (topicFeedList != null) {
            for (CSProto.TopicItem item : adList) {
                CSProto.FeedItem.Builder builder = CSProto.FeedItem.newBuilder();
                builder.setTopic(item);
                builder.setType(CSProto.eBodyType.BODY_TYPE_COMMUNITY);
                topicFeedList.add(builder.build());
            }
        }
        return topicFeedList;
    }

    /**
     * delete topicItem
     * @param tid
     */
    public void deleteTopicItem(int tid) {
        // Removes only the first topic with a matching tid. The loop breaks right after remove, so
        // the for-each iterator is never advanced over the changed list. If nothing matches, the
        // list stays the same but the adapter is still notified.
        for (CSProto.FeedItem item : mDataList) {
            if (item.getTopic().getTid() == tid) {
                mDataList.remove(item);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Views are recycled, so each branch below sets both the value and the visibility of every
     * view it touches. This clears state left over from the previous topic shown in the same
     * holder.
     */
    private void fillValues(final ViewHolder holder, final CSProto.TopicItem feed) {
        if (feed == null) {
            return;
        }
        holder.itemRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentForwardUtils.gotoCommunityDetailActivity(mContext, feed.getTid(), feed.getBrief(), false);
            }
        });
        // Shows the username_tips string built from the user id when the user name is empty.
        if (TextUtils.isEmpty(feed.getUserInfo().getUserName())) {
            holder.author.setText(String.format(mContext.getResources().getString(R.string.username_tips), feed.getUserInfo().getUserId()));
        } else {
            holder.author.setText(feed.getUserInfo().getUserName());
        }
        // Maps sex number 1 to the boy icon and 2 to the girl icon. Any other value hides the
        // icon.
        if (feed.getUserInfo().getSex().getNumber() == 1) {
            holder.sex.setVisibility(View.VISIBLE);
            holder.sex.setImageResource(R.drawable.boy_icon);
        } else if (feed.getUserInfo().getSex().getNumber() == 2) {
            holder.sex.setVisibility(View.VISIBLE);
            holder.sex.setImageResource(R.drawable.girl_icon);
        } else {
            holder.sex.setVisibility(View.GONE);
        }
        holder.headview.setCanClick(false);
        holder.headview.setHeadAndFlag(ExhangeUserInfoAndUserDetail.getmInstance().getUserDetail(feed.getUserInfo()), mContext);
        holder.commentNum.setText(String.valueOf(feed.getPostNum()+""));
        holder.supportNum.setText(String.valueOf(feed.getLikeNum()+""));

        // The title is HTML-encoded before it is placed into the formatted resource string and
        // parsed by Html.fromHtml, so markup characters in a user title show as plain text. Elite
        // only, hot only and both each pick their own string. With neither flag, the raw title is
        // set as plain text.
        if (feed.getStatusSet().getElited() && !feed.getStatusSet().getHot()) {
            CharSequence charSequence = Html.fromHtml(mContext.getResources().getString(R.string.ask_only_jing, TextUtils.htmlEncode(String.valueOf(feed.getTitle()))));
            holder.title.setText(charSequence);
        } else if (feed.getStatusSet().getHot() && !feed.getStatusSet().getElited()) {
            CharSequence charSequence = Html.fromHtml(mContext.getResources().getString(R.string.ask_only_hot, TextUtils.htmlEncode(String.valueOf(feed.getTitle()))));
            holder.title.setText(charSequence);
        } else if (feed.getStatusSet().getHot() && feed.getStatusSet().getElited()) {
            CharSequence charSequence = Html.fromHtml(mContext.getResources().getString(R.string.ask_jing_hot, TextUtils.htmlEncode(String.valueOf(feed.getTitle()))));
            holder.title.setText(charSequence);
        } else {
            holder.title.setText(String.valueOf(feed.getTitle()));
        }

        if (TextUtils.isEmpty(feed.getBrief())) {
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(feed.getBrief());
        }
        holder.time.setText(CommonUtils.getFormatTime(mContext, feed.getPublishTime()));

        // Example: a topic with 5 pictures shows the pic_number text formatted with 5. A topic
        // with 2 pictures hides the label.
        if (feed.getPicItemsList().size() >= MOST_SHOW_PIC_NUM) {
            holder.picNum.setVisibility(View.VISIBLE);
            holder.picNum.setText(mContext.getString(R.string.pic_number, feed.getPicItemsList().size()));
        } else {
            holder.picNum.setVisibility(View.GONE);
        }
        holder.mArticleId.setVisibility(View.GONE);

        // Hides all picture containers first; the branches below then show the ones that match the
        // picture count.
        holder.pic_area.setVisibility(View.GONE);
        holder.onepic_layout.setVisibility(View.GONE);
        holder.morepic_layout.setVisibility(View.GONE);
        List<CSProto.PicItem> imagePath = feed.getPicItemsList();

        // Exactly one picture: the single-image layout is used, and the default view is shown
        // empty until the image finishes loading.
        if (imagePath.size() == 1) {

            holder.pic_area.setVisibility(View.VISIBLE);
            holder.onepic_layout.setVisibility(View.VISIBLE);
            holder.morepic_layout.setVisibility(View.GONE);
            holder.preview_pic_defalut.setVisibility(View.VISIBLE);
            holder.preview_pic_defalut.setImageDrawable(null);
            holder.preview_pic.setVisibility(View.GONE);
            holder.preview_pic_vertical.setVisibility(View.GONE);
            String thunailUrl = CommonUtils.getOneThunailImageUrl(imagePath.get(0).getUrl());
            // The loader targets preview_pic, but the completion callback decides which of the
            // three single-image views shows the bitmap.
            ImageLoader.getInstance().displayImage(thunailUrl, holder.preview_pic, ImageLoaderUtils.sNormalOption, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                @TargetApi(Build.VERSION_CODES.KITKAT)
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    DisplayMetrics dm = new DisplayMetrics();
                    dm = mContext.getResources().getDisplayMetrics();
                    float density = dm.density;
                    int widthPixels = dm.widthPixels;
                    int heightPixels = dm.heightPixels;

                    // Images under 300 pixels on either side go to the default view. Example:
                    // 280x500 goes there even though it is taller than wide.
                    if (bitmap.getWidth() < 300 || bitmap.getHeight() < 300) {
                        holder.preview_pic_defalut.setVisibility(View.VISIBLE);
                        holder.preview_pic.setVisibility(View.GONE);
                        holder.preview_pic_vertical.setVisibility(View.GONE);
                        holder.preview_pic_defalut.setImageBitmap(bitmap);
                    } else
                    {
                        // Images 300 or more on both sides and taller than wide go to the vertical
                        // view.
                        if(bitmap.getHeight()>bitmap.getWidth()){
                            holder.preview_pic_defalut.setVisibility(View.GONE);
                            holder.preview_pic.setVisibility(View.GONE);
                            holder.preview_pic_vertical.setVisibility(View.VISIBLE);
                            holder.preview_pic_vertical.setImageBitmap(bitmap);

                        }else{
                            // Wide or square images taller than half the screen are scaled to half
                            // the screen height, keeping the aspect ratio. Example: screen height
                            // 1920 gives 960; a 2000x1200 bitmap gives width 960*2000/1200 = 1600.
                            // The division happens in integer order, and scaling only happens when
                            // the bitmap is mutable.
                            if(bitmap.getHeight()>heightPixels/2){
                                // scale down to half the screen height, keeping the aspect ratio
                                int width = heightPixels/2*bitmap.getWidth()/bitmap.getHeight();
                                if(bitmap.isMutable()) {
                                    bitmap = Bitmap.createScaledBitmap(bitmap, width, heightPixels/2, true);
                                }
                            }
                            holder.preview_pic_defalut.setVisibility(View.GONE);
                            holder.preview_pic_vertical.setVisibility(View.GONE);
                            holder.preview_pic.setVisibility(View.VISIBLE);
                            holder.preview_pic.setImageBitmap(bitmap);

                        }
                        }

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
            // The whole single-image layout is the click target, so a tap on any of its three
            // image views opens the picture.
            setViewClick( holder.onepic_layout, imagePath.get(0).getUrl(), imagePath);

        } else if (imagePath.size() == 2) {
            holder.pic_area.setVisibility(View.VISIBLE);
            holder.onepic_layout.setVisibility(View.GONE);
            holder.morepic_layout.setVisibility(View.VISIBLE);
            holder.preview_pic_three.setVisibility(View.GONE);
            holder.preview_pic_one.setVisibility(View.VISIBLE);
            holder.preview_pic_two.setVisibility(View.VISIBLE);
            //只加载前两张图片
            String thunailUrl1 = CommonUtils.getOneThunailImageUrl(imagePath.get(0).getUrl());
            String thunailUrl2 = CommonUtils.getOneThunailImageUrl(imagePath.get(1).getUrl());
            ImageLoader.getInstance().displayImage(thunailUrl1, holder.preview_pic_one, ImageLoaderUtils.sNormalOption);
            ImageLoader.getInstance().displayImage(thunailUrl2, holder.preview_pic_two, ImageLoaderUtils.sNormalOption);
            setViewClick(holder.preview_pic_one, imagePath.get(0).getUrl(), imagePath);
            setViewClick( holder.preview_pic_two, imagePath.get(1).getUrl(), imagePath);
        } else if (imagePath.size() > 2) {
            holder.pic_area.setVisibility(View.VISIBLE);
            holder.onepic_layout.setVisibility(View.GONE);
            holder.morepic_layout.setVisibility(View.VISIBLE);
            holder.preview_pic_three.setVisibility(View.VISIBLE);
            holder.preview_pic_one.setVisibility(View.VISIBLE);
            holder.preview_pic_two.setVisibility(View.VISIBLE);
            //只加载前三张图片
            String thunailUrl1 = CommonUtils.getOneThunailImageUrl(imagePath.get(0).getUrl());
            String thunailUrl2 = CommonUtils.getOneThunailImageUrl(imagePath.get(1).getUrl());
            String thunailUrl3 = CommonUtils.getOneThunailImageUrl(imagePath.get(2).getUrl());
            ImageLoader.getInstance().displayImage(thunailUrl1, holder.preview_pic_one, ImageLoaderUtils.sNormalOption);
            ImageLoader.getInstance().displayImage(thunailUrl2, holder.preview_pic_two, ImageLoaderUtils.sNormalOption);
            ImageLoader.getInstance().displayImage(thunailUrl3, holder.preview_pic_three, ImageLoaderUtils.sNormalOption);
            setViewClick( holder.preview_pic_one, imagePath.get(0).getUrl(), imagePath);
            setViewClick( holder.preview_pic_two, imagePath.get(1).getUrl(), imagePath);
            setViewClick( holder.preview_pic_three, imagePath.get(2).getUrl(), imagePath);
        } else {
            holder.pic_area.setVisibility(View.GONE);
            holder.onepic_layout.setVisibility(View.GONE);
            holder.morepic_layout.setVisibility(View.GONE);
        }
        // The tag row is hidden when the topic has no tags. Tag taps are passed to the listener
        // together with the topic's game name.
        if (feed.getTagsList() == null||feed.getTagsList().size()==0) {
            holder.tab.setVisibility(View.GONE);
        } else {
            holder.tab.setVisibility(View.VISIBLE);
            holder.tab.setData(feed.getTagsList());
            holder.tab.setOnTagNameClickListener(new TagView.OnTagNameClickListener() {
                @Override
                public void OnTagNameClick(CSProto.TagItem tag) {
                    mOnMoreClickLintener.onTabClick(tag, feed.getGameInfo().getGameName());
                }
            });
        }
        // The source label is always visible. Verified users show the from_vuser text, which opens
        // the public account list. Other users show from_zq formatted with the game name, which
        // opens that game's page unless the app config reports isDingZhiBanVersion.
        if (isAuthedUser(feed.getUserInfo())) {
            holder.mFromZq.setVisibility(View.VISIBLE);
            holder.mFromZq.setText(String.valueOf(mContext.getApplicationContext().getString(R.string.from_vuser)));
            holder.mFromZq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentForwardUtils.gotoPublicNumberAccountListActivity(mContext);
                }
            });
        } else {
            holder.mFromZq.setVisibility(View.VISIBLE);
            holder.mFromZq.setText(String.format(mContext.getString(R.string.from_zq), feed.getGameInfo().getGameName()));
            if (!AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()) {
                holder.mFromZq.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentForwardUtils.gotoZqActivity(mContext, feed.getGameInfo().getGameId(),
                                feed.getGameInfo().getYsxGameId(), feed.getGameInfo().getGameName());
                    }
                });
            }

        }
        // The more button gives the listener this card's userAction view as the anchor, together
        // with the topic. Taps are ignored while no listener is set.
        holder.userAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMoreClickLintener != null) {
                    mOnMoreClickLintener.onMoreViewClick(holder.userAction, feed);
                }
            }
        });

        // Read state is looked up by tid on every bind. Unread topics use stronger title and body
        // colours; read topics use sort_indictor_normal throughout.
        boolean isRead = AppEngine.getInstance().getDynamicReadDataManager().isHaveRead(feed.getTid());
        if (!isRead) {
            holder.title.setTextColor(mContext.getResources().getColor(R.color.input_input_color));
            holder.content.setTextColor(mContext.getResources().getColor(R.color.home_indictor_color_disable));
            holder.mUser_Comment1.setTextColor(mContext.getResources().getColor(R.color.home_indictor_color_disable));
            holder.mUser_Comment2.setTextColor(mContext.getResources().getColor(R.color.home_indictor_color_disable));
            holder.mFromZq.setTextColor(mContext.getResources().getColor(R.color.sort_indictor_normal));
        } else {
            holder.title.setTextColor(mContext.getResources().getColor(R.color.sort_indictor_normal));
            holder.content.setTextColor(mContext.getResources().getColor(R.color.sort_indictor_normal));
            holder.mUser_Comment1.setTextColor(mContext.getResources().getColor(R.color.sort_indictor_normal));
            holder.mUser_Comment2.setTextColor(mContext.getResources().getColor(R.color.sort_indictor_normal));
            holder.mFromZq.setTextColor(mContext.getResources().getColor(R.color.sort_indictor_normal));
        }
    }

    /**
     * The click handler uses the full-size picture URLs, not the thumbnail URLs. One picture opens
     * the viewer with that URL alone. Several pictures open it at imageUrl, with every picture URL
     * of the topic in order.
     */
    private void setViewClick( View view, final String imageUrl,final List<CSProto.PicItem> allUrls){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(allUrls.size()==1){
                    IntentForwardUtils.gotoLargePhotoActivity(mContext, imageUrl);
                }else {
                    ArrayList<String> imageList = new ArrayList<>();
                    for(CSProto.PicItem item:allUrls){

                        imageList.add(item.getUrl());
                    }
                    IntentForwardUtils.gotoLargePhotoActivity(mContext, imageUrl,imageList);
                }

            }
        });
    }

    /**
     * Returns the FeedItem at index; an index outside 0 to size-1 makes ArrayList.get throw.
     */
    public CSProto.FeedItem getItem(int index) {
        return mDataList.get(index);
    }

    /**
     * Empties the list and redraws, so getItemCount becomes 0.
     */
    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * 判断用户是否属于认证（V）用户组
     *
     * @param userItem
     * @return true 认证用户
     */
    private boolean isAuthedUser(CSProto.StForumUser userItem) {
        // Checks each advanced group of the user in turn. An empty group list gives false.
        List<CSProto.eAdvancedGroup> groupList = userItem.getGroupsList();
        for (CSProto.eAdvancedGroup item : groupList) {
            if (item == CSProto.eAdvancedGroup.ADVANCED_GROUP_V_USER) {
                return true;
            }
        }
        return false;
    }

    /**
     * The protobuf messages are rebuilt rather than edited. The matching topic is copied into a
     * builder, marked liked, and its like count raised by one. It is wrapped in a new community
     * FeedItem and put back at the same index. Only the first match changes, and each call adds
     * one more like even if the topic is already liked.
     */
    public void updateLikeStatus(int tid) {
        for (int i = 0; i < mDataList.size(); i++) {
            CSProto.FeedItem.Builder feedBuilder = CSProto.FeedItem.newBuilder();
            CSProto.TopicItem.Builder topicBuilder = CSProto.TopicItem.newBuilder(mDataList.get(i).getTopic());
            if (topicBuilder.getTid() == tid) {
                CSProto.StatusSet.Builder statusSetBuilder = CSProto.StatusSet.newBuilder(topicBuilder.getStatusSet());
                statusSetBuilder.setLiked(true);
                topicBuilder.setStatusSet(statusSetBuilder.build());
                topicBuilder.setLikeNum(topicBuilder.getLikeNum() + 1);
                feedBuilder.setTopic(topicBuilder.build());
                feedBuilder.setType(CSProto.eBodyType.BODY_TYPE_COMMUNITY);
                mDataList.remove(i);
                mDataList.add(i, feedBuilder.build());
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Caches the views of one card, looked up once when the holder is created, so binding does not
     * search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        View itemRootView;
        HeadView headview;
        TextView author;
        ImageView sex;
        TextView time;

        TextView commentNum;
        ImageView commentPic;
        TextView supportNum;
        ImageView supportPic;
        TextView jing;
        TextView hot;
        TextView title;
        TextView content;

        /**
         * Parent of both picture layouts; hidden when the topic has no pictures.
         */
        RelativeLayout pic_area;

        /**
         * Holds three alternative views for a single picture: preview_pic for wide images,
         * preview_pic_vertical for tall ones and preview_pic_defalut for small ones. Only one is
         * visible at a time.
         */
        RelativeLayout onepic_layout; // only show 1 image
        ImageView preview_pic;
        ImageView preview_pic_vertical;
        ImageView preview_pic_defalut;

        /**
         * Row of up to three equal thumbnails, used when a topic has two or more pictures.
         */
        RelativeLayout morepic_layout; // show more image
        ImageView preview_pic_one;
        ImageView preview_pic_two;
        ImageView preview_pic_three;

        TextView picNum;


        RelativeLayout mCommentArea;
        RelativeLayout mNoCommentArea;
        TextView commemt1;
        TextView comment2;

        TextView mUser_Comment1;
        TextView mUser_Comment2;
        TextView reportComment;

        /**
         * Anchor view for the more menu; it is passed back through onMoreViewClick.
         */
        RelativeLayout userAction;
        TagView tab;
        /**
         * Source label; fillValues fills it with either the verified-user text or the game-source
         * text.
         */
        TextView mFromZq;
        TextView mArticleId;

        public ViewHolder(View v) {
            super(v);
            itemRootView = v;
            headview = (HeadView) v.findViewById(R.id.hvAvatar);
            author = (TextView) v.findViewById(R.id.author);
            sex = (ImageView) v.findViewById(R.id.sex);
            time = (TextView) v.findViewById(R.id.time);

            commentNum = (TextView) v.findViewById(R.id.commentNum);
            commentPic = (ImageView) v.findViewById(R.id.commentPic);
            supportNum = (TextView) v.findViewById(R.id.supportNum);
            supportPic = (ImageView) v.findViewById(R.id.supportPic);
            jing = (TextView) v.findViewById(R.id.jing);
            hot = (TextView) v.findViewById(R.id.hot);
            // The title and content ids come from the com.ds.luyoutools R class, not from the
            // app's own R.
            title = (TextView) v.findViewById(com.ds.luyoutools.R.id.title);
            content = (TextView) v.findViewById(com.ds.luyoutools.R.id.content);

            pic_area = (RelativeLayout) v.findViewById(R.id.pic_area);

            onepic_layout = (RelativeLayout) v.findViewById(R.id.onepic_layout);
            preview_pic = (ImageView) v.findViewById(R.id.preview_pic);
            preview_pic_vertical = (ImageView) v.findViewById(R.id.preview_pic_vertical);
            preview_pic_defalut = (ImageView) v.findViewById(R.id.preview_pic_defalut);

            morepic_layout = (RelativeLayout) v.findViewById(R.id.morepic_layout);
            preview_pic_one = (ImageView) v.findViewById(R.id.preview_pic_one);
            preview_pic_two = (ImageView) v.findViewById(R.id.preview_pic_two);
            preview_pic_three = (ImageView) v.findViewById(R.id.preview_pic_three);

            picNum = (TextView) v.findViewById(R.id.picNum);


            mCommentArea = (RelativeLayout) v.findViewById(R.id.commentarea);
            mNoCommentArea = (RelativeLayout) v.findViewById(R.id.noCommentArea);
            commemt1 = (TextView) v.findViewById(R.id.commemt1);
            comment2 = (TextView) v.findViewById(R.id.commemt2);
            mUser_Comment1 = (TextView) v.findViewById(R.id.user_comment1);
            mUser_Comment2 = (TextView) v.findViewById(R.id.user_comment2);
            reportComment = (TextView) v.findViewById(R.id.reportComment);

            userAction = (RelativeLayout) v.findViewById(R.id.userAction);
            tab = (TagView) v.findViewById(R.id.tab);
            mFromZq = (TextView) v.findViewById(R.id.from_zq);
            mArticleId= (TextView)v.findViewById(R.id.articleId);

        }
    }

    /**
     * Implemented by the screen that hosts the list. onMoreViewClick gets the userAction view of
     * the tapped card and its topic. onTabClick gets the tapped tag and the topic's game name.
     */
    public interface OnMoreClickListener {
        void onMoreViewClick(View moreView, CSProto.TopicItem feed);

        void onTabClick(CSProto.TagItem tag, String gameName);
    }
}
