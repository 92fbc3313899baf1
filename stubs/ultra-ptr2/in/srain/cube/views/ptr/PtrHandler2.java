// Stand-in for ultra-ptr's load-more handler (in.srain.cube.views.ptr.PtrHandler2), which the
// served ultra-ptr 1.0.11 lacks: a PtrHandler that is also asked about pulling up to load more.
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler2 extends PtrHandler {
    boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    void onLoadMoreBegin(PtrFrameLayout frame);
}
