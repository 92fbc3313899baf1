/*
 * Backs a community feed list that mixes topic entries and ad entries, with an optional
 * recommended-user card pinned as the first row. Incoming topic and ad messages are wrapped into
 * FeedItem entries in mDataList, and ads are spliced in at fixed list positions. getView chooses a
 * layout from each entry's type and reuses recycled rows through a view tag keyed by that type.
 * onRecyclerCreateView and fillView split the same work into separate create and bind steps keyed
 * by an integer view type. Listener interfaces hand taps back to the host, and every data mutation
 * refreshes through a notifyDataSetChanged that can be switched off.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.common.Utils;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.ui.widget.ExhangeUserInfoAndUserDetail;
import com.seldaro.yxgllib.ui.widget.FixWidthImageView;
import com.seldaro.yxgllib.ui.widget.HeadView;
import com.seldaro.yxgllib.ui.widget.TagView;
import com.seldaro.yxgllib.utils.CommonUtils;
import com.seldaro.yxgllib.utils.ImageLoaderUtils;
import com.seldaro.yxgllib.utils.IntentForwardUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixsatro.common.utils.ToastUtil;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter positions and mDataList indices differ by one whenever a recommended user is set,
 * because that card occupies position 0 and is not stored in the list.
 */
public class CommunityTopicListAdapter extends BaseAdapter {
    /**
     * Holds topic and ad entries together in display order; the recommended-user card is never
     * stored here.
     */
    private List<CSProto.FeedItem> mDataList = new ArrayList<CSProto.FeedItem>();
    private OnRecommentListener mRecommentListener;
    private OnMoreClickListener mOnMoreClickLintener;
    /**
     * When non-null, getCount adds one row and getItem shifts every position down by one to make
     * room for the card at position 0.
     */
    private CSProto.StForumUser mRecommendUserInfo = null;
    /**
     * Combined with each topic's jump URL in fillValues to decide whether the author avatar
     * responds to taps.
     */
    private boolean mIsHeadCanClick = true;

    /**
     * Only position 0 is tested against this, so the recommended-user card can only ever be the
     * first row.
     */
    private static final int POSTION_RECOMMEND_USER = 0;
    /**
     * Passed to ImageLoaderUtils.getCircleOption in the constructor to build the circular header
     * options.
     */
    private static final int RADIUS = 27;
    private static final int MOST_SHOW_PIC_NUM = 3;
    /**
     * One-based row targets for ads; insertAd subtracts one, so the three ads land at list indices
     * 1, 7 and 13.
     */
    private final int POSTION_TWO_AD        = 2;
    private final int POSTION_EIGHT_AD      = 8;
    private final int POSTION_FOURTEEN_AD   = 14;
    private Context mContext;
    private LayoutInflater mInflater;
    private DisplayImageOptions mHeaderOptions;
    /**
     * While false, the overridden notifyDataSetChanged is swallowed: mDataList still changes but
     * observers are not told until a later refresh.
     */
    private boolean mNotifyDataSetChangedEnable = true;

