package com.ixsatro.community.activity;

import android.widget.GridView;

import com.seldaro.yxgllib.ui.fragment.PublishFragment;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.CommunityAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A user who follows nothing is sent to pick games before publishing; the picks come back with the next login. */
public class FocusGameActivityTest extends CommunityAppTest {

    @Test
    public void picksGamesToFollow() throws Exception {
        signIn("shequ_xinren");
        PublishFragment publish = Robolectric.buildActivity(PublishFragment.class).setup().get();
        waitUntil(() -> publish.findViewById(R.id.selectSpecial).hasOnClickListeners());
        tap(publish.findViewById(R.id.selectSpecial));
        FocusGameActivity focus = next(FocusGameActivity.class);
        tap(focus.getWindow().getDecorView(), "小学英语");
        tap(focus.findViewById(R.id.ivDone));
        waitUntil(focus::isFinishing);

        signIn("shequ_xinren");
        PublishFragment again = Robolectric.buildActivity(PublishFragment.class).setup().get();
        waitUntil(() -> again.findViewById(R.id.selectSpecial).hasOnClickListeners());
        tap(again.findViewById(R.id.selectSpecial));
        GridView followed = again.findViewById(R.id.gridviewcontent);
        waitUntil(() -> followed.getChildCount() == 1 && text(followed, "小学英语") != null);
    }
}
