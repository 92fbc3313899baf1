/*
 * Shows a queue of gift messages as a marquee that scrolls across the screen, with an avatar drawn
 * in front of each message. addMarqueeData queues an item and playAnimation starts the sequence on
 * mMarqueeHandler. The background first slides in, then each queued item scrolls past in turn, and
 * once the queue is empty the background slides out and the HideMarqueeCallback is notified.
 * parserData fills a TextView and also sets lengthBuilder, which marqueeRunGo reads straight
 * afterwards to size the view. A separate list keeps the five most recent items so
 * getSameUserChatItem can match a repeat sender and receiver.
 */
package com.ixsatro.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.KuPlays.common.utils.AndroidUtils;
import com.KuPlays.common.utils.LogUtils;
import com.ixsatro.common.model.ChatItem;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.view.MixTextBuilder;
import com.ixsatro.common.view.URLDrawable;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

public class GlobalGiftMarquee extends LinearLayout {

    private TextView mTvMarqueeFirst;
    private TextView mTvMarqueeSecond;

    private Context mContext;

    /**
     * Avatar image size in pixels, 20dp converted in init; used as both the width and the height
     * of the avatar image.
     */
    private int mImgWidth;

    /**
     * Horizontal start offset of each scroll in pixels; it stays 0 until setScreenWidth is called,
     * and at 0 the text would start scrolling from its own position.
     */
    private float mScreenWidth;

    private TextView mTvBackGround;

    private AnimationSet mAnimationSetIn;

    private AnimationSet mAnimationSetGo;

    private AnimationSet mAnimationSetGoDelay;

    private AnimationSet mAnimationSetOut;

    private TranslateAnimation mInAnimation;

    private TranslateAnimation mGoAnimation;

    private TranslateAnimation mOutAnimation;

    private TranslateAnimation mGoDelayAnimation;

    private static final int ANIMATION_IN = 0;
    private static final int ANIMATION_GO = 1;
    private static final int ANIMATION_GO_DELAY = 2;
    private static final int ANIMATION_OUT = 3;

    /**
     * Read by the second-line timing logic but never set to true in this class, so the checks on
     * !isFirstGo always pass.
     */
    private boolean isFirstGo = false;
    private boolean isSecondGo = false;

    /**
     * Show time of the previous first-line item, compared with 40000 when choosing the delay
     * before the next start; it starts at 20000.
     */
    private long oldFirstShowTime;
    private long oldSecondShowTime;

    /**
     * Width in pixels of the first-line TextView for the current item: the measured text plus
     * 25dp.
     */
    private float mLength;

    /**
     * Plain-text copy of the last message built by parserData, without the avatar image, used only
     * to measure the text width.
     */
    MixTextBuilder lengthBuilder;
    private HideMarqueeCallback mCallBack;

    public GlobalGiftMarquee(Context context) {
        super(context);
        this.mContext = context;
        // Both timing fields start at 20000, so the first delay choice takes the branch where the
        // previous show time is not 40000.
        oldFirstShowTime = 20000;
        oldSecondShowTime = 20000;
        // The lists are created before init so that nothing in the setup can see null lists.
        mMarqueeData = new ArrayList<ChatItem>();
        mMarqueeHitData = new ArrayList<ChatItem>();
        init();
    }

    public GlobalGiftMarquee(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        oldFirstShowTime = 20000;
        oldSecondShowTime = 20000;
        mMarqueeData = new ArrayList<ChatItem>();
        mMarqueeHitData = new ArrayList<ChatItem>();
        init();
    }

    public GlobalGiftMarquee(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        oldFirstShowTime = 20000;
        oldSecondShowTime = 20000;
        mMarqueeData = new ArrayList<ChatItem>();
        mMarqueeHitData = new ArrayList<ChatItem>();
        init();
    }

