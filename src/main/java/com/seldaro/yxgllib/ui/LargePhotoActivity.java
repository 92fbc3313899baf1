/*
 * Full-screen image pager that starts at a given picture. It takes the image URL list and the
 * start index from the intent extras and inflates one item view per URL. The views and URLs go to
 * ArticleDetailPicAdapter, and a page counter such as "3/5" is updated on each page change.
 */
package com.seldaro.yxgllib.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.seldaro.yxgllib.ui.adapter.ArticleDetailPicAdapter;
import com.umeng.analytics.MobclickAgent;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章全屏查看帖子图片
 */

public class LargePhotoActivity extends Activity {

    private ViewPager view_pager;
    private TextView tvPageView;
    private View itemView;

    private ArticleDetailPicAdapter adapter;
    private List<View> viewList;
    private ArrayList<String> picUrlList;
    private LayoutInflater inflater;
    /**
     * Extras key for the ArrayList of image URLs. The extras are required, and the list must not
     * be null.
     */
    public static final String PIC_LIST_ID = "PicListId";
    /**
     * Extras key for the starting page index. It is a mutable static, so every user of the key
     * reads the current value.
     */
    public static String PIC_POSITION = "";
    public static final String KEY_URL = "url";
    private int currentItem;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        setContentView(R.layout.activity_large_photo);

        findViewById(R.id.rel_container).setBackgroundColor(getResources().getColor(R.color.black));
        Bundle bd = getIntent().getExtras();
        picUrlList = bd.getStringArrayList(PIC_LIST_ID);
        currentItem = bd.getInt(PIC_POSITION);
        viewList = new ArrayList<View>();
        inflater = LayoutInflater.from(this);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        // Builds exactly one page view per URL, so the adapter's view and URL lists line up by
        // index.
        for (int i = 0; i < picUrlList.size(); i++) {
            itemView = inflater.inflate(R.layout.item_article_pic,null);

            viewList.add(itemView);
        }
        adapter = new ArticleDetailPicAdapter(viewList, picUrlList,this);

        view_pager.setAdapter(adapter);

        view_pager.setCurrentItem(currentItem);
        view_pager.setOnPageChangeListener(new MyListener());
        tvPageView = (TextView) findViewById(R.id.tv_page_percent);
        // The addition runs before the string concatenation, so with index 2 and 5 URLs the text
        // is "3/5" rather than "21/5".
        tvPageView.setText(currentItem+1+ "/" + picUrlList.size());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LargePhotoActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LargePhotoActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Only onPageSelected has work to do: it turns the zero-based position into the one-based
     * counter.
     */
    private class MyListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            tvPageView.setText(position+ 1 + "/" + picUrlList.size());
        }

    }
}
