// Stand-in for StandOut (wei.mark.standout.StandOutWindow): a Service whose floating windows are
// added to the WindowManager. Intents (show/hide/close/closeAll/sendData) reach onStartCommand;
// shown windows keep a persistent notification, hidden ones a notification that shows them again.
package wei.mark.standout;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

/**
 * Unlike StandOut, this stub acts on only two of its flags, body move and edge limits; the
 * focus-indicator and bring-to-front flags have no effect here.
 */
public abstract class StandOutWindow extends Service {
    private static final String ACTION_SHOW = "SHOW", ACTION_HIDE = "HIDE", ACTION_CLOSE_ALL = "CLOSE_ALL",
            ACTION_SEND_DATA = "SEND_DATA", CHANNEL = "standout";
    protected WindowManager mWindowManager;
    protected NotificationManager mNotificationManager;
    private final Map<Integer, Window> mWindows = new HashMap<>();

    public static class StandOutLayoutParams extends WindowManager.LayoutParams {
        public int minWidth, minHeight, maxHeight = Integer.MAX_VALUE;

        public StandOutLayoutParams(int id, int w, int h, int xpos, int ypos) {
            super(w, h, TYPE_APPLICATION_OVERLAY, FLAG_NOT_FOCUSABLE | FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
            gravity = Gravity.TOP | Gravity.LEFT;
            x = xpos;
            y = ypos;
        }
    }

    public static class DropDownListItem {
        public final int icon;
        public final String description;
        public final Runnable action;

        public DropDownListItem(int icon, String description, Runnable action) {
            this.icon = icon;
            this.description = description;
            this.action = action;
        }
    }

    public static Intent getShowIntent(Context context, Class<? extends StandOutWindow> cls, int id) {
        return new Intent(context, cls).setAction(ACTION_SHOW).putExtra("id", id);
    }

    public static Intent getHideIntent(Context context, Class<? extends StandOutWindow> cls, int id) {
        return new Intent(context, cls).setAction(ACTION_HIDE).putExtra("id", id);
    }

    public static void show(Context context, Class<? extends StandOutWindow> cls, int id) {
        context.startService(getShowIntent(context, cls, id));
    }

    public static void hide(Context context, Class<? extends StandOutWindow> cls, int id) {
        context.startService(getHideIntent(context, cls, id));
    }

    public static void closeAll(Context context, Class<? extends StandOutWindow> cls) {
        context.startService(new Intent(context, cls).setAction(ACTION_CLOSE_ALL));
    }

    /** Stops the service, which closes its windows. */
    public static void distory(Context context, Class<? extends StandOutWindow> cls) {
        context.stopService(new Intent(context, cls));
    }

    public static void sendData(Context context, Class<? extends StandOutWindow> toCls, int toId, int requestCode,
                                Bundle data, Class<? extends StandOutWindow> fromCls, int fromId) {
        context.startService(new Intent(context, toCls).setAction(ACTION_SEND_DATA).putExtra("id", toId)
                .putExtra("requestCode", requestCode).putExtra("data", data).putExtra("fromCls", fromCls)
                .putExtra("fromId", fromId));
    }

    public abstract String getAppName();

    public abstract int getAppIcon();

    public abstract void createAndAttachView(int id, FrameLayout frame);

    public abstract StandOutLayoutParams getParams(int id, Window window);

    public int getFlags(int id) {
        return 0;
    }

    public String getPersistentNotificationMessage(int id) {
        return "";
    }

    public Intent getPersistentNotificationIntent(int id) {
        return null;
    }

    public int getHiddenIcon() {
        return getAppIcon();
    }

    public String getHiddenNotificationTitle(int id) {
        return getAppName();
    }

    public String getHiddenNotificationMessage(int id) {
        return "";
    }

    public Intent getHiddenNotificationIntent(int id) {
        return null;
    }

    public Animation getHideAnimation(int id) {
        return null;
    }

    public List<DropDownListItem> getDropDownItems(int id) {
        return null;
    }

    /**
     * Always returns null in this stub, while StandOut builds a PopupWindow that lists the items
     * from getDropDownItems.
     */
    public PopupWindow getDropDown(int id) {
        return null;
    }

    /** Return true to keep the window shown. */
    public boolean onHide(int id, Window window) {
        return false;
    }