    private void init() {
        // Inflated without a parent and then added, so the layout's root parameters are not
        // applied to it.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.global_gift_marquee, null);
        this.addView(mView);
        mImgWidth = AndroidUtils.dip2px(mContext, 20);
        mTvBackGround = (TextView) mView.findViewById(R.id.tv_bg);
        mTvMarqueeFirst = (TextView) mView.findViewById(R.id.tv_marquee_first);
        mTvMarqueeFirst.setVisibility(View.INVISIBLE);
        mTvMarqueeSecond = (TextView) mView.findViewById(R.id.tv_marquee_second);
        mTvMarqueeSecond.setVisibility(View.INVISIBLE);

        // A Handler created without a Looper runs its messages on the looper of the constructing
        // thread, normally the UI thread for a view. All animation steps are posted here, so the
        // steps of the marquee never overlap on another thread.
        mMarqueeHandler = new Handler() {
            public void handleMessage(Message msg) {
                int what = msg.what;

                if (ANIMATION_IN == what) {
                    // Drops any further ANIMATION_IN messages that are still queued, so several
                    // playAnimation calls made close together start the intro only once.
                    mMarqueeHandler.removeMessages(ANIMATION_IN);
                    marqueeRunIn();

                } else if (ANIMATION_GO == what) {
                    marqueeRunGo();

                } else if (ANIMATION_GO_DELAY == what) {
                    marqueeRunGoDelay();

                } else if (ANIMATION_OUT == what) {
                    marqueeRunOut();

                } else {
                    super.handleMessage(msg);
                }
            }
        };

        // Moves the view down by its own height, from Y offset 0 to 1.0 times its height.
        // marqueeRunIn rebuilds it each time.
        mInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0f);

