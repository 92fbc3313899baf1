/*
 * Backs a scrolling feed: it keeps an ordered list of CSProto FeedItem rows and splices ad rows
 * into fixed slots. For each row it builds or refills one of four layouts: community topic,
 * question, video or ad. Rows come either from the classic getView path or from
 * onRecyclerCreateView followed by fillView, and both paths share the same get*View builders and
 * fill* binders. Each layout keeps its ViewHolder under a view tag key of its own, so a recycled
 * view of another type is inflated again instead of being cast to the wrong holder. Clicks go to
 * an optional OnMoreClickListener or through IntentForwardUtils, and a flag can suppress
 * notifyDataSetChanged.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.lib.GlobalConfig;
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
import com.umeng.analytics.MobclickAgent;
import com.ixsatro.community.WanbaFocusManager;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over mDataList; every row is bound by a fill method that takes a null feed as "leave the
 * layout empty".
 */
public class FeedListAdapter extends BaseAdapter {

    /**
     * Rows in display order, feeds and inserted ad items alike; getCount and getItem read it
     * directly.
     */
    private List<CSProto.FeedItem> mDataList = new ArrayList<CSProto.FeedItem>();
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * One-based row positions of the first, second and third ad; insertAd subtracts one to get
     * list indexes 1, 7 and 13.
     */
    private final int POSTION_TWO_AD = 2;
    private final int POSTION_EIGHT_AD = 8;
    private final int POSTION_FOURTEEN_AD = 14;
    private DisplayImageOptions mHeaderOptions;
    /**
     * Set once in the constructor; loadContent shows the top badge only when this is true.
     */
    private boolean mISNeedTopSign;
    private static final int RADIUS = 27;
    /**
     * Optional receiver for more-view and tag clicks; it may be null and both call sites check it
     * before use.
     */
    private OnMoreClickListener mOnMoreClickLintener;
    /**
     * Threshold for the picture-count label in loadContent: topics with at least this many
     * pictures show it.
     */
    private static final int MOST_SHOW_PIC_NUM = 3;
    /**
     * When false, notifyDataSetChanged is swallowed, so list edits stay unannounced until the flag
     * is set back and a notify is issued.
     */
    private boolean mNotifyDataSetChangedEnable = true;

