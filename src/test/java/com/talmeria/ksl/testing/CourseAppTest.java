package com.talmeria.ksl.testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsania.activity.YzmCourseIndexActivity;
import com.ixsatro.dashen.activity.MainActivity;
import com.talmeria.ksl.R;

import org.robolectric.Robolectric;

/** Base of the home, course, payment and casting tests: a course's page, views by type. */
public abstract class CourseAppTest extends AppTest {

    /** Opens that course's page from the home tab as a user does and waits for the course info. */
    protected static YzmCourseIndexActivity openCourse(String name) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.main_content), name);
        YzmCourseIndexActivity page = next(YzmCourseIndexActivity.class);
        waitUntil(() -> ((TextView) page.findViewById(R.id.tvGoLiveRoom)).length() > 0);
        return page;
    }

    /** The first view under root of that type, or null. */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T v = find(((ViewGroup) root).getChildAt(i), type);
            if (v != null) return v;
        }
        return null;
    }
}