    public void onMove(int id, Window window, View view, MotionEvent event) {
    }

    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends StandOutWindow> fromCls, int fromId) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL, getAppName(), NotificationManager.IMPORTANCE_LOW));
    }

    @Override
    @SuppressWarnings("unchecked")
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        int id = action == null ? 0 : intent.getIntExtra("id", 0);
        if (ACTION_SHOW.equals(action)) {
            show(id);
        } else if (ACTION_HIDE.equals(action)) {
            hide(id);
        } else if (ACTION_CLOSE_ALL.equals(action)) {
            closeAll();
        } else if (ACTION_SEND_DATA.equals(action)) {
            onReceiveData(id, intent.getIntExtra("requestCode", 0), intent.getBundleExtra("data"),
                    (Class<? extends StandOutWindow>) intent.getSerializableExtra("fromCls"), intent.getIntExtra("fromId", 0));
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        closeAll();
        super.onDestroy();
    }

    public Window getWindow(int id) {
        return mWindows.get(id);
    }

    public void show(int id) {
        Window window = mWindows.get(id);
        if (window == null) {
            window = new Window(this, id);
            mWindows.put(id, window);
        }
        if (window.visibility != Window.VISIBILITY_VISIBLE) {
            mWindowManager.addView(window, window.getLayoutParams());
            window.visibility = Window.VISIBILITY_VISIBLE;
        }
        mNotificationManager.cancel(getClass().hashCode() + id);
        Notification notification = getPersistentNotification(id, true);
        if (notification != null) {
            mNotificationManager.notify(getClass().hashCode() - 1, notification);
        }
    }

    /**
     * The view is removed at once; getHideAnimation is never played in this stub, while StandOut
     * animates the window out before removing it.
     */
    public void hide(int id) {
        Window window = mWindows.get(id);
        if (window == null || window.visibility != Window.VISIBILITY_VISIBLE || onHide(id, window)) {
            return;
        }
        mWindowManager.removeView(window);
        window.visibility = Window.VISIBILITY_GONE;
        mNotificationManager.notify(getClass().hashCode() + id, notification(getHiddenIcon(),
                getHiddenNotificationTitle(id), getHiddenNotificationMessage(id), getHiddenNotificationIntent(id), false));
    }

    public void close(int id) {
        Window window = mWindows.remove(id);
        if (window == null) {
            return;
        }
        if (window.visibility == Window.VISIBILITY_VISIBLE) {
            mWindowManager.removeView(window);
        }
        mNotificationManager.cancel(getClass().hashCode() + id);
        if (mWindows.isEmpty()) {
            mNotificationManager.cancel(getClass().hashCode() - 1);
            stopSelf();
        }
    }

    public void closeAll() {
        for (int id : new ArrayList<>(mWindows.keySet())) {
            close(id);
        }
    }

    public void updateViewLayout(int id, StandOutLayoutParams params) {
        Window window = mWindows.get(id);
        if (window == null) {
            return;
        }
        if ((getFlags(id) & StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE) != 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            params.x = Math.max(0, Math.min(params.x, dm.widthPixels - window.getWidth()));
            params.y = Math.max(0, Math.min(params.y, dm.heightPixels - window.getHeight()));
        }
        window.setLayoutParams(params);
        if (window.visibility == Window.VISIBILITY_VISIBLE) {
            mWindowManager.updateViewLayout(window, params);
        }
    }

    /** Drags the window by the touch's raw movement. */
    public boolean onTouchHandleMove(int id, Window window, View view, MotionEvent event) {
        StandOutLayoutParams params = window.getLayoutParams();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            params.x += (int) (event.getRawX() - window.lastX);
            params.y += (int) (event.getRawY() - window.lastY);
            updateViewLayout(id, params);
        }
        window.lastX = event.getRawX();
        window.lastY = event.getRawY();
        onMove(id, window, view, event);
        return true;
    }

    /** Resizes the window by the touch's raw movement, within its minimum and maximum sizes. */
    public boolean onTouchHandleResize(int id, Window window, View view, MotionEvent event) {
        StandOutLayoutParams params = window.getLayoutParams();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            params.width = Math.max(params.minWidth, window.getWidth() + (int) (event.getRawX() - window.lastX));
            params.height = Math.min(params.maxHeight, Math.max(params.minHeight,
                    window.getHeight() + (int) (event.getRawY() - window.lastY)));
            updateViewLayout(id, params);
        }
        window.lastX = event.getRawX();
        window.lastY = event.getRawY();
        return true;
    }

    public Notification getPersistentNotification(int id, boolean ongoing) {
        return notification(getAppIcon(), getAppName(), getPersistentNotificationMessage(id),
                getPersistentNotificationIntent(id), ongoing);
    }

    private Notification notification(int icon, String title, String message, Intent intent, boolean ongoing) {
        Notification.Builder builder = new Notification.Builder(this, CHANNEL).setSmallIcon(icon)
                .setContentTitle(title).setContentText(message).setOngoing(ongoing);
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getService(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return builder.build();
    }
}