    /**
     * needTopSign decides whether topics carrying the top status show their top badge in this
     * list.
     */
    public FeedListAdapter(Context context, boolean needTopSign) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mISNeedTopSign = needTopSign;
    }

    /**
     * Empties the rows, ads included, and notifies unless notifications are disabled.
     */
    public void clearList() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends rows without inserting any ads; with isNeedClear the old rows are dropped first.
     */
    @Deprecated
    public void setDataList(List<CSProto.FeedItem> list, boolean isNeedClear) {
        if (isNeedClear) {
            mDataList.clear();
        }
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Order matters: clear, append, insert ads into the merged list, then notify once. Ad slots
     * are therefore counted over the whole list, not just the new page. A null ads list skips the
     * ad step entirely.
     */
    public void addDataList(List<CSProto.FeedItem> list, boolean isNeedClear, List<CSProto.AdInfo> ads) {
        if (isNeedClear) {
            mDataList.clear();
        }
        mDataList.addAll(list);
        if (ads != null) {
            insertAd(ads);
        }
        notifyDataSetChanged();
    }

    /**
     * Converts the ads to feed items and places at most three of them at list indexes 1, 7 and 13,
     * each only if the list is long enough at that moment. Ads past the third are ignored, and an
     * empty ad list changes nothing.
     */
    public void insertAd(List<CSProto.AdInfo> ads) {
        List<CSProto.FeedItem> adFeed = convert(ads);
        if (mDataList != null && CommonUtils.isListValid(adFeed)) {
            // Every item from convert has type BODY_TYPE_AD, so this collects all of the new ad
            // items.
            List<CSProto.FeedItem> alreayHasAdList = new ArrayList<CSProto.FeedItem>();
            for (CSProto.FeedItem feedItem : adFeed) {
                if (feedItem.getType() == CSProto.eBodyType.BODY_TYPE_AD) {
                    alreayHasAdList.add(feedItem);
                }
            }
            // removeAll drops rows equal to the new ad items (generated message equals compares
            // field values), so an ad already placed by an earlier call is not shown twice.
            mDataList.removeAll(alreayHasAdList);
            // Each check sees the size left by the insertion before it. With 20 feeds and 3 ads,
            // the first ad goes to index 1 (size 21), the second to index 7 (size 22) and the
            // third to index 13: rows 2, 8 and 14 counted from one. With 5 feeds only the first ad
            // fits, because the size is 6, below 8.
            if (mDataList.size() >= POSTION_TWO_AD && adFeed.size() >= 1) {
                mDataList.add(1, adFeed.get(0));
            }
            if (mDataList.size() >= POSTION_EIGHT_AD && adFeed.size() >= 2) {
                mDataList.add(POSTION_EIGHT_AD - 1, adFeed.get(1));
            }
            if (mDataList.size() >= POSTION_FOURTEEN_AD && adFeed.size() >= 3) {
                mDataList.add(POSTION_FOURTEEN_AD - 1, adFeed.get(2));
            }
        }
    }

    private boolean containAd(CSProto.FeedItem adFeed) {
        if (mDataList != null) {
            for (CSProto.FeedItem item : mDataList) {
                if (item.getType() == CSProto.eBodyType.BODY_TYPE_AD && item.getAdInfo().getChannelId() == adFeed.getAdInfo().getChannelId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scans the user's advanced groups and stops at the first ADVANCED_GROUP_V_USER; an empty
     * group list gives false.
     */
    private boolean isAuthedUser(CSProto.StForumUser user) {
        boolean isAuthedUser = false;
        List<CSProto.eAdvancedGroup> list = user.getGroupsList();
        for (CSProto.eAdvancedGroup f : list) {
            if (f == CSProto.eAdvancedGroup.ADVANCED_GROUP_V_USER) {
                isAuthedUser = true;
                break;
            }
        }
        return isAuthedUser;
    }

    /**
     * Wraps each AdInfo in a new FeedItem of type BODY_TYPE_AD, keeping their order. list must be
     * non-null, since iterating over null throws NullPointerException.
     */
    private List<CSProto.FeedItem> convert(List<CSProto.AdInfo> list) {
        List<CSProto.FeedItem> feeds = new ArrayList<CSProto.FeedItem>();
        if (feeds != null) {
            for (CSProto.AdInfo ad : list) {
                CSProto.FeedItem.Builder feedBuilder = CSProto.FeedItem.newBuilder();
                feedBuilder.setAdInfo(ad);
                feedBuilder.setType(CSProto.eBodyType.BODY_TYPE_AD);
                feeds.add(feedBuilder.build());
            }

        }
        return feeds;
    }

    /**
     * Callbacks for row actions that the adapter does not handle itself.
     */
    public interface OnMoreClickListener {
        /**
         * Called from the user-action area of a community row with that area's view, the feed and
         * its topic.
         */
        void onMoreViewClick(View view, CSProto.FeedItem feedItem, CSProto.TopicItem topicItem);

        /**
         * Called when a tag of a community row is tapped; fromText is the topic's game name.
         */
        void onTabClick(CSProto.TagItem topicItem, final String fromText);

    }

    /**
     * Replaces any earlier listener; passing null turns both callbacks off.
     */
    public void setOnMoreClickLintener(OnMoreClickListener onMoreClickLintener) {
        this.mOnMoreClickLintener = onMoreClickLintener;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public CSProto.FeedItem getItem(int position) {
        // position <= size - 1 is the same as position < size; out-of-range positions, including
        // any position on an empty list, give null instead of throwing.
        return position >= 0 && position <= (mDataList.size() - 1) ? mDataList.get(position) : null;
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Dispatches on the body type to one of four builders, each of which reuses or inflates its
     * layout and then binds the feed.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CSProto.FeedItem feed = getItem(position);
        // The key is picked from the row type before dispatch so the builder can check whether
        // convertView already holds a holder for the same layout.
        final Integer tagKey = getTagKey(feed);

        if (feed.getType() == CSProto.eBodyType.BODY_TYPE_COMMUNITY) {
            return getCommunityView(feed, tagKey, convertView, parent);
        } else if (feed.getType() == CSProto.eBodyType.BODY_TYPE_QUORA) {
            return getAskView(feed, tagKey, convertView, parent);
        } else if (feed.getType() == CSProto.eBodyType.BODY_TYPE_VIDEO) {
            return getVideoView(feed, tagKey, convertView, parent);
        } else if (feed.getType() == CSProto.eBodyType.BODY_TYPE_AD) {
            return getAdView(feed, tagKey, convertView, parent);
        } else {
            // Any other body type falls back to the community layout, which matches getTagKey
            // mapping unknown types to tag_first.
            return getCommunityView(feed, tagKey, convertView, parent);
        }
    }

    /**
     * Only stores the flag; turning it back on does not notify by itself.
     */
    public void notifyDataSetChangedEnable(boolean enable) {
        mNotifyDataSetChangedEnable = enable;
    }

    /**
     * Skipping super while disabled lets callers batch several list edits and announce them with
     * one later notify.
     */
    @Override
    public void notifyDataSetChanged() {
        if (mNotifyDataSetChangedEnable) {
            super.notifyDataSetChanged();
        }
    }

    /**
     * Creates an empty row view for numeric type 1 (community), 2 (question), 3 (video) or 4 (ad);
     * any other number builds the community layout.
     */
    public View onRecyclerCreateView(ViewGroup parent, int type) {
        View convertView = null;
        // feed and convertView stay null, so each builder inflates a fresh layout and stores its
        // holder. Its fill step then does nothing, because every fill method skips a null feed;
        // data is bound later by fillView.
        CSProto.FeedItem feed = null;
        // Must use the same numeric mapping as fillView, so that fillView finds the holder under
        // the same key.
        final Integer tagKey = getTagKey(type);
        if (type == 1) {
            convertView = getCommunityView(feed, tagKey, convertView, parent);
        } else if (type == 2) {
            convertView = getAskView(feed, tagKey, convertView, parent);
        } else if (type == 3) {
            convertView = getVideoView(feed, tagKey, convertView, parent);
        } else if (type == 4) {
            convertView = getAdView(feed, tagKey, convertView, parent);
        } else {
            convertView = getCommunityView(feed, tagKey, convertView, parent);
        }
        return convertView;
    }

    /**
     * Binds the item at position into a view made by onRecyclerCreateView. A null view is ignored,
     * and an out-of-range position gives a null item, which every fill method skips.
     */
    public void fillView(View convertView, int position, final int viewType) {
        if (convertView != null) {
            final Integer key = getTagKey(viewType);
            CSProto.FeedItem item = getItem(position);
            // The holder is looked up under the key for viewType, so viewType must be the code the
            // view was created with; otherwise the tag is null or belongs to another holder class,
            // and the cast or the fill fails.
            Object holder = convertView.getTag(key);
            if (viewType == 1) {
                fillCommunityValue(item, (ViewHolderCommunity) holder);
            } else if (viewType == 2) {
                fillAskValue((ViewHolderAsk) holder, item);
            } else if (viewType == 3) {
                fillValues((ViewHolderVideo) holder, item);
            } else if (viewType == 4) {
                fillAdValue((ViewAdHodler) holder, item);
            } else {
                fillCommunityValue(item, (ViewHolderCommunity) holder);
            }
        }
    }

    /**
     * Reuses or inflates the ad layout and binds the ad item into it.
     */
    private View getAdView(CSProto.FeedItem feed, int tagKey, View convertView, ViewGroup parent) {
        ViewAdHodler holder;
        // A layout is inflated when there is no view to reuse, or when the reused view has no
        // holder under this type's key. For example, a video row reused at an ad position only has
        // a tag_three holder, so getTag(tag_four) is null and an ad layout is built instead of a
        // wrong cast.
        if (convertView == null || convertView.getTag(tagKey) == null) {
            holder = new ViewAdHodler();
            convertView = mInflater.inflate(R.layout.item_feed_ad_layout, parent, false);
            holder.ad_head_view = (HeadView) convertView.findViewById(R.id.ad_head_view);
            holder.ad_name = (TextView) convertView.findViewById(R.id.ad_name);
            holder.ad_desc = (TextView) convertView.findViewById(R.id.ad_desc);
            holder.ad_image = (FixWidthImageView) convertView.findViewById(R.id.ad_image);
            holder.ad_title = (TextView) convertView.findViewById(R.id.ad_title);
            holder.tv_publish_time = (TextView) convertView.findViewById(R.id.tv_publish_time);
            holder.from_zq = (TextView) convertView.findViewById(R.id.from_zq);
            holder.feed_action = (TextView) convertView.findViewById(R.id.feed_action);
            // The keyed setTag keeps this holder beside holders stored under other keys; the key
            // has to be a resource id, which the R.id.tag_* keys are.
            convertView.setTag(tagKey, holder);

        } else {
            holder = (ViewAdHodler) convertView.getTag(tagKey);
        }
        fillAdValue(holder, feed);
        return convertView;
    }

    /**
     * Fills the ad row from the item's AdInfo; a null feed leaves the freshly inflated layout
     * untouched.
     */
    private void fillAdValue(ViewAdHodler holder, CSProto.FeedItem feed) {
        if (feed != null) {
            CSProto.AdInfo adInfo = feed.getAdInfo();
            // The shown publish time is the current clock, not a field of the ad. Milliseconds are
            // divided by 1000 and narrowed to int seconds, so for example 5,250 ms becomes 5.
            long time = System.currentTimeMillis();
            String formatTime = CommonUtils.getFormatTime(mContext, (int) (time / 1000));
            holder.tv_publish_time.setText(formatTime);
            holder.ad_head_view.setHead(adInfo.getHeadPicUrl());
            holder.ad_name.setText(adInfo.getProviderName());
            holder.ad_title.setText(adInfo.getName());
            holder.ad_desc.setText(adInfo.getDescription());
            // The action button shows only when it has non-empty text. Both branches set the
            // visibility because the view may be reused from an ad that did show a button.
            if (TextUtils.isEmpty(adInfo.getDlButtonTxt())) {
                holder.feed_action.setVisibility(View.GONE);
            } else {
                holder.feed_action.setVisibility(View.VISIBLE);
                holder.feed_action.setText(adInfo.getDlButtonTxt());
            }
            // The main picture loads asynchronously through ImageLoader with the shared
            // sNormalOption display options.
            ImageLoader.getInstance().displayImage(adInfo.getMainPicUrl(), holder.ad_image, ImageLoaderUtils.sNormalOption);
        }

    }

    /**
     * Reuses or inflates the video layout, caches its child views and binds the video item.
     */
    private View getVideoView(CSProto.FeedItem feed, int tagKey, View convertView, ViewGroup parent) {
        ViewHolderVideo holder;
        if (convertView == null || convertView.getTag(tagKey) == null) {
            holder = new ViewHolderVideo();
            convertView = mInflater.inflate(R.layout.item_video_adapter, parent, false);

            holder.hvUserIcon = (HeadView) convertView.findViewById(R.id.iv_author_icon);
            holder.tvAuthorName = (TextView) convertView.findViewById(R.id.tv_author_name);
            holder.imgSex = (ImageView) convertView.findViewById(R.id.iv_author_sex);
            holder.imgLevel = (ImageView) convertView.findViewById(R.id.iv_author_level);
            holder.tvLevel = (TextView) convertView.findViewById(R.id.tv_author_level);
            holder.tvPublishTime = (TextView) convertView.findViewById(R.id.tv_publish_time);
            holder.tvCommentNum = (TextView) convertView.findViewById(R.id.tv_comment_num);
            holder.tvSupportNum = (TextView) convertView.findViewById(R.id.tv_support_num);
            holder.tvEssence = (TextView) convertView.findViewById(R.id.jing);
            holder.tvHot = (TextView) convertView.findViewById(R.id.hot);
            holder.tvVideotitle = (TextView) convertView.findViewById(R.id.tv_video_title);
            holder.tvVideoDescription = (TextView) convertView.findViewById(R.id.tv_video_description);
            holder.ivVideoIcon = (ImageView) convertView.findViewById(R.id.iv_video_icon);
            holder.tvVideoDuration = (TextView) convertView.findViewById(R.id.tv_video_duration);
            holder.tvVideoPlayNum = (TextView) convertView.findViewById(R.id.tv_video_play_num);
            holder.rlTagLayout = (RelativeLayout) convertView.findViewById(R.id.info_layout);
            holder.tvTagView = (TagView) convertView.findViewById(R.id.tab);
            holder.tvFromZq = (TextView) convertView.findViewById(R.id.from_zq);
            convertView.setTag(tagKey, holder);
        } else {
            holder = (ViewHolderVideo) convertView.getTag(tagKey);
        }
        // Called on both the new and the reused path, so every field must be reset inside
        // fillValues rather than only at inflation.
        fillValues(holder, feed);
        return convertView;
    }

    /**
     * Fills a video row from feed.getVideo(); each optional element sets its visibility in both
     * branches so a reused row never keeps the previous video's state.
     */
    private void fillValues(ViewHolderVideo holder, CSProto.FeedItem feed) {
        if (feed != null) {
            final CSProto.VideoInfo video = feed.getVideo();
            // Avatar and flag come from a user detail that ExhangeUserInfoAndUserDetail builds
            // from the video author's info.
            holder.hvUserIcon.setHeadAndFlag(ExhangeUserInfoAndUserDetail.getmInstance().getUserDetail(video.getUserInfo()), mContext);
            // An empty user name falls back to the username_tips format filled with the user id,
            // so the author is never left blank.
            if (TextUtils.isEmpty(video.getUserInfo().getUserName())) {
                holder.tvAuthorName.setText(String.format(mContext.getResources().getString(R.string.username_tips), video.getUserInfo().getUserId()));
            } else {
                holder.tvAuthorName.setText(video.getUserInfo().getUserName());
            }
            // Male and female pick their icons; any other value hides the icon.
            if (video.getUserInfo().getSex() == CSProto.eSex.E_Sex_M) {
                holder.imgSex.setImageResource(R.drawable.boy_icon);
                holder.imgSex.setVisibility(View.VISIBLE);
            } else if (video.getUserInfo().getSex() == CSProto.eSex.E_Sex_F) {
                holder.imgSex.setImageResource(R.drawable.girl_icon);
                holder.imgSex.setVisibility(View.VISIBLE);
            } else {
                holder.imgSex.setVisibility(View.GONE);
            }
            // Level 0 hides the label; otherwise it reads "Lv" plus the number, so level 7 shows
            // Lv7. imgLevel is not touched here.
            if (video.getUserInfo().getHeadLevel() != 0) {
                holder.tvLevel.setVisibility(View.VISIBLE);
                holder.tvLevel.setText(String.valueOf("Lv" + video.getUserInfo().getHeadLevel()));
            } else {
                holder.tvLevel.setVisibility(View.GONE);
            }
            String formatTime = CommonUtils.getFormatTime(mContext, video.getTime());
            holder.tvPublishTime.setText(formatTime);
            holder.tvCommentNum.setText(String.valueOf(video.getCommentNum()));
            holder.tvSupportNum.setText(String.valueOf(video.getLikeNum()));
            // The elited and hot badges are toggled independently, so a video can show both.
            if (video.getStatusSet().getElited()) {
                holder.tvEssence.setVisibility(View.VISIBLE);
            } else {
                holder.tvEssence.setVisibility(View.GONE);
            }
            if (video.getStatusSet().getHot()) {
                holder.tvHot.setVisibility(View.VISIBLE);
            } else {
                holder.tvHot.setVisibility(View.GONE);
            }

            // An empty brief hides the description line instead of leaving an empty gap.
            String content = video.getBrief();
            if (!TextUtils.isEmpty(content)) {
                holder.tvVideoDescription.setVisibility(View.VISIBLE);
                holder.tvVideoDescription.setText(content);
            } else {
                holder.tvVideoDescription.setVisibility(View.GONE);
            }

            // The duration text is shown as given and hidden when empty.
            if (!TextUtils.isEmpty(video.getDuration())) {
                holder.tvVideoDuration.setVisibility(View.VISIBLE);
                holder.tvVideoDuration.setText(video.getDuration());
            } else {
                holder.tvVideoDuration.setVisibility(View.GONE);
            }
            holder.tvVideoPlayNum.setText(String.valueOf(video.getClickNum()));
            holder.tvVideotitle.setText(video.getTitle());
            // The cover image comes from getAFrameUrl and loads asynchronously.
            ImageLoader.getInstance().displayImage(video.getAFrameUrl(), holder.ivVideoIcon, ImageLoaderUtils.sNormalOption);
            // Kept final so the click listener below can capture the game name.
            final String catName = video.getGameInfo().getGameName();
            if (!TextUtils.isEmpty(catName)) {
                holder.tvFromZq.setVisibility(View.VISIBLE);
                holder.tvFromZq.setText(mContext.getResources().getString(R.string.from_zq, catName));
                // The game-page click listener is attached only when isDingZhiBanVersion() is
                // false; otherwise no listener is set here.
                if (!AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()) {
                    holder.tvFromZq.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntentForwardUtils.gotoZqActivity(mContext, video.getGameInfo().getGameId(), video.getGameInfo().getYsxGameId(), catName);
                        }
                    });
                }
            } else {
                holder.tvFromZq.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reuses or inflates the question layout, caches its child views and binds the question item.
     */
    private View getAskView(CSProto.FeedItem feed, int tagKey, View convertView, ViewGroup parent) {
        ViewHolderAsk holder;
        if (convertView == null || convertView.getTag(tagKey) == null) {
            holder = new ViewHolderAsk();
            convertView = mInflater.inflate(R.layout.item_ask_feed, parent, false);

            holder.headview = (HeadView) convertView.findViewById(R.id.hvAvatar);
            holder.author = (TextView) convertView.findViewById(R.id.author);
            holder.sex = (ImageView) convertView.findViewById(R.id.sex);
            holder.level = (ImageView) convertView.findViewById(R.id.level);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.commemt1 = (TextView) convertView.findViewById(R.id.comment1);
            holder.mNoComment = (TextView) convertView.findViewById(R.id.noComment);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.askFeedPic = (ImageView) convertView.findViewById(R.id.askfeed_pic);
            holder.commentNum = (TextView) convertView.findViewById(R.id.commentNum);
            holder.supportNum = (TextView) convertView.findViewById(R.id.supportNum);
            holder.mArticleId = (TextView) convertView.findViewById(R.id.articleId);
            holder.tab = (TextView) convertView.findViewById(R.id.tab);
            holder.userAction = (RelativeLayout) convertView.findViewById(R.id.userAction);
            holder.offerReward = (TextView) convertView.findViewById(R.id.offerReward);
            holder.relReward = (RelativeLayout) convertView.findViewById(R.id.rel_reward);
            holder.xuanshang = (TextView) convertView.findViewById(R.id.xuanshang);
            holder.accept = (TextView) convertView.findViewById(R.id.accept);
            holder.hasExpert = (TextView) convertView.findViewById(R.id.expert);
            convertView.setTag(tagKey, holder);
        } else {
            holder = (ViewHolderAsk) convertView.getTag(tagKey);
        }
        fillAskValue(holder, feed);
        return convertView;
    }

    /**
     * Fills a question row from feed.getQuestion(); highlight and visibility states are set on
     * every path because rows are reused.
     */
    private void fillAskValue(ViewHolderAsk holder, CSProto.FeedItem feed) {
        if (feed != null) {
            final CSProto.QuestionItem item = feed.getQuestion();

            // An empty user name falls back to the username_tips format with the user id.
            if (TextUtils.isEmpty(item.getUserInfo().getUserName())) {
                holder.author.setText(String.format(mContext.getResources().getString(R.string.username_tips), item.getUserInfo().getUserId()));
            } else {
                holder.author.setText(item.getUserInfo().getUserName());
            }
            if (item.getUserInfo().getSex() == CSProto.eSex.E_Sex_M) {
                holder.sex.setImageResource(R.drawable.boy_icon);
                holder.sex.setVisibility(View.VISIBLE);
            } else if (item.getUserInfo().getSex() == CSProto.eSex.E_Sex_F) {
                holder.sex.setImageResource(R.drawable.girl_icon);
                holder.sex.setVisibility(View.VISIBLE);
            } else {
                holder.sex.setVisibility(View.GONE);
            }
            // The answer count is turned into a string by concatenation, so 12 answers show "12".
            holder.commentNum.setText(item.getAnswerNum() + "");
            // The title prefix depends on both status flags: elited only uses ask_only_jing, hot
            // only uses ask_only_hot, both use ask_jing_hot, and neither gives plain text. For
            // example, hot true with elited false picks ask_only_hot.
            if (item.getStatusSet().getElited() && !item.getStatusSet().getHot()) {
                // The content is HTML-encoded before it goes into the resource string, so
                // characters such as < or & in user text show as typed while Html.fromHtml still
                // renders the resource's own markup.
                CharSequence sequence = Html.fromHtml(mContext.getResources().getString(R.string.ask_only_jing, TextUtils.htmlEncode(String.valueOf(item.getContent()))));
                holder.title.setText(sequence);
            } else if (item.getStatusSet().getHot() && !item.getStatusSet().getElited()) {
                CharSequence sequence = Html.fromHtml(mContext.getResources().getString(R.string.ask_only_hot, TextUtils.htmlEncode(String.valueOf(item.getContent()))));
                holder.title.setText(sequence);
            } else if (item.getStatusSet().getHot() && item.getStatusSet().getElited()) {
                CharSequence sequence = Html.fromHtml(mContext.getResources().getString(R.string.ask_jing_hot, TextUtils.htmlEncode(String.valueOf(item.getContent()))));
                holder.title.setText(sequence);
            } else {
                holder.title.setText(String.valueOf(item.getContent()));
            }
            // The article id line appears only when GlobalConfig.isDev() is true.
            if (GlobalConfig.isDev()) {
                holder.mArticleId.setVisibility(View.VISIBLE);
                holder.mArticleId.setText(mContext.getString(R.string.article_id, item.getQid()));
            } else {
                holder.mArticleId.setVisibility(View.GONE);
            }

            // With a best answer, its preview replaces the no-comment text; without one, the else
            // branch shows home_ask_reply and clears every highlight and badge.
            if (item.hasBestAnswer()) {
                // A vote count of 0 hides the support number instead of showing 0.
                if (item.getBestAnswer().getVoteNum() == 0) {
                    holder.supportNum.setVisibility(View.GONE);
                } else {
                    holder.supportNum.setVisibility(View.VISIBLE);
                    holder.supportNum.setText(String.valueOf(item.getBestAnswer().getVoteNum()));
                }

                holder.commemt1.setVisibility(View.VISIBLE);
                holder.mNoComment.setVisibility(View.GONE);

                // An adopted answer selects the preview and the three reward views, shows the
                // accepted badge and always hides the expert badge. Otherwise selection is cleared
                // and the expert badge follows getBExpertAnswered().
                if (item.getBestAnswer().getType() == CSProto.AnswerType.ANSWER_TYPE_ADOPTED) {
                    holder.commemt1.setSelected(true);
                    holder.accept.setVisibility(View.VISIBLE);
                    holder.offerReward.setSelected(true);
                    holder.relReward.setSelected(true);
                    holder.xuanshang.setSelected(true);
                    holder.hasExpert.setVisibility(View.GONE);
                } else {
                    holder.accept.setVisibility(View.GONE);
                    holder.commemt1.setSelected(false);
                    holder.offerReward.setSelected(false);
                    holder.relReward.setSelected(false);
                    holder.xuanshang.setSelected(false);
                    if (item.getBExpertAnswered()) {
                        holder.hasExpert.setVisibility(View.VISIBLE);
                    } else {
                        holder.hasExpert.setVisibility(View.GONE);
                    }
                }

                // The preview reads "name：content" with a full-width colon literal, where name is
                // the nickname, or the username_tips format with the uid when the nickname is
                // empty; answers with a picture get a fixed bracketed marker before the content.
                if (TextUtils.isEmpty(item.getBestAnswer().getUserInfo().getNickname())) {
                    if (item.getBestAnswer().getHasPic()) {
                        holder.commemt1.setText(String.format(mContext.getString(R.string.username_tips), item.getBestAnswer().getUserInfo().getUid()) + "：[图片] " + item.getBestAnswer().getContent());
                    } else {
                        holder.commemt1.setText(String.format(mContext.getString(R.string.username_tips), item.getBestAnswer().getUserInfo().getUid()) + "：" + item.getBestAnswer().getContent());
                    }
                } else {
                    if (item.getBestAnswer().getHasPic()) {
                        holder.commemt1.setText(item.getBestAnswer().getUserInfo().getNickname() + "：[图片] " + item.getBestAnswer().getContent());
                    } else {
                        holder.commemt1.setText(item.getBestAnswer().getUserInfo().getNickname() + "：" + item.getBestAnswer().getContent());
                    }
                }
            } else {
                holder.supportNum.setVisibility(View.GONE);
                holder.commemt1.setVisibility(View.GONE);
                holder.mNoComment.setVisibility(View.VISIBLE);
                holder.mNoComment.setText(R.string.home_ask_reply);

                holder.offerReward.setSelected(false);
                holder.relReward.setSelected(false);
                holder.xuanshang.setSelected(false);
                holder.hasExpert.setVisibility(View.GONE);
                holder.accept.setVisibility(View.GONE);
            }
            // The avatar uses the same user-detail conversion as the other row types.
            holder.headview.setHeadAndFlag(ExhangeUserInfoAndUserDetail.getmInstance().getUserDetail(item.getUserInfo()), mContext);
            holder.time.setText(CommonUtils.getFormatTime(mContext, item.getAskTime()));
            // askFeedPic only marks that the question has pictures; no image is loaded into it
            // here.
            if (item.getPicItemsList().size() > 0) {
                holder.askFeedPic.setVisibility(View.VISIBLE);
            } else {
                holder.askFeedPic.setVisibility(View.GONE);
            }

            // The game tag shows only when WanbaFocusManager returns a game for the id; a null
            // result hides it.
            final CSProto.GameMiniInfo wanbaGame = WanbaFocusManager.getWanbaGameByID(item.getGameInfo().getGameId());
            if (wanbaGame != null) {
                holder.tab.setVisibility(View.VISIBLE);
                holder.tab.setText(String.format(mContext.getString(R.string.from_zq), wanbaGame.getName()));
                // The tag's click listener is attached only when isDingZhiBanVersion() is false.
                if (!AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()) {
                    holder.tab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click logs an analytics event through MobclickAgent before
                            // opening the game page with the looked-up game's name.
                            MobclickAgent.onEvent(mContext, "114", "LZYZQJR");
                            IntentForwardUtils.gotoZqActivity(mContext, item.getGameInfo().getGameId(), item.getGameInfo().getYsxGameId(), wanbaGame.getName());
                        }
                    });
                }
            } else {
                holder.tab.setVisibility(View.GONE);
            }
            holder.userAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // A positive reward count shows the three reward views with the count; zero or a
            // negative count hides all three.
            if (item.getRewardNum() > 0) {
                holder.offerReward.setVisibility(View.VISIBLE);
                holder.xuanshang.setVisibility(View.VISIBLE);
                holder.relReward.setVisibility(View.VISIBLE);
                holder.offerReward.setText(String.valueOf(item.getRewardNum()));
                holder.offerReward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                holder.offerReward.setVisibility(View.GONE);
                holder.xuanshang.setVisibility(View.GONE);
                holder.relReward.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reuses or inflates the community topic layout, caches its child views and binds the topic
     * item.
     */
    private View getCommunityView(CSProto.FeedItem feed, int tagKey, View convertView, ViewGroup parent) {
        ViewHolderCommunity holder;
        if (convertView == null || convertView.getTag(tagKey) == null) {
            holder = new ViewHolderCommunity();
            convertView = mInflater.inflate(R.layout.item_community_topic_list_item, parent, false);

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
            holder.top = (TextView) convertView.findViewById(R.id.topItem);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.zqPic = (ImageView) convertView.findViewById(R.id.zqPic);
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
            holder.status = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(tagKey, holder);
        } else {
            holder = (ViewHolderCommunity) convertView.getTag(tagKey);
        }
        fillCommunityValue(feed, holder);
        return convertView;
    }

    /**
     * Shared by both community branches; it fills counters, time, pictures, tags, click handlers
     * and read-state colors. item is feed.getTopic() at both call sites.
     */
    private void loadContent(final ViewHolderCommunity holder, final CSProto.TopicItem item, final CSProto.FeedItem feed) {
        // The top badge needs both the adapter's needTopSign flag and the topic's top status.
        if (mISNeedTopSign && feed.getTopic().getStatusSet().getTop()) {
            holder.top.setVisibility(View.VISIBLE);
        } else {
            holder.top.setVisibility(View.GONE);
        }
        // Counts are turned into strings by concatenation, so 8 posts show "8".
        holder.commentNum.setText(item.getPostNum() + "");
        holder.supportNum.setText(item.getLikeNum() + "");
        holder.content.setText(item.getBrief());
        holder.time.setText(CommonUtils.getFormatTime(mContext, item.getPublishTime()));
        // The picture-count label appears only from MOST_SHOW_PIC_NUM (3) pictures upward: 5
        // pictures show pic_number formatted with 5, while 1 or 2 pictures hide it.
        if (item.getPicItemsList().size() >= MOST_SHOW_PIC_NUM) {
            holder.picNum.setVisibility(View.VISIBLE);
            holder.picNum.setText(mContext.getString(R.string.pic_number, item.getPicItemsList().size()));
        } else {
            holder.picNum.setVisibility(View.GONE);
        }
        // The article id line appears only when GlobalConfig.isDev() is true.
        if (GlobalConfig.isDev()) {
            holder.mArticleId.setVisibility(View.VISIBLE);
            holder.mArticleId.setText(mContext.getString(R.string.article_id, item.getTid()));
        } else {
            holder.mArticleId.setVisibility(View.GONE);
        }
        // All picture containers are hidden first so each branch below only turns on what it
        // needs; zqPic is not reset here, so every branch sets it instead.
        holder.pic_area.setVisibility(View.GONE);
        holder.onepic_layout.setVisibility(View.GONE);
        holder.morepic_layout.setVisibility(View.GONE);
        final List<CSProto.PicItem> picItems = item.getPicItemsList();
        if (picItems.size() == 1) {

            // A single picture on a BODY_DIMEN_GAME feed goes to zqPic at its full URL; otherwise
            // a thumbnail URL from getOneThunailImageUrl feeds the one-picture layout.
            if (feed.getDimen() == CSProto.eBodyDimen.BODY_DIMEN_GAME) {
                holder.zqPic.setVisibility(View.VISIBLE);
                holder.pic_area.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(picItems.get(0).getUrl(), holder.zqPic, ImageLoaderUtils.sNormalOption);
            } else {
                holder.zqPic.setVisibility(View.GONE);
                holder.pic_area.setVisibility(View.VISIBLE);
                holder.onepic_layout.setVisibility(View.VISIBLE);
                holder.morepic_layout.setVisibility(View.GONE);
                holder.preview_pic_defalut.setVisibility(View.VISIBLE);
                // Clearing the default preview before the load keeps a reused row from showing the
                // previous row's bitmap, while that view stays visible as a placeholder until the
                // callback picks a view.
                holder.preview_pic_defalut.setImageDrawable(null);
                holder.preview_pic.setVisibility(View.GONE);
                holder.preview_pic_vertical.setVisibility(View.GONE);
                final String imageUrl = CommonUtils.getOneThunailImageUrl(picItems.get(0).getUrl());
                // preview_pic is only the load target; the listener decides which of the three
                // preview views ends up holding the bitmap.
                ImageLoader.getInstance().displayImage(imageUrl, holder.preview_pic, ImageLoaderUtils.sNormalOption, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // large pictures get the horizontal or vertical preview, small ones the default one
                        if (bitmap.getWidth() >= 300 && bitmap.getHeight() >= 300) {
                            // Among images at least 300 on each side, taller-than-wide goes to the
                            // vertical view and everything else, squares included, goes to
                            // preview_pic: 400x600 is vertical, while 600x400 and 600x600 are
                            // horizontal.
                            if (bitmap.getHeight() > bitmap.getWidth()) {
                                holder.preview_pic_defalut.setVisibility(View.GONE);
                                holder.preview_pic.setVisibility(View.GONE);
                                holder.preview_pic_vertical.setVisibility(View.VISIBLE);
                                holder.preview_pic_vertical.setImageBitmap(bitmap);
                            } else {
                                holder.preview_pic_defalut.setVisibility(View.GONE);
                                holder.preview_pic_vertical.setVisibility(View.GONE);
                                holder.preview_pic.setVisibility(View.VISIBLE);
                                holder.preview_pic.setImageBitmap(bitmap);
                            }
                        } else {
                            // Any image under 300 on either side, such as 200x800, goes to the
                            // default preview whatever its shape.
                            holder.preview_pic_defalut.setVisibility(View.VISIBLE);
                            holder.preview_pic.setVisibility(View.GONE);
                            holder.preview_pic_vertical.setVisibility(View.GONE);
                            holder.preview_pic_defalut.setImageBitmap(bitmap);
                        }

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
            // The click opens the original picture URL, not the thumbnail, with the topic's whole
            // picture list.
            setViewClick(holder.onepic_layout, picItems.get(0).getUrl(), picItems);
        } else if (picItems.size() == 2) {
            // Two pictures use the multi-picture layout with the third slot hidden.
            holder.zqPic.setVisibility(View.GONE);
            holder.pic_area.setVisibility(View.VISIBLE);
            holder.onepic_layout.setVisibility(View.GONE);
            holder.morepic_layout.setVisibility(View.VISIBLE);

            holder.preview_pic_three.setVisibility(View.GONE);
            holder.preview_pic_one.setVisibility(View.VISIBLE);
            holder.preview_pic_two.setVisibility(View.VISIBLE);

            // Previews load thumbnails, while the click handlers below get the original URLs.
            final String imageUrl1 = CommonUtils.getOneThunailImageUrl(picItems.get(0).getUrl());
            final String imageUrl2 = CommonUtils.getOneThunailImageUrl(picItems.get(1).getUrl());

            ImageLoader.getInstance().displayImage(imageUrl1, holder.preview_pic_one, ImageLoaderUtils.sNormalOption);
            ImageLoader.getInstance().displayImage(imageUrl2, holder.preview_pic_two, ImageLoaderUtils.sNormalOption);
            setViewClick(holder.preview_pic_one, picItems.get(0).getUrl(), picItems);
            setViewClick(holder.preview_pic_two, picItems.get(1).getUrl(), picItems);
        } else if (picItems.size() > 2) {
            holder.zqPic.setVisibility(View.GONE);
            holder.pic_area.setVisibility(View.VISIBLE);
            holder.onepic_layout.setVisibility(View.GONE);
            holder.morepic_layout.setVisibility(View.VISIBLE);
            holder.preview_pic_three.setVisibility(View.VISIBLE);
            holder.preview_pic_one.setVisibility(View.VISIBLE);
            holder.preview_pic_two.setVisibility(View.VISIBLE);
            final String imageUrl1 = CommonUtils.getOneThunailImageUrl(picItems.get(0).getUrl());
            final String imageUrl2 = CommonUtils.getOneThunailImageUrl(picItems.get(1).getUrl());
            final String imageUrl3 = CommonUtils.getOneThunailImageUrl(picItems.get(2).getUrl());

            ImageLoader.getInstance().displayImage(imageUrl1, holder.preview_pic_one, ImageLoaderUtils.sNormalOption);
            ImageLoader.getInstance().displayImage(imageUrl2, holder.preview_pic_two, ImageLoaderUtils.sNormalOption);
            ImageLoader.getInstance().displayImage(imageUrl3, holder.preview_pic_three, ImageLoaderUtils.sNormalOption);
            setViewClick(holder.preview_pic_one, picItems.get(0).getUrl(), picItems);
            setViewClick(holder.preview_pic_two, picItems.get(1).getUrl(), picItems);
            setViewClick(holder.preview_pic_three, picItems.get(2).getUrl(), picItems);
        } else {
            holder.zqPic.setVisibility(View.GONE);
            holder.pic_area.setVisibility(View.GONE);
            holder.onepic_layout.setVisibility(View.GONE);
            holder.morepic_layout.setVisibility(View.GONE);
        }

        // An empty tag list hides the tag view; otherwise TagView gets the full list.
        if (item.getTagsList() == null || item.getTagsList().size() == 0) {
            holder.tab.setVisibility(View.GONE);
        } else {
            holder.tab.setVisibility(View.VISIBLE);
            holder.tab.setData(item.getTagsList());
            // A tag click logs an analytics event and, if a listener is set, passes the tag and
            // the topic's game name to onTabClick.
            holder.tab.setOnTagNameClickListener(new TagView.OnTagNameClickListener() {
                @Override
                public void OnTagNameClick(CSProto.TagItem tagItem) {
                    MobclickAgent.onEvent(mContext, "215", "TZLBDQ");
                    if (mOnMoreClickLintener != null) {
                        mOnMoreClickLintener.onTabClick(tagItem, feed.getTopic().getGameInfo().getGameName());
                    }
                }
            });
        }

        // The user-action area reports its own view, the feed and the topic to onMoreViewClick;
        // with no listener the click does nothing.
        holder.userAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMoreClickLintener != null) {
                    mOnMoreClickLintener.onMoreViewClick(holder.userAction, feed, item);
                }
            }
        });
        // Topics already read, looked up by tid in the dynamic read-data manager, use the muted
        // sort_indictor_normal color; unread topics use the regular colors. The unread branch
        // leaves mFromZq as fillCommunityValue set it.
        boolean isHaveRead = AppEngine.getInstance().getDynamicReadDataManager().isHaveRead(item.getTid());
        if (isHaveRead) {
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
        }
    }

    /**
     * Makes the view open the large-photo screen at imageUrl; allUrls is captured and read at
     * click time.
     */
    private void setViewClick(View view, final String imageUrl, final List<CSProto.PicItem> allUrls) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single picture opens the viewer with just its URL; otherwise the URL list is
                // rebuilt from the PicItems on each click and passed together with the clicked
                // URL.
                if (allUrls.size() == 1) {
                    IntentForwardUtils.gotoLargePhotoActivity(mContext, imageUrl);
                } else {
                    ArrayList<String> list = new ArrayList<String>();
                    for (CSProto.PicItem picItem : allUrls) {
                        list.add(picItem.getUrl());
                    }
                    IntentForwardUtils.gotoLargePhotoActivity(mContext, imageUrl, list);
                }
            }
        });
    }

    /**
     * Fills a community row, treating game-dimension feeds as posted by the game and all other
     * feeds as posted by a user; both paths end in loadContent.
     */
    private void fillCommunityValue(final CSProto.FeedItem feed, final ViewHolderCommunity holder) {
        if (feed != null) {
            // Game-dimension feeds show the game as the author: its logo as the head with the flag
            // hidden, a colored author name and a status label from the feed source, while sex,
            // badges and the source line are hidden.
            if (feed.getDimen() == CSProto.eBodyDimen.BODY_DIMEN_GAME) {
                ImageLoader.getInstance().displayImage(feed.getTopic().getGameInfo().getGameLogoUrl(), holder.headview.getIvHead(), mHeaderOptions);
                holder.headview.getIvHeadFlag().setVisibility(View.INVISIBLE);
                holder.headview.setHead(feed.getTopic().getGameInfo().getGameLogoUrl());
                // The head's game-page listener is attached only when isDingZhiBanVersion() is
                // false.
                if (!AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()) {
                    holder.headview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (feed != null && feed.getTopic().getGameInfo() != null) {
                                IntentForwardUtils.gotoZqActivity(mContext, feed.getTopic().getGameInfo().getGameId(),
                                        feed.getTopic().getGameInfo().getYsxGameId(), feed.getTopic().getGameInfo().getGameName());
                            }
                        }
                    });
                }
                holder.author.setTextColor(mContext.getResources().getColor(R.color.color_zhuanqu));
                holder.author.setText(mContext.getString(R.string.feed_zq_name, feed.getTopic().getGameInfo().getGameName()));
                holder.sex.setVisibility(View.GONE);
                holder.jing.setVisibility(View.GONE);
                holder.hot.setVisibility(View.GONE);
                holder.mFromZq.setVisibility(View.GONE);
                // Original and recommended sources each get their own status text; any other
                // source hides the status.
                if (feed.getSource() == CSProto.eBodySource.BODY_SOURCE_ORIGINAL) {
                    holder.status.setVisibility(View.VISIBLE);
                    holder.status.setText(R.string.feed_key_add);
                } else if (feed.getSource() == CSProto.eBodySource.BODY_SOURCE_RECOMMD) {
                    holder.status.setVisibility(View.VISIBLE);
                    holder.status.setText(R.string.feed_key_recommd);
                } else {
                    holder.status.setVisibility(View.GONE);
                }
                holder.title.setText(feed.getTopic().getTitle());
                loadContent(holder, feed.getTopic(), feed);
            } else {
                // User feeds show the author's avatar with the flag, the name or its username_tips
                // fallback, and sex.
                holder.headview.setHeadAndFlag(ExhangeUserInfoAndUserDetail.getmInstance().getUserDetail(feed.getTopic().getUserInfo()), mContext);
                holder.author.setTextColor(mContext.getResources().getColor(R.color.home_indictor_color_disable));
                if (TextUtils.isEmpty(feed.getTopic().getUserInfo().getUserName())) {
                    holder.author.setText(String.format(mContext.getResources().getString(R.string.username_tips), feed.getTopic().getUserInfo().getUserId()));
                } else {
                    holder.author.setText(feed.getTopic().getUserInfo().getUserName());
                }
                // A topic with a non-empty jump URL makes the head not clickable; otherwise it is
                // clickable.
                if (!TextUtils.isEmpty(feed.getTopic().getJumpUrl())) {
                    holder.headview.setCanClick(false);
                } else {
                    holder.headview.setCanClick(true);
                }

                holder.headview.getIvHeadFlag().setVisibility(View.VISIBLE);
                holder.status.setVisibility(View.GONE);
                if (feed.getTopic().getUserInfo().getSex() == CSProto.eSex.E_Sex_M) {
                    holder.sex.setImageResource(R.drawable.boy_icon);
                    holder.sex.setVisibility(View.VISIBLE);
                } else if (feed.getTopic().getUserInfo().getSex() == CSProto.eSex.E_Sex_F) {
                    holder.sex.setImageResource(R.drawable.girl_icon);
                    holder.sex.setVisibility(View.VISIBLE);
                } else {
                    holder.sex.setVisibility(View.GONE);
                }
                holder.mFromZq.setTextColor(mContext.getResources().getColor(R.color.sort_indictor_normal));
                // The source line prefers the V-user label, which links to the public account
                // list. If the user is not in that group, non-null game info gives the game label;
                // otherwise the line is hidden.
                if (isAuthedUser(feed.getTopic().getUserInfo())) {
                    holder.mFromZq.setVisibility(View.VISIBLE);
                    holder.mFromZq.setText(String.valueOf(mContext.getString(R.string.from_vuser)));
                    holder.mFromZq.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntentForwardUtils.gotoPublicNumberAccountListActivity(mContext);
                        }
                    });
                } else if (feed.getTopic().getGameInfo() != null) {
                    holder.mFromZq.setVisibility(View.VISIBLE);
                    holder.mFromZq.setText(String.format(mContext.getString(R.string.from_zq), feed.getTopic().getGameInfo().getGameName()));
                    // The game label's click listener is attached only when isDingZhiBanVersion()
                    // is false.
                    if (!AppEngine.getInstance().getAppConfig().isDingZhiBanVersion()) {
                        holder.mFromZq.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(mContext, "114", "LZYZQJR");
                                IntentForwardUtils.gotoZqActivity(mContext, feed.getTopic().getGameInfo().getGameId(),
                                        feed.getTopic().getGameInfo().getYsxGameId(), feed.getTopic().getGameInfo().getGameName());
                            }
                        });
                    }

                } else {
                    holder.mFromZq.setVisibility(View.GONE);
                }

                // Same title prefix rule as for questions: elited only, hot only, both or neither,
                // with the title HTML-encoded before it goes into the resource string.
                if (feed.getTopic().getStatusSet().getElited() && !feed.getTopic().getStatusSet().getHot()) {
                    CharSequence sequence = Html.fromHtml(mContext.getResources().getString(R.string.ask_only_jing, TextUtils.htmlEncode(String.valueOf(feed.getTopic().getTitle()))));
                    holder.title.setText(sequence);
                } else if (feed.getTopic().getStatusSet().getHot() && !feed.getTopic().getStatusSet().getElited()) {
                    CharSequence sequence = Html.fromHtml(mContext.getResources().getString(R.string.ask_only_hot, TextUtils.htmlEncode(String.valueOf(feed.getTopic().getTitle()))));
                    holder.title.setText(sequence);
                } else if (feed.getTopic().getStatusSet().getHot() && feed.getTopic().getStatusSet().getElited()) {
                    CharSequence sequence = Html.fromHtml(mContext.getResources().getString(R.string.ask_jing_hot, TextUtils.htmlEncode(String.valueOf(feed.getTopic().getTitle()))));
                    holder.title.setText(sequence);
                } else {
                    holder.title.setText(String.valueOf(feed.getTopic().getTitle()));
                }
                loadContent(holder, feed.getTopic(), feed);
            }
        }
    }

    /**
     * Maps body types to view tag keys: community tag_first, question tag_second, video tag_three,
     * ad tag_four; any other type gets tag_first, like the community fallback in getView.
     */
    private int getTagKey(CSProto.FeedItem feed) {
        int tagKey = R.id.tag_first;
        if (feed.getType() == CSProto.eBodyType.BODY_TYPE_COMMUNITY) {
            tagKey = R.id.tag_first;
        } else if (feed.getType() == CSProto.eBodyType.BODY_TYPE_QUORA) {
            tagKey = R.id.tag_second;
        } else if (feed.getType() == CSProto.eBodyType.BODY_TYPE_VIDEO) {
            tagKey = R.id.tag_three;
        } else if (feed.getType() == CSProto.eBodyType.BODY_TYPE_AD) {
            tagKey = R.id.tag_four;
        }
        return tagKey;

    }

    /**
     * Numeric types 1 to 4 map to the same keys as community, question, video and ad in the other
     * overload; any other number uses tag_first.
     */
    private int getTagKey(int type) {
        int tagKey = R.id.tag_first;
        switch (type) {
            case 1:
                tagKey = R.id.tag_first;
                break;
            case 2:
                tagKey = R.id.tag_second;
                break;
            case 3:
                tagKey = R.id.tag_three;
                break;
            case 4:
                tagKey = R.id.tag_four;
                break;
            default:
                tagKey = R.id.tag_first;
                break;
        }
        return tagKey;

    }

    /**
     * Child views of the community layout, looked up once at inflation and stored under tag_first.
     */
    static class ViewHolderCommunity {
        TextView author;
        TextView time;
        TextView commentNum;
        ImageView commentPic;
        TextView supportNum;
        ImageView supportPic;
        HeadView headview;
        ImageView sex;
        TextView jing;
        TextView hot;
        TextView top;
        TextView title;
        TextView content;
        ImageView zqPic;
        RelativeLayout pic_area;
        RelativeLayout onepic_layout;
        ImageView preview_pic;
        ImageView preview_pic_vertical;
        ImageView preview_pic_defalut;
        RelativeLayout morepic_layout;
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
        TagView tab;
        RelativeLayout userAction;
        TextView mFromZq;
        TextView mArticleId;
        TextView status;
    }

    /**
     * Child views of the video layout, stored under tag_three.
     */
    static class ViewHolderVideo {
        HeadView hvUserIcon;
        TextView tvAuthorName;
        ImageView imgSex;
        ImageView imgLevel;
        TextView tvLevel;
        TextView tvPublishTime;
        TextView tvCommentNum;
        TextView tvSupportNum;
        TextView tvEssence;
        TextView tvHot;
        TextView tvVideotitle;
        TextView tvVideoDescription;
        ImageView ivVideoIcon;
        TextView tvVideoDuration;
        TextView tvVideoPlayNum;
        RelativeLayout rlTagLayout;
        TagView tvTagView;
        TextView tvFromZq;
        View itemRootView;
        ImageView ivCommentPic;
        ImageView ivVideoPlay;
        ImageView ivSupportPic;
    }

    /**
     * Child views of the question layout, stored under tag_second.
     */
    static class ViewHolderAsk {
        HeadView headview;
        TextView author;
        ImageView sex;
        ImageView level;
        TextView title;
        TextView commemt1;
        TextView mNoComment;
        TextView time;
        ImageView askFeedPic;
        TextView commentNum;
        TextView supportNum;
        TextView mArticleId;
        TextView tab;
        RelativeLayout userAction;
        TextView offerReward;
        RelativeLayout relReward;
        TextView xuanshang;
        TextView accept;
        TextView hasExpert;
    }

    /**
     * Child views of the ad layout, stored under tag_four.
     */
    static class ViewAdHodler {
        HeadView ad_head_view;
        TextView ad_name;
        TextView ad_desc;
        FixWidthImageView ad_image;
        TextView ad_title;
        TextView tv_publish_time;
        TextView from_zq;
        TextView feed_action;
    }
}
