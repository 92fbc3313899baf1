/*
 * An emoji picker panel that starts hidden and is shown or hidden with openEmoView and
 * closeEmoView, which also record the open state. A ViewPager shows one GridView page per row of
 * EmoManager.EMO_ITEMS, and each grid is filled by an EmojAdapter over that row's items. Taps on a
 * grid cell or on the delete image go to the listener set through setOnEmoItemClickLinstener, if
 * one is set. The listener field is read at click time, so it can be set after construction. Page
 * changes move the PointIndicator to the selected page.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seldaro.yxgllib.manager.EmoManager;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

public class EmojView extends RelativeLayout {

    private ViewPager mViewPager;
    private PointIndicator mPointIndicator;
    private EmojViewPagerAdaper mEmojViewPagerAdapter;
    private static final int MAX_PAGE_EMO_NUM = 8;
    private OnEmoItemClickLinstener mOnEmoItemClickLinstener;

    private ImageView mDeleteEmoji;

    /**
     * Only openEmoView and closeEmoView keep this in step with visibility; calling setVisibility
     * directly leaves it stale.
     */
    public boolean mIsEmoViewOpen = false;

    public interface OnEmoItemClickLinstener {
        public void onEmoItemClick(EmoManager.EmoItem emoItem);
        public void onDeleteEmojiClick();
    }

    public void setOnEmoItemClickLinstener(OnEmoItemClickLinstener OnEmoItemClickLinstener) {
        this.mOnEmoItemClickLinstener = OnEmoItemClickLinstener;
    }

    public EmojView(Context context) {
        super(context);
        init();
    }

    public EmojView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflates into this view, so the layout must hold the emoj_viewpager, indicator and
        // deleteEmoji ids or the casts below get null.
        inflate(getContext(), R.layout.emoj_view_layout, this);
        mViewPager = (ViewPager)findViewById(R.id.emoj_viewpager);
        mPointIndicator = (PointIndicator)findViewById(R.id.indicator);
        mDeleteEmoji = (ImageView)findViewById(R.id.deleteEmoji);
        mDeleteEmoji.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnEmoItemClickLinstener != null) {
                    mOnEmoItemClickLinstener.onDeleteEmojiClick();
                }
            }
        });

        mEmojViewPagerAdapter = new EmojViewPagerAdaper();
        mViewPager.setAdapter(mEmojViewPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPointIndicator.setCurrItem(position);
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Gives the indicator one point per row of EMO_ITEMS, the same count the pager adapter
        // reports, so the two stay aligned.
        mPointIndicator.setSize(EmoManager.EMO_ITEMS.length);

        // Starts hidden, which matches the initial false of mIsEmoViewOpen.
        setVisibility(View.GONE);
    }

    public void openEmoView() {
        setVisibility(View.VISIBLE);
        mIsEmoViewOpen = true;
    }

    public void closeEmoView() {
        setVisibility(View.GONE);
        mIsEmoViewOpen = false;
    }

    public boolean isOpened(){
        return mIsEmoViewOpen;
    }


    public class EmojViewPagerAdaper extends PagerAdapter {

        private LayoutInflater mLayoutInflater;
        public EmojViewPagerAdaper() {
            mLayoutInflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            // One page per outer array entry; for example, three rows give three pages, numbered 0
            // to 2.
            return EmoManager.EMO_ITEMS.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return (View)arg1 == arg0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The grid is added to the container and also returned as the page key, which is why
            // isViewFromObject compares the key to the view by identity.
            View v = getEmoView(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object objs) {
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        private View getEmoView(int postion) {
            // Inflated with no parent, so the container supplies the layout params when the page
            // is added.
            GridView gridView = (GridView)mLayoutInflater.inflate(R.layout.grid_view_layout, null, false);
            // Final so the click listener captures this row; the adapter keeps the array order, so
            // a grid position indexes straight into it.
            final EmoManager.EmoItem[] emoItems = EmoManager.EMO_ITEMS[postion];
            EmojAdapter adapter = new EmojAdapter(emoItems);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                        int position, long arg3) {
                    if(mOnEmoItemClickLinstener != null) {
                        mOnEmoItemClickLinstener.onEmoItemClick(emoItems[position]);
                    }
                }
            });
            return gridView;
        }

    }

    private class EmojAdapter extends BaseAdapter {

        /**
         * Copied from the row array in order, so list index equals array index.
         */
        private List<EmoManager.EmoItem> emojs = new ArrayList<EmoManager.EmoItem>();
        private LayoutInflater mLayoutInflater;
        public EmojAdapter(EmoManager.EmoItem[] emojsResIds) {
            for(EmoManager.EmoItem emojItem : emojsResIds) {
                emojs.add(emojItem);
            }
            mLayoutInflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            return emojs.size();
        }

        @Override
        public EmoManager.EmoItem getItem(int position) {
            return emojs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses a recycled row only when it carries a holder tag; otherwise inflates a new
            // row and attaches a holder to it.
            if(convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.emo_item_layout, null);
                holder.emo = (ImageView)convertView.findViewById(R.id.emo_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            // Runs for both new and recycled rows, so a reused cell always shows the icon for its
            // current position.
            holder.emo.setImageResource(getItem(position).emoResId);

            return convertView;
        }

        class ViewHolder {
            ImageView emo;
        }

    }

}