    public CommunityTopicListAdapter(Context context, boolean isHeadCanClick) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // Stored for fillValues, where it decides avatar clickability for every topic row bound
        // afterwards.
        mIsHeadCanClick = isHeadCanClick;
        mHeaderOptions = ImageLoaderUtils.getCircleOption(RADIUS);
    }

    public void setOnMoreClickLintener(OnMoreClickListener onMoreClickLintener) {
        mOnMoreClickLintener = onMoreClickLintener;
    }

    /**
     * Scans the user's advanced groups and returns true on the first V-user group; an empty group
     * list yields false. fillValues uses this to pick the row's source label.
     */
    private boolean isAuthedUser(CSProto.StForumUser uf) {
        List<CSProto.eAdvancedGroup> list = uf.getGroupsList();
        for (CSProto.eAdvancedGroup g : list) {
            if (g == CSProto.eAdvancedGroup.ADVANCED_GROUP_V_USER) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        // Example: ten stored entries plus a recommended user gives eleven rows.
        if (mRecommendUserInfo != null) {
            return mDataList.size() + 1;
        } else {
            return mDataList.size();
        }
    }

    @Override
    public CSProto.FeedItem getItem(int position) {
        if (mRecommendUserInfo != null) {
            // Position 0 maps to null here when the card is shown; getView handles that position
            // before calling this, but fillView does not, so it must never be asked to bind
            // position 0 in that state.
            if (position - 1 < 0) return null;
            return mDataList.get(position - 1);
        } else {
            return mDataList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Rows are not told apart by id; every position reports 0.
        return 0;
    }

    public void setOnRecommentListener(OnRecommentListener recommentListener) {
        mRecommentListener = recommentListener;
    }

    /**
     * Does not refresh by itself; the changed row count only reaches the list on the next
     * notifyDataSetChanged, such as the one addDataList issues.
     */
    public void setRecommentUserInfo(CSProto.StForumUser recommendUserInfo) {
        this.mRecommendUserInfo = recommendUserInfo;
    }

    /**
     * Replaces the list when isClear is true, otherwise appends, then re-places ads against the
     * enlarged list and refreshes once at the end. dataList must be non-null, since
     * convertTopicList iterates it directly.
     */
    public void addDataList(List<CSProto.TopicItem> dataList, boolean isClear, List<CSProto.AdInfo> adList) {
        if (isClear) {
            mDataList.clear();
        }
        mDataList.addAll(convertTopicList(dataList));
        if (adList != null) {
            // Ads are positioned after the topics are added, so a list that was too short for the
            // later ad slots on an earlier page can fill them on a later one.
            insertAd(adList);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes entries equal to the incoming ads, then inserts up to three of them at indices 1, 7
     * and 13, each only if the list is long enough at that moment. Example: twelve topics and
     * three ads; 12 ≥ 2 puts ad one at index 1 (size 13), 13 ≥ 8 puts ad two at index 7 (size 14),
     * 14 ≥ 14 puts ad three at index 13. With five topics only the first ad is placed.
     */
    public void insertAd(List<CSProto.AdInfo> adList) {
        List<CSProto.FeedItem> feedItems = convertAdList(adList);
        if (mDataList != null && CommonUtils.isListValid(feedItems)) {
            List<CSProto.FeedItem> alreayHasAdList = new ArrayList<CSProto.FeedItem>();
            // Every item from convertAdList is typed as an ad, so this collects all of them.
            for (CSProto.FeedItem item : feedItems) {
                if (item.getType() == CSProto.eBodyType.BODY_TYPE_AD) {
                    alreayHasAdList.add(item);
                }
            }
            // Generated protobuf messages compare by content, so an ad already placed by an
            // earlier call with the same AdInfo is taken out before being inserted again, which
            // keeps it from appearing twice.
            mDataList.removeAll(alreayHasAdList);
            // Each insertion grows the list by one, so the later size checks see the ads already
            // added above them.
            if (mDataList.size() >= POSTION_TWO_AD && feedItems.size() >= 1) {
                mDataList.add(POSTION_TWO_AD - 1, feedItems.get(0));
            }
            if (mDataList.size() >= POSTION_EIGHT_AD && feedItems.size() >= 2) {
                mDataList.add(POSTION_EIGHT_AD - 1, feedItems.get(1));
            }
            if (mDataList.size() >= POSTION_FOURTEEN_AD && feedItems.size() >= 3) {
                mDataList.add(POSTION_FOURTEEN_AD - 1, feedItems.get(2));
            }
        }
    }

    /**
     * Returns true when any ad entry already in the list carries the same channel id as the given
     * item's ad; a null list gives false.
     */
    private boolean containAd(CSProto.FeedItem feedItem) {
        if (mDataList != null) {
            for (CSProto.FeedItem feed : mDataList) {
                if (feed.getType() == CSProto.eBodyType.BODY_TYPE_AD && feed.getAdInfo().getChannelId() == feedItem.getAdInfo().getChannelId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Wraps each AdInfo in a FeedItem typed as an ad, preserving order; a null input yields an
     * empty list.
     */
    private List<CSProto.FeedItem> convertAdList(List<CSProto.AdInfo> adList) {
        List<CSProto.FeedItem> items = new ArrayList<CSProto.FeedItem>();
        if (adList != null) {
            for (CSProto.AdInfo ad : adList) {
                CSProto.FeedItem.Builder builder = CSProto.FeedItem.newBuilder();
                builder.setAdInfo(ad);
                builder.setType(CSProto.eBodyType.BODY_TYPE_AD);
                items.add(builder.build());
            }
        }
        return items;
    }

    /**
     * Wraps each TopicItem in a FeedItem typed as a community entry, preserving order.
     */
    private List<CSProto.FeedItem> convertTopicList(List<CSProto.TopicItem> dataList) {
        List<CSProto.FeedItem> list = new ArrayList<CSProto.FeedItem>();
        if (list != null) {
            for (CSProto.TopicItem data : dataList) {
                CSProto.FeedItem.Builder builder = CSProto.FeedItem.newBuilder();
                builder.setTopic(data);
                builder.setType(CSProto.eBodyType.BODY_TYPE_COMMUNITY);
                list.add(builder.build());
            }
        }
        return list;
    }

    /**
     * Unlike clearData, this also drops the recommended user, so the row count falls to zero.
     */
    public void clear() {
        mDataList.clear();
        mRecommendUserInfo = null;
        notifyDataSetChanged();
    }

    /**
     * Inflates a fresh card on every call instead of reusing a recycled view, and binds name,
     * description, avatar and the two buttons to the given user.
     */
    private View getRecommentUser(ViewGroup viewGroup, final CSProto.StForumUser userInfo) {
        View convertView = mInflater.inflate(R.layout.item_recommend_userinfo, viewGroup, false);
        HeadView head = (HeadView) convertView.findViewById(R.id.hvAvatar);
        TextView name = (TextView) convertView.findViewById(R.id.tvName);
        TextView desc = (TextView) convertView.findViewById(R.id.tvDesc);
        final TextView followBtn = (TextView) convertView.findViewById(R.id.tvFollow);
        TextView moreBtn = (TextView) convertView.findViewById(R.id.tvMore);
        // An empty user name falls back to the formatted username template filled with the user
        // id.
        if (TextUtils.isEmpty(userInfo.getUserName()))
            name.setText(String.format(mContext.getResources().getString(R.string.username_tips), userInfo.getUserId()));
        else
            name.setText(userInfo.getUserName());

        if (TextUtils.isEmpty(userInfo.getDescText())) {
            desc.setText(R.string.no_sign);
        } else {
            desc.setText(userInfo.getDescText());
        }
        head.setHeadAndFlag(ExhangeUserInfoAndUserDetail.getmInstance().getUserDetail(userInfo), mContext);
        // The follow tap does nothing at all unless a recommend listener is set.
        followBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (null != mRecommentListener) {
                    if (Utils.isNetworkConnected(mContext)) {
                        // The button is disabled and relabelled before the listener runs, so a
                        // second tap cannot send a second follow; the local follow count is raised
                        // by one at the same time.
                        followBtn.setEnabled(false);
                        followBtn.setText(R.string.followed);
                        mRecommentListener.onFollowerUser(userInfo.getUserId());
                        AppEngine.getInstance().getLoginInfoManager().onUserAttionNumberChanged(true, 1);
                    } else {
                        // Offline taps show a toast and leave the button enabled so the user can
                        // retry.
                        ToastUtil.showToast(mContext, R.string.no_connection, 1);
                    }
                }
            }
        });

        moreBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (null != mRecommentListener) {
                    mRecommentListener.onOpenMore();
                }
            }
        });

        return convertView;
    }

    /**
     * Position 0 with a recommended user gets the card; every other position is routed by entry
     * type, with unknown types falling back to the community layout.
     */
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view;
        if (position == POSTION_RECOMMEND_USER && mRecommendUserInfo != null) {
            view = getRecommentUser(viewGroup, mRecommendUserInfo);
        } else {
            CSProto.FeedItem item = getItem(position);
            // Topic and ad holders are kept under different tag keys, so a recycled ad row offered
            // to the community path has no holder under its key and gets a fresh community layout
            // inflated instead of a wrong cast.
            int key = getTagKey(item);
            if (item.getType() == CSProto.eBodyType.BODY_TYPE_COMMUNITY) {
                view = getCommunityView(item, key, convertView, viewGroup);
            } else if (item.getType() == CSProto.eBodyType.BODY_TYPE_AD) {
                view = getAdView(item, key, convertView, viewGroup);
            } else {
                view = getCommunityView(item, key, convertView, viewGroup);
            }
        }
        return view;
    }

    /**
     * Passing false freezes refreshes and passing true lets them through again; re-enabling does
     * not itself trigger a refresh.
     */
    public void notifyDataSetChangedEnable(boolean isByTouch) {
        this.mNotifyDataSetChangedEnable = isByTouch;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mNotifyDataSetChangedEnable) {
            super.notifyDataSetChanged();
        }
    }

    /**
     * View type 1 builds a community row, 4 an ad row, and any other value a community row. A null
     * item is passed, so holders are created but left empty until fillView binds them.
     */
    public View onRecyclerCreateView(ViewGroup viewGroup, int viewType) {
        CSProto.FeedItem item = null;
        View view = null;
        int key = getTagKey(viewType);
        if (viewType == 1) {
            view = getCommunityView(item, key, view, viewGroup);
        } else if (viewType == 4) {
            view = getAdView(item, key, view, viewGroup);
        } else {
            view = getCommunityView(item, key, view, viewGroup);
        }
        return view;
    }

    /**
     * Looks up the holder under the tag key for viewType and binds the entry at position. viewType
     * must match the layout the view was created with, or the cast fails; position goes through
     * getItem and so includes the recommended-user offset.
     */
    public void fillView(View view, int position, int viewType) {
        if (view == null)
            return;
        int key = getTagKey(viewType);
        CSProto.FeedItem item = getItem(position);
        Object tag = view.getTag(key);
        if (viewType == 1) {
            fillValues((ViewHolder) tag, item.getTopic());
        } else if (viewType == 4) {
            fillAdValue((ViewAdHodler) tag, item);
        } else {
            fillValues((ViewHolder) tag, item.getTopic());
        }
    }

    /**
     * Reuses the holder stored under key on a recycled view; otherwise inflates the ad layout,
     * looks up its views once and stores the holder on the view.
     */
    private View getAdView(CSProto.FeedItem item, int key, View convertView, ViewGroup viewGroup) {
        ViewAdHodler hodler = null;
        if (convertView != null && convertView.getTag(key) != null) {
            hodler = (ViewAdHodler) convertView.getTag(key);
        } else {
            hodler = new ViewAdHodler();
            convertView = mInflater.inflate(R.layout.item_feed_ad_layout, viewGroup, false);
            hodler.ad_head_view = (HeadView) convertView.findViewById(R.id.ad_head_view);
            hodler.ad_name = (TextView) convertView.findViewById(R.id.ad_name);
            hodler.ad_desc = (TextView) convertView.findViewById(R.id.ad_desc);
            hodler.ad_image = (FixWidthImageView) convertView.findViewById(R.id.ad_image);
            hodler.ad_title = (TextView) convertView.findViewById(R.id.ad_title);
            hodler.tv_publish_time = (TextView) convertView.findViewById(R.id.tv_publish_time);
            hodler.from_zq = (TextView) convertView.findViewById(R.id.from_zq);
            hodler.feed_action = (TextView) convertView.findViewById(R.id.feed_action);
            convertView.setTag(key, hodler);
        }
        fillAdValue(hodler, item);
        return convertView;
    }

    private void fillAdValue(ViewAdHodler hodler, CSProto.FeedItem feedItem) {
        if (feedItem != null) {
            CSProto.AdInfo ad = feedItem.getAdInfo();
            // The ad's time label shows the current moment, converted from milliseconds to whole
            // seconds before formatting.
            String timeStr = CommonUtils.getFormatTime(mContext, (int) (System.currentTimeMillis() / 1000));
            hodler.tv_publish_time.setText(timeStr);
            hodler.ad_head_view.setHead(ad.getHeadPicUrl());
            hodler.ad_name.setText(ad.getProviderName());
            hodler.ad_title.setText(ad.getName());
            hodler.ad_desc.setText(ad.getDescription());
            // The action button is shown only when the ad supplies button text, and is hidden
            // again on recycled rows when it does not.
            if (TextUtils.isEmpty(ad.getDlButtonTxt())) {
                hodler.feed_action.setVisibility(View.GONE);
            } else {
                hodler.feed_action.setVisibility(View.VISIBLE);
                hodler.feed_action.setText(ad.getDlButtonTxt());
            }
            ImageLoader.getInstance().displayImage(ad.getMainPicUrl(), hodler.ad_image, ImageLoaderUtils.sNormalOption);
        }
    }

    /**
     * Same holder reuse as getAdView, for the community layout. item is null when called from
     * onRecyclerCreateView, in which case only the views are prepared.
     */
    private View getCommunityView(final CSProto.FeedItem item, final int key, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (convertView != null && convertView.getTag(key) != null) {
            holder = (ViewHolder) convertView.getTag(key);
        } else {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_community_topic_list_item, viewGroup, false);
            holder.itemRootView = convertView;
            holder.headview = (HeadView) convertView.findViewById(R.id.hvAvatar);
            holder.author = (TextView) convertView.findViewById(R.id.author);
            holder.sex = (ImageView) convertView.findViewById(R.id.sex);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.commentNum = (TextView) convertView.findViewById(R.id.commentNum);
            holder.commentPic = (ImageView) convertView.findViewById(R.id.commentPic);
            holder.supportNum = (TextView) convertView.findViewById(R.id.supportNum);
            holder.supportPic = (ImageView) convertView.findViewById(R.id.supportPic);
            holder.jing = (TextView) convertView.findViewById(R.id.jing);
            holder.hot = (TextView) convertView.findViewById(R.id.hot);
            // The title and content ids come from the com.ds.luyoutools resource class rather than
            // this module's R.
            holder.title = (TextView) convertView.findViewById(com.ds.luyoutools.R.id.title);
            holder.content = (TextView) convertView.findViewById(com.ds.luyoutools.R.id.content);
            holder.pic_area = (RelativeLayout) convertView.findViewById(R.id.pic_area);
            holder.onepic_layout = (RelativeLayout) convertView.findViewById(R.id.onepic_layout);
            holder.preview_pic = (ImageView) convertView.findViewById(R.id.preview_pic);
            holder.preview_pic_vertical = (ImageView) convertView.findViewById(R.id.preview_pic_vertical);
            holder.preview_pic_defalut = (ImageView) convertView.findViewById(R.id.preview_pic_defalut);
            holder.morepic_layout = (RelativeLayout) convertView.findViewById(R.id.morepic_layout);
            holder.preview_pic_one = (ImageView) convertView.findViewById(R.id.preview_pic_one);
            holder.preview_pic_two = (ImageView) convertView.findViewById(R.id.preview_pic_two);
            holder.preview_pic_three = (ImageView) convertView.findViewById(R.id.preview_pic_three);
            holder.picNum = (TextView) convertView.findViewById(R.id.picNum);
            holder.mCommentArea = (RelativeLayout) convertView.findViewById(R.id.commentarea);
            holder.mNoCommentArea = (RelativeLayout) convertView.findViewById(R.id.noCommentArea);
            holder.commemt1 = (TextView) convertView.findViewById(R.id.commemt1);
            holder.comment2 = (TextView) convertView.findViewById(R.id.commemt2);
            holder.mUser_Comment1 = (TextView) convertView.findViewById(R.id.user_comment1);
            holder.mUser_Comment2 = (TextView) convertView.findViewById(R.id.user_comment2);
            holder.reportComment = (TextView) convertView.findViewById(R.id.reportComment);
            holder.userAction = (RelativeLayout) convertView.findViewById(R.id.userAction);
            holder.tab = (TagView) convertView.findViewById(R.id.tab);
            holder.mFromZq = (TextView) convertView.findViewById(R.id.from_zq);
            holder.mArticleId = (TextView) convertView.findViewById(R.id.articleId);
            convertView.setTag(key, holder);
        }

        if (item != null) {
            fillValues(holder, item.getTopic());
        }

        return convertView;
    }

    /**
     * Binds one topic into a holder. Rows are recycled, so nearly every field is set on both
     * branches of each condition; skipping a branch would leave the previous topic's visibility,
     * text or listener on screen.
     */
    private void fillValues(final ViewHolder holder, final CSProto.TopicItem feed) {
        if (feed != null) {
            if (TextUtils.isEmpty(feed.getUserInfo().getUserName())) {
                holder.author.setText(String.format(mContext.getResources().getString(R.string.username_tips), feed.getUserInfo().getUserId()));
            } else {
                holder.author.setText(feed.getUserInfo().getUserName());
            }

            // Sex number 1 shows the boy icon, 2 the girl icon, and any other value hides the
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
            // The avatar is tappable only when the adapter allows it and the topic has no jump
            // URL; otherwise it is disabled.
            if (mIsHeadCanClick) {
                if (!TextUtils.isEmpty(feed.getJumpUrl())) {
                    holder.headview.setCanClick(false);
                } else {
                    holder.headview.setCanClick(true);
                }
                holder.headview.setHeadAndFlag(ExhangeUserInfoAndUserDetail.getmInstance().getUserDetail(feed.getUserInfo()), mContext);
            } else {
                holder.headview.setCanClick(false);
                holder.headview.setHeadAndFlag(ExhangeUserInfoAndUserDetail.getmInstance().getUserDetail(feed.getUserInfo()), mContext);
            }
            holder.commentNum.setText(feed.getPostNum() + "");
            holder.supportNum.setText(feed.getLikeNum() + "");
            // Picks a title template for elite only, hot only, both or neither. The title is
            // HTML-escaped before being placed in the template and the result is parsed with
            // Html.fromHtml, so markup in the resource renders while the title stays literal; a
            // title "a<b" becomes "a&lt;b" and displays as "a<b".
            if (feed.getStatusSet().getElited() && !feed.getStatusSet().getHot()) {
                CharSequence timeText = Html.fromHtml(mContext.getResources().getString(R.string.ask_only_jing, TextUtils.htmlEncode(feed.getTitle() + "")));
                holder.title.setText(timeText);
            } else if (feed.getStatusSet().getHot() && !feed.getStatusSet().getElited()) {
                CharSequence timeText = Html.fromHtml(mContext.getResources().getString(R.string.ask_only_hot, TextUtils.htmlEncode(feed.getTitle() + "")));
                holder.title.setText(timeText);
            } else if (feed.getStatusSet().getHot() && feed.getStatusSet().getElited()) {
                CharSequence timeText = Html.fromHtml(mContext.getResources().getString(R.string.ask_jing_hot, TextUtils.htmlEncode(feed.getTitle() + "")));
                holder.title.setText(timeText);
            } else {
                holder.title.setText(feed.getTitle() + "");
            }

            if (TextUtils.isEmpty(feed.getBrief())) {
                holder.content.setVisibility(View.GONE);
            } else {
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setText(feed.getBrief());
            }

            holder.time.setText(CommonUtils.getFormatTime(mContext, feed.getPublishTime()));
            // The picture-count label appears for three or more pictures; five pictures shows the
            // label filled with 5.
            if (feed.getPicItemsList().size() >= 3) {
                holder.picNum.setVisibility(View.VISIBLE);
                holder.picNum.setText(mContext.getString(R.string.pic_number, feed.getPicItemsList().size()));
            } else {
                holder.picNum.setVisibility(View.GONE);
            }
            // Every picture container is hidden first so a recycled row starts from a blank state
            // before one layout is chosen.
            holder.mArticleId.setVisibility(View.GONE);
            holder.pic_area.setVisibility(View.GONE);
            holder.onepic_layout.setVisibility(View.GONE);
            holder.morepic_layout.setVisibility(View.GONE);
            final List<CSProto.PicItem> picItems = feed.getPicItemsList();
            // For a single picture the default preview is shown empty while loading; the image is
            // requested into preview_pic and the completion callback then decides which of the
            // three preview views actually shows it.
            if (picItems.size() == 1) {
                holder.pic_area.setVisibility(View.VISIBLE);
                holder.onepic_layout.setVisibility(View.VISIBLE);
                holder.morepic_layout.setVisibility(View.GONE);
                holder.preview_pic_defalut.setVisibility(View.VISIBLE);
                holder.preview_pic_defalut.setImageDrawable(null);
                holder.preview_pic.setVisibility(View.GONE);
                holder.preview_pic_vertical.setVisibility(View.GONE);

                String picUrl = CommonUtils.getOneThunailImageUrl(picItems.get(0).getUrl());
                ImageLoader.getInstance().displayImage(picUrl, holder.preview_pic, ImageLoaderUtils.sNormalOption, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @TargetApi(19)
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        DisplayMetrics dm = new DisplayMetrics();
                        dm = mContext.getResources().getDisplayMetrics();
                        float density = dm.density;
                        int widthPixels = dm.widthPixels;
                        int heightPixels = dm.heightPixels;
                        // small pictures use the default preview, large ones pick by orientation
                        if (bitmap.getWidth() < 300 || bitmap.getHeight() < 300) {
                            holder.preview_pic_defalut.setVisibility(View.VISIBLE);
                            holder.preview_pic.setVisibility(View.GONE);
                            holder.preview_pic_vertical.setVisibility(View.GONE);
                            holder.preview_pic_defalut.setImageBitmap(bitmap);
                        } else {
                            // A large portrait bitmap goes to the vertical preview unscaled.
                            if (bitmap.getHeight() > bitmap.getWidth()) {
                                holder.preview_pic_defalut.setVisibility(View.GONE);
                                holder.preview_pic.setVisibility(View.GONE);
                                holder.preview_pic_vertical.setVisibility(View.VISIBLE);
                                holder.preview_pic_vertical.setImageBitmap(bitmap);
                            } else {
                                // A large landscape or square bitmap taller than half the screen
                                // is scaled to half the screen height, keeping its aspect ratio.
                                // Example: screen height 1920 and a 1200x1000 bitmap; 1000 > 960,
                                // so width = 960 * 1200 / 1000 = 1152 and the result is 1152x960.
                                if (bitmap.getHeight() > heightPixels / 2) {
                                    int width = heightPixels / 2 * bitmap.getWidth() / bitmap.getHeight();

                                    // Scaling happens only for mutable bitmaps; otherwise the
                                    // original is shown at full size.
                                    if (bitmap.isMutable()) {
                                        bitmap = Bitmap.createScaledBitmap(bitmap, width, heightPixels / 2, true);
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

                // The click target is the whole single-picture layout, and it opens the original
                // URL rather than the thumbnail.
                setViewClick(holder.onepic_layout, picItems.get(0).getUrl(), picItems);
            } else if (picItems.size() == 2) {
                holder.pic_area.setVisibility(View.VISIBLE);
                holder.onepic_layout.setVisibility(View.GONE);
                holder.morepic_layout.setVisibility(View.VISIBLE);
                holder.preview_pic_three.setVisibility(View.GONE);
                holder.preview_pic_one.setVisibility(View.VISIBLE);
                holder.preview_pic_two.setVisibility(View.VISIBLE);

                String picUrl1 = CommonUtils.getOneThunailImageUrl(picItems.get(0).getUrl());
                String picUrl2 = CommonUtils.getOneThunailImageUrl(picItems.get(1).getUrl());
                ImageLoader.getInstance().displayImage(picUrl1, holder.preview_pic_one, ImageLoaderUtils.sNormalOption);
                ImageLoader.getInstance().displayImage(picUrl2, holder.preview_pic_two, ImageLoaderUtils.sNormalOption);

                setViewClick(holder.preview_pic_one, picItems.get(0).getUrl(), picItems);
                setViewClick(holder.preview_pic_two, picItems.get(1).getUrl(), picItems);
            } else if (picItems.size() > 2) {
                holder.pic_area.setVisibility(View.VISIBLE);
                holder.onepic_layout.setVisibility(View.GONE);
                holder.morepic_layout.setVisibility(View.VISIBLE);
                holder.preview_pic_three.setVisibility(View.VISIBLE);
                holder.preview_pic_one.setVisibility(View.VISIBLE);
                holder.preview_pic_two.setVisibility(View.VISIBLE);

                String picUrl1 = CommonUtils.getOneThunailImageUrl(picItems.get(0).getUrl());
                String picUrl2 = CommonUtils.getOneThunailImageUrl(picItems.get(1).getUrl());
                String picUrl3 = CommonUtils.getOneThunailImageUrl(picItems.get(2).getUrl());
                ImageLoader.getInstance().displayImage(picUrl1, holder.preview_pic_one, ImageLoaderUtils.sNormalOption);
                ImageLoader.getInstance().displayImage(picUrl2, holder.preview_pic_two, ImageLoaderUtils.sNormalOption);
                ImageLoader.getInstance().displayImage(picUrl3, holder.preview_pic_three, ImageLoaderUtils.sNormalOption);

                setViewClick(holder.preview_pic_one, picItems.get(0).getUrl(), picItems);
                setViewClick(holder.preview_pic_two, picItems.get(1).getUrl(), picItems);
                setViewClick(holder.preview_pic_three, picItems.get(2).getUrl(), picItems);
            } else {
                holder.pic_area.setVisibility(View.GONE);
                holder.onepic_layout.setVisibility(View.GONE);
                holder.morepic_layout.setVisibility(View.GONE);
            }

            // Tags are hidden when the list is empty; a tag tap is forwarded with the topic's game
            // name.
            if (feed.getTagsList() == null || feed.getTagsList().size() == 0) {
                holder.tab.setVisibility(View.GONE);
            } else {
                holder.tab.setVisibility(View.VISIBLE);
                holder.tab.setData(feed.getTagsList());
                holder.tab.setOnTagNameClickListener(new TagView.OnTagNameClickListener() {
                    @Override
                    public void OnTagNameClick(CSProto.TagItem info) {
                        mOnMoreClickLintener.onTabClick(info, feed.getGameInfo().getGameName());
                    }
                });
            }

            // Authors in the V-user group get a fixed source label that opens the public account
            // list; everyone else gets a label naming the topic's game.
            if (isAuthedUser(feed.getUserInfo())) {
                holder.mFromZq.setVisibility(View.VISIBLE);
                holder.mFromZq.setText(String.valueOf(mContext.getApplicationContext().getString(R.string.from_vuser)));
                holder.mFromZq.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        IntentForwardUtils.gotoPublicNumberAccountListActivity(mContext);
                    }
                });

            } else {
                holder.mFromZq.setVisibility(View.VISIBLE);
                holder.mFromZq.setText(String.format(mContext.getString(R.string.from_zq), feed.getGameInfo().getGameName()));
                // For non-verified authors the click handler is attached only when
                // isDingZhiBanVersion returns false.
                if (!AppEngine.getInstance().getAppConfig().isDingZhiBanVersion())
                    holder.mFromZq.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            IntentForwardUtils.gotoZqActivity(mContext, feed.getGameInfo().getGameId(), feed.getGameInfo().getYsxGameId(), feed.getGameInfo().getGameName());
                        }
                    });
            }

            // The more-actions area passes itself and the topic to the host so it can anchor a
            // menu; nothing happens without a listener.
            holder.userAction.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mOnMoreClickLintener != null) {
                        mOnMoreClickLintener.onMoreViewClick(holder.userAction, feed);
                    }
                }
            });

            // Read state is looked up by topic id, and read topics are drawn in the muted color
            // while unread ones use the normal colors.
            boolean isRead = AppEngine.getInstance().getDynamicReadDataManager().isHaveRead(feed.getTid());

            if (isRead) {
                holder.title.setTextColor(mContext.getResources().getColor(R.color.sort_indictor_normal));
                holder.content.setTextColor(mContext.getResources().getColor(R.color.sort_indictor_normal));
                holder.mUser_Comment1.setTextColor(mContext.getResources().getColor(R.color.sort_indictor_normal));
                holder.mUser_Comment2.setTextColor(mContext.getResources().getColor(R.color.sort_indictor_normal));
                holder.mFromZq.setTextColor(mContext.getResources().getColor(R.color.sort_indictor_normal));
            } else {
                holder.title.setTextColor(mContext.getResources().getColor(R.color.input_input_color));
                holder.content.setTextColor(mContext.getResources().getColor(R.color.home_indictor_color_disable));
                holder.mUser_Comment1.setTextColor(mContext.getResources().getColor(R.color.home_indictor_color_disable));
                holder.mUser_Comment2.setTextColor(mContext.getResources().getColor(R.color.home_indictor_color_disable));
                holder.mFromZq.setTextColor(mContext.getResources().getColor(R.color.sort_indictor_normal));
            }
        }

    }

    /**
     * A tap on a single-picture topic opens just that URL; with several pictures it passes the
     * tapped URL plus every picture URL in original order, so the viewer can page through them.
     */
    private void setViewClick(View view, final String onePicUrl,
                              final List<CSProto.PicItem> allPicUrls) {
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (allPicUrls.size() == 1) {
                    IntentForwardUtils.gotoLargePhotoActivity(mContext, onePicUrl);
                } else {
                    ArrayList<String> picUrls = new ArrayList<String>();
                    for (CSProto.PicItem picItem : allPicUrls) {
                        picUrls.add(picItem.getUrl());
                    }
                    IntentForwardUtils.gotoLargePhotoActivity(mContext, onePicUrl, picUrls);
                }
            }
        });
    }

    /**
     * Ads map to tag_second and all other entry types to tag_first; this must stay in step with
     * the int overload so the create and bind paths look up the same key.
     */
    private int getTagKey(CSProto.FeedItem item) {
        int key = R.id.tag_first;
        if (item.getType() == CSProto.eBodyType.BODY_TYPE_COMMUNITY) {
            key = R.id.tag_first;
        } else if (item.getType() == CSProto.eBodyType.BODY_TYPE_AD) {
            key = R.id.tag_second;
        }
        return key;
    }

    /**
     * View type 4 maps to tag_second and every other type to tag_first, mirroring the entry-type
     * overload.
     */
    private int getTagKey(int viewType) {
        int key = R.id.tag_first;
        if (viewType == 1) {
            key = R.id.tag_first;
        } else if (viewType == 4) {
            key = R.id.tag_second;
        }
        return key;
    }

    /**
     * Protobuf messages are immutable, so the first topic with a matching tid is rebuilt with
     * liked set and likeNum raised by one, then swapped in at the same index. Calling it twice for
     * one tid adds two likes; the list refreshes even when nothing matched.
     */
    public void updateLikeStatus(int tid) {
        for (int i=0; i<mDataList.size(); i++) {
            CSProto.FeedItem feedItem = mDataList.get(i);
            CSProto.TopicItem topic = feedItem.getTopic();
            if (topic.getTid() == tid) {
                CSProto.TopicItem.Builder builder = CSProto.TopicItem.newBuilder(topic);
                CSProto.StatusSet.Builder statusBuilder = CSProto.StatusSet.newBuilder(builder.getStatusSet());
                statusBuilder.setLiked(true);
                builder.setStatusSet(statusBuilder.build());
                builder.setLikeNum(builder.getLikeNum() + 1);
                CSProto.FeedItem.Builder fb = CSProto.FeedItem.newBuilder();
                fb.setTopic(builder.build());
                fb.setType(CSProto.eBodyType.BODY_TYPE_COMMUNITY);
                mDataList.remove(i);
                mDataList.add(i, fb.build());
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Caches the views of a community row so binding avoids repeated findViewById; stored on the
     * row under tag_first.
     */
    static class ViewHolder {
        View itemRootView;
        TextView mUser_Comment1;
        TextView mUser_Comment2;
        TextView content;
        TextView commentNum;
        ImageView commentPic;
        TextView title;
        ImageView sex;
        RelativeLayout pic_area;
        RelativeLayout morepic_layout;
        RelativeLayout onepic_layout;
        TextView picNum;
        ImageView preview_pic_one;
        ImageView preview_pic_two;
        ImageView preview_pic_three;
        ImageView preview_pic;
        ImageView preview_pic_defalut;
        ImageView preview_pic_vertical;
        TextView author;
        HeadView headview;
        TextView time;
        ImageView supportPic;
        TextView supportNum;
        TextView jing;
        TextView hot;
        RelativeLayout mCommentArea;
        RelativeLayout mNoCommentArea;
        TextView commemt1;
        TextView comment2;
        TextView reportComment;
        RelativeLayout userAction;
        TagView tab;
        TextView mFromZq;
        TextView mArticleId;

    }

    /**
     * Caches the views of an ad row; stored on the row under tag_second.
     */
    static class ViewAdHodler {
        HeadView ad_head_view;
        TextView ad_name;
        TextView ad_desc;
        TextView ad_title;
        FixWidthImageView ad_image;
        TextView tv_publish_time;
        TextView from_zq;
        TextView feed_action;
    }

    /**
     * Host callbacks for the more-actions area and for tag taps on topic rows.
     */
    public interface OnMoreClickListener {

        void onMoreViewClick(View v, CSProto.TopicItem item);

        void onTabClick(CSProto.TagItem info, String gameName);
    }

    /**
     * Host callbacks from the recommended-user card: following by user id and opening the full
     * list.
     */
    public interface OnRecommentListener {
        void onFollowerUser(int userId);

        void onOpenMore();
    }

    /**
     * Removes the first entry whose topic id matches; breaking immediately after the removal keeps
     * the for-each loop from continuing over a list it has just modified, which would throw
     * ConcurrentModificationException.
     */
    public void deleteTopicItem(int tid) {
        for (CSProto.FeedItem feedItem : mDataList) {
            if (feedItem.getTopic().getTid() == tid) {
                mDataList.remove(feedItem);
                break;
            }
        }

        notifyDataSetChanged();

    }

    /**
     * Splits text of the form user##comment into the two views, appending a full-width colon to
     * the user. Example: "ab##cd" gives i = 2, user "ab：" and comment "cd"; for "ab##" the check 4
     * < 4 fails and the comment view keeps its old text.
     */
    private void setComment(String commentContent, TextView mUser
            , TextView mCommentContent) {
        //合并用户  :  评论用##隔开
        int i = commentContent.indexOf("##");
        if (i != -1) {
            String user = commentContent.substring(0, i);
            mUser.setText(user + "：");
        }
        if ("##".length() + i < commentContent.length()) {
            String comment = commentContent.substring("##".length() + i, commentContent.length());
            mCommentContent.setText(comment);
        }
    }

    /**
     * Unlike clear, this keeps the recommended user, so the card row stays at position 0.
     */
    public void clearData(){
        mDataList.clear();
        notifyDataSetChanged();
    }

}
