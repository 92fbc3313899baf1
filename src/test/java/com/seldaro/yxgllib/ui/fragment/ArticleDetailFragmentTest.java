/*
 * Walks the article screen as a user would. It opens the seventh child of the main tab group, taps
 * an article title in its feed, and lets next build the ArticleDetailFragment activity the app
 * starts. It then waits for a known comment, sends a new comment and waits for it to show. Finally
 * it calls the page's following bridge method and expects the follow toast with no dialog left
 * showing.
 */
package com.seldaro.yxgllib.ui.fragment;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.ixsatro.dashen.activity.MainActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.CommunityAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** An article opened from the featured feed shows its comments, takes a new one, and its page follows the author. */
public class ArticleDetailFragmentTest extends CommunityAppTest {

    @Test
    public void commentsOnAnArticleAndFollowsItsAuthor() throws Exception {
        signIn("xiaohong");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildAt(6).performClick();
        tap(main.getWindow().getDecorView(), "行程问题的画图法");
        ArticleDetailFragment article = next(ArticleDetailFragment.class);
        View root = article.getWindow().getDecorView();
        // Only a known comment showing proves the comment list has come back from the server.
        // waitUntil fails the test after 10 s if it never does.
        waitUntil(() -> text(root, "分数计算的三个技巧") != null);
        tap(root.findViewById(R.id.etComment));
        ((EditText) root.findViewById(R.id.inputcomment)).setText("画图真的好懂");
        tap(root.findViewById(R.id.send));
        waitUntil(() -> text(root, "画图真的好懂") != null);

        // The object the WebView registered under the name jstojava is fetched through
        // Robolectric's shadow. Its following method is then called by reflection, the way page
        // script would call it.
        Object page = shadowOf((WebView) root.findViewById(R.id.wvArticle)).getJavascriptInterface("jstojava");
        page.getClass().getMethod("following").invoke(page);
        waitToast(R.string.article_follow_ok);
        // By the time the toast is up, the last dialog the app showed must already be dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