        // Scrolls from one of its own widths to the right to one width to the left. This single
        // instance is reused for every second-line item, and its duration and listener are
        // replaced each time.
        mGoDelayAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        // The reverse of the intro: it moves from one height down back to offset 0.
        mOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
    }

    public void setCallBack(HideMarqueeCallback callBack) {
        this.mCallBack = callBack;
    }

    public void addMarqueeData(ChatItem chatItem) {
        LogUtils.d("System.err", "add time  = " + System.currentTimeMillis());
        mMarqueeData.add(chatItem);
        addMarqueeHitData(chatItem);
    }

    /**
     * Keeps only the five newest items. For example, the sixth add brings the size to 6, and the
     * oldest entry at index 0 is removed.
     */
    public void addMarqueeHitData(ChatItem chatItem) {
        this.mMarqueeHitData.add(chatItem);
        if (mMarqueeHitData.size() > 5) {
            mMarqueeHitData.remove(0);
        }
    }

    /**
     * Precondition: at least one item must be queued. The intro's end triggers marqueeRunGo, which
     * takes element 0 and throws on an empty queue.
     */
    public void playAnimation() {
        mMarqueeHandler.sendEmptyMessage(ANIMATION_IN);
    }

    /**
     * Slides the background down over 500 ms and keeps it there (fillAfter). When it ends, the
     * first message is scheduled through the handler.
     */
    private void marqueeRunIn() {
        mAnimationSetIn = new AnimationSet(true);

        mInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0f);
        mInAnimation.setDuration(500);
        mAnimationSetIn.addAnimation(mInAnimation);
        mAnimationSetIn.setFillAfter(true);

        mTvBackGround.startAnimation(mAnimationSetIn);
        // The listener is attached after startAnimation on the same thread; the animation only
        // runs on a later frame, so its end event still reaches the listener.
        mInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                mMarqueeHandler.sendEmptyMessage(ANIMATION_GO);
            }

            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Takes the next queued item, renders it into the first line, sizes that line to fit the text,
     * and scrolls it across the screen for the item's giftShowTime milliseconds.
     */
    private void marqueeRunGo() {
        final ChatItem chatItem = getDataAndDelete();

        parserData(mTvMarqueeFirst, chatItem);
        mTvMarqueeFirst.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams layoutParams = mTvMarqueeFirst.getLayoutParams();
        String string = lengthBuilder.toString();
        // Measures the avatar-free text with the TextView's own paint, so the font size matches
        // what is drawn.
        float length = getTextViewLength(mTvMarqueeFirst, string);
        // Adds 25dp to the text width. For example, at density 3 with text 400px wide, mLength =
        // 75 + 400 = 475.
        mLength = com.ixsatro.common.utils.AndroidUtils.dip2px(mContext, 25) + length;
        LogUtils.e("System.err", " string = " + lengthBuilder.build().toString());
        LogUtils.e("System.err", " length = " + length);
        LogUtils.e("System.err", " mLength = " + mLength);
        // The width is set explicitly so the whole message fits on one line at the measured
        // length, instead of being clipped by the layout.
        layoutParams.width = (int) mLength;
        mTvMarqueeFirst.setLayoutParams(layoutParams);

        // Uses absolute X offsets: with a screen width of 1080 and mLength 475, the text moves
        // from +1080 to -475, 1555px in all, so it starts off the right edge and ends fully off
        // the left edge.
        mGoAnimation = new TranslateAnimation(Animation.ABSOLUTE, mScreenWidth, Animation.ABSOLUTE, -mLength, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        mAnimationSetGo = new AnimationSet(true);

        final long showTime = chatItem.giftShowTime;

        mGoAnimation.setDuration(showTime);
        mAnimationSetGo.addAnimation(mGoAnimation);
        mAnimationSetGo.setFillAfter(true);
        mGoAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                // Each following item chains directly, without going through the handler. The
                // background only slides out once the queue has drained.
                if (mMarqueeData.size() > 0) {
                    marqueeRunGo();
                } else {
                    mMarqueeHandler.sendEmptyMessage(ANIMATION_OUT);
                }
            }

            public void onAnimationRepeat(Animation animation) {

            }
        });

        mTvMarqueeFirst.startAnimation(mAnimationSetGo);
    }

    private Handler mMarqueeHandler;

    private List<ChatItem> mMarqueeData;

    private List<ChatItem> mMarqueeHitData;

    public void setScreenWidth(float screenWidth) {
        this.mScreenWidth = screenWidth;
    }

    /**
     * Runs the second-line scroll when the queue is not empty. It reuses mGoDelayAnimation and
     * chooses delays for the next steps from two values: the previous first-line show time and
     * this item's show time.
     */
    private void marqueeRunGoDelay() {
        if (mMarqueeData.size() >= 1) {
            final ChatItem chatItem = getDataAndDelete();
            parserData(mTvMarqueeSecond, chatItem);
            mTvMarqueeSecond.setVisibility(View.VISIBLE);
            mAnimationSetGoDelay = new AnimationSet(true);

            final long showTime = chatItem.giftShowTime;

            LogUtils.d("System.err", "showTime 2 = " + showTime);

            mGoDelayAnimation.setDuration(showTime);
            mAnimationSetGoDelay.addAnimation(mGoDelayAnimation);
            mAnimationSetGoDelay.setFillAfter(true);
            mGoDelayAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The next first-line start is scheduled relative to this start. The delay is
                    // 20000 if both times are 40000, 35000 if only the previous time is 40000,
                    // 15000 if only this item's time is 40000, and 10000 otherwise.
                    isSecondGo = true;
                    if (!isFirstGo) {
                        if (oldFirstShowTime == 40000) {

                            if (showTime == 40000) {
                                mMarqueeHandler.sendEmptyMessageDelayed(ANIMATION_GO, 20000);
                            } else {
                                mMarqueeHandler.sendEmptyMessageDelayed(ANIMATION_GO, 35000);
                            }
                        } else {
                            if (showTime == 40000) {
                                mMarqueeHandler.sendEmptyMessageDelayed(ANIMATION_GO, 15000);
                            } else {
                                mMarqueeHandler.sendEmptyMessageDelayed(ANIMATION_GO, 10000);
                            }
                        }

                        // Written only on this branch and never read in this class.
                        oldSecondShowTime = showTime;
                    }

                }

                public void onAnimationEnd(Animation animation) {
                    isSecondGo = false;
                    // If more items are queued, another second-line run is scheduled using the
                    // same delay table as at the start. Otherwise the outro runs only while
                    // neither line is marked as going.
                    if (mMarqueeData.size() > 0) {

                        if (oldFirstShowTime == 40000) {

                            if (showTime == 40000) {
                                mMarqueeHandler.sendEmptyMessageDelayed(ANIMATION_GO_DELAY, 20000);
                            } else {
                                mMarqueeHandler.sendEmptyMessageDelayed(ANIMATION_GO_DELAY, 35000);
                            }
                        } else {
                            if (showTime == 40000) {
                                mMarqueeHandler.sendEmptyMessageDelayed(ANIMATION_GO_DELAY, 15000);
                            } else {
                                mMarqueeHandler.sendEmptyMessageDelayed(ANIMATION_GO_DELAY, 10000);
                            }
                        }

                    } else {
                        if (!isFirstGo && !isSecondGo) {
                            mMarqueeHandler.sendEmptyMessage(ANIMATION_OUT);
                        }
                    }
                }

                public void onAnimationRepeat(Animation animation) {

                }
            });

            mTvMarqueeSecond.startAnimation(mAnimationSetGoDelay);
        }
    }

    /**
     * Slides the background back up over 500 ms and then asks the owner to hide the marquee
     * through the callback, if one is set.
     */
    private void marqueeRunOut() {
        mAnimationSetOut = new AnimationSet(true);

        mOutAnimation.setDuration(500);
        mAnimationSetOut.addAnimation(mOutAnimation);
        mAnimationSetOut.setFillAfter(true);

        mOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                if (mCallBack != null) {
                    mCallBack.hideMarquee();
                }
            }

            public void onAnimationRepeat(Animation animation) {

            }
        });

        // This starts the bare TranslateAnimation, not mAnimationSetOut, so the set's fillAfter
        // does not apply to this run.
        mTvBackGround.startAnimation(mOutAnimation);
    }

    /**
     * Removes and returns the head of the queue, oldest first; it throws IndexOutOfBoundsException
     * if the queue is empty.
     */
    private ChatItem getDataAndDelete() {
        LogUtils.d("System.err", "getDataAndDelete size == " + mMarqueeData.size());
        ChatItem chatItem = mMarqueeData.get(0);
        mMarqueeData.remove(0);
        return chatItem;
    }

    /**
     * Builds the displayed text as avatar, sender name, literal text, receiver, literal text, gift
     * string, then an ending. Both builders must get the same text parts, or the width measured in
     * marqueeRunGo will not match what is shown.
     */
    private void parserData(final TextView textView, ChatItem chatItem) {
        MixTextBuilder builder = new MixTextBuilder();
        lengthBuilder = new MixTextBuilder();
        // The avatar starts as an empty URLDrawable and gets its bitmap when the asynchronous load
        // completes. The invalidate call then makes the TextView redraw, so the image appears
        // after the text.
        final URLDrawable drawable = new URLDrawable(mContext);
        String viewAvatar = chatItem.imgUrl;
        ImageUtils.getImageLoader().loadImage(viewAvatar, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                drawable.setDrawable(new BitmapDrawable(loadedImage));
                textView.invalidate();
            }
        });
        builder.addImg(drawable, mImgWidth, mImgWidth);
        builder.addText(" " + chatItem.name, getResources().getColor(R.color.color_dashen));
        builder.addText(" 给良师 ");
        builder.addText(chatItem.receiver, getResources().getColor(R.color.color_dashen));
        builder.addText(" 送了 ");
        builder.addText(getResources().getString(R.string.the_send_gift, chatItem.quantity, chatItem.giftName), getResources().getColor(R.color.color_dashen));

        lengthBuilder.addText(" " + chatItem.name, getResources().getColor(R.color.color_dashen));
        lengthBuilder.addText(" 给良师 ");
        lengthBuilder.addText(chatItem.receiver, getResources().getColor(R.color.color_dashen));
        lengthBuilder.addText(" 送了 ");
        lengthBuilder.addText(getResources().getString(R.string.the_send_gift, chatItem.quantity, chatItem.giftName), getResources().getColor(R.color.color_dashen));

        int currentDoubleHit = chatItem.currentDoubleHit;
        // A currentDoubleHit above 1 appends the count with its suffix, for example " 3连击！".
        // Values of 1 or less end the text with only "！".
        if (currentDoubleHit > 1) {
            builder.addText(" " + currentDoubleHit + "连击！", getResources().getColor(R.color.color_dashen));
            lengthBuilder.addText(" " + currentDoubleHit + "连击！", getResources().getColor(R.color.color_dashen));

        } else {
            builder.addText("！", getResources().getColor(R.color.color_dashen));
            lengthBuilder.addText("！", getResources().getColor(R.color.color_dashen));
        }

        textView.setText(builder.build());

    }

    public interface HideMarqueeCallback {
        public void hideMarquee();
    }

    /**
     * Searches the five recent items from newest to oldest and returns the first one whose name
     * and receiver both equal the arguments. nick and receiver must be non-null because equals is
     * called on them. With no match, the result is the last item examined (index 0), or null when
     * the list is empty.
     */
    public ChatItem getSameUserChatItem(String nick, String receiver) {

        ChatItem chatItem = null;
        LogUtils.d("System.err", "get time  = " + System.currentTimeMillis());

        if (mMarqueeHitData != null && mMarqueeHitData.size() > 0) {
            LogUtils.d("System.err", "mMarqueeHitData.size() = " + mMarqueeHitData.size());

            for (int i = mMarqueeHitData.size() - 1; i >= 0; i--) {
                chatItem = mMarqueeHitData.get(i);
                LogUtils.d("System.err", "nick = " + nick + ", item.name = " + chatItem.name);

                if (nick.equals(chatItem.name)) {
                    LogUtils.d("System.err", "receiver = " + receiver + ", item"
                                    + ".receiver = " + chatItem.receiver
                    );
                    if (receiver.equals(chatItem.receiver)) {

                        return chatItem;
                    }
                }

            }
        }

        return chatItem;
    }

    /**
     * Returns the pixel width of text in the TextView's current paint; images and spans are not
     * included.
     */
    public static float getTextViewLength(TextView textView, String text) {
        TextPaint paint = textView.getPaint();
        float textLength = paint.measureText(text);
        return textLength;
    }

}
