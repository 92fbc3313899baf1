// Stand-in for erenxing pull-to-refresh (net.erenxing.pullrefresh.RefreshableGridView): a GridView
// that refreshes on pull-down and loads more at its end.
package net.erenxing.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class RefreshableGridView extends RefreshableAbsListView<GridView> {
    public RefreshableGridView(Context context) {
        this(context, null);
    }

    public RefreshableGridView(Context context, AttributeSet attrs) {
        super(context, attrs, new GridView(context));
    }
}
