/*
 * Follows a love account from the list page, which webPageOpening opens with pageid 7, to the
 * user's own list. The add page is built three times from the same intent: once and destroyed
 * untouched, once filled and then destroyed, and once to check the filled values came back before
 * saving with tvRight. The filled build sets the account type, the llNan choice and an account
 * name. The llAccountMe entry then opens LoveAccountManageFragment, which must list the saved
 * account.
 */
package com.seldaro.yxgllib.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.CommunityAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** A web page's link opens the love accounts; an account being added is kept as a draft (its sex too) and, added, shows in the user's own list. */
public class LoveAccountFragmentTest extends CommunityAppTest {

    @Test
    public void addsALoveAccountKeepingItsDraft() throws Exception {
        signIn("xiaoming");
        webPageOpening("{\"pageid\":7}");
        LoveAccountFragment love = next(LoveAccountFragment.class);
        waitUntil(() -> text(love.getWindow().getDecorView(), "一起学数学") != null);
        tap(love.findViewById(R.id.llAccountAdd));
        Intent open = started(LoveAccountAddFragment.class);
        Robolectric.buildActivity(LoveAccountAddFragment.class, open).setup().pause().stop().destroy();
        ActivityController<LoveAccountAddFragment> draft = Robolectric.buildActivity(LoveAccountAddFragment.class, open).setup();
        // tvRight gets its listener only once the page has finished its setup, so the taps below
        // wait for that.
        waitUntil(() -> draft.get().findViewById(R.id.tvRight).hasOnClickListeners());
        tap(draft.get().findViewById(R.id.llWeixin));
        tap(draft.get().findViewById(R.id.llNan));
        ((EditText) draft.get().findViewById(R.id.etAccount)).setText("xm_weixin");
        // No save is tapped here, so only the teardown can keep what was entered for the next
        // build.
        draft.pause().stop().destroy();

        LoveAccountAddFragment add = Robolectric.buildActivity(LoveAccountAddFragment.class, open).setup().get();
        waitUntil(() -> "xm_weixin".equals(((EditText) add.findViewById(R.id.etAccount)).getText().toString()));
        // The choice is checked through the resource id the shown drawable was created from, since
        // the ImageView holds only the drawable.
        assertEquals(R.drawable.love_check_yes, shadowOf(((ImageView) add.findViewById(R.id.ivNan)).getDrawable()).getCreatedFromResId());
        tap(add.findViewById(R.id.tvRight));
        // The page must close by itself after the save.
        waitUntil(add::isFinishing);
        tap(love.findViewById(R.id.llAccountMe));
        LoveAccountManageFragment mine = next(LoveAccountManageFragment.class);
        waitUntil(() -> text(mine.getWindow().getDecorView(), "xm_weixin") != null);
    }
}
