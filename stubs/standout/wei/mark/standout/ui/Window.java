// Stand-in for StandOut (wei.mark.standout.ui.Window): the frame of one floating window; its body
// is filled by the service's createAndAttachView and it is placed with the service's getParams.
package wei.mark.standout.ui;

import android.annotation.SuppressLint;
import android.widget.FrameLayout;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.constants.StandOutFlags;

/**
 * This stub puts the body in a plain frame and never adds StandOut's optional system decorations,
 * such as a title bar and close or resize handles, and it does no focus handling.
 */
public class Window extends FrameLayout {
    public static final int VISIBILITY_GONE = 0;
    public static final int VISIBILITY_VISIBLE = 1;
    public final int id;
    public int visibility = VISIBILITY_GONE;
    public float lastX;
    public float lastY;
    private final StandOutWindow mService;

    @SuppressLint("ClickableViewAccessibility")
    public Window(StandOutWindow service, int id) {
        super(service);
        mService = service;
        this.id = id;
        FrameLayout body = new FrameLayout(service);
        service.createAndAttachView(id, body);
        addView(body);
        setLayoutParams(service.getParams(id, this));
        if ((service.getFlags(id) & StandOutFlags.FLAG_BODY_MOVE_ENABLE) != 0) {
            body.setOnTouchListener((v, event) -> service.onTouchHandleMove(id, this, v, event));
        }
    }

    @Override
    public StandOutWindow.StandOutLayoutParams getLayoutParams() {
        return (StandOutWindow.StandOutLayoutParams) super.getLayoutParams();
    }

    public Editor edit() {
        return new Editor();
    }

    public class Editor {
        private final StandOutWindow.StandOutLayoutParams mParams = getLayoutParams();

        public Editor setPosition(int x, int y) {
            mParams.x = x;
            mParams.y = y;
            return this;
        }

        public void commit() {
            mService.updateViewLayout(id, mParams);
        }
    }
}
