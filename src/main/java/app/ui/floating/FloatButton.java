/*
 * Places a draggable 50 dp floating ImageView in a RelativeLayout. attach builds a FloatButton and
 * positions the view from a saved position, or bottom right when none is stored. It then wires the
 * click listener and a FloatTouchListener that moves the view. Screen width and usable height are
 * measured once per process into static fields, which serve as the drag bounds. The snap listeners
 * use getScreenSize to dock the button at an edge.
 */
package app.ui.floating;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;

import app.ui.common.DisplayUtils2;

public class FloatButton {

    public static int screenWidth = -1;
    public static int screenHeight = -1;

    /**
     * 悬浮按钮
     */
    public ImageView button;

    /**
     * 所在界面，
     */
    public Activity activity;

    public int bottomMarginDp;
    public int iconRes;
    public boolean autoSnap;

    public int statusBarHeight = 0;
    public Point screenSize = new Point();


    /*记录最后的button位置*/
    public static int[] lastPosition;

    /**
     * Raw screen coordinates of the press; on release they are compared with the lift point to
     * tell a tap from a drag.
     */
    public int downRawX ;
    public int downRawY ;
    /**
     * Raw coordinates of the previous touch event; each move shifts the view by the difference
     * from these.
     */
    public int lastRawX;
    public int lastRawY;

    /**
     * 此变量标识是否是在拖动，以便在拖动的时候不触发按钮的点击事件。
     */
    public boolean dragged = false;



    public FloatButton(Activity activity) {
        super();


        // Measurement runs only while the static screenHeight is still negative, so only the first
        // FloatButton created does it.
        if(screenHeight<0){
            Point size = getScreenSize(activity);
            screenWidth = size.x;
            screenHeight = size.y;

            if (statusBarHeight <= 0) {
                Rect frame = new Rect();
                // The visible frame's top gives the status bar height; if it comes back as 0, the
                // reflection fallback below is tried.
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                statusBarHeight = frame.top;
            }
            //通过frame获取statusBar高度失败的处理
            if (statusBarHeight <= 0) {
                try {
                    // Reads the platform's status_bar_height dimension id by reflection and
                    // resolves it to pixels; any failure is printed and leaves the height at 0.
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object obj = c.newInstance();
                    Field field = c.getField("status_bar_height");
                    int x = Integer.parseInt(field.get(obj).toString());
                    statusBarHeight = activity.getResources().getDimensionPixelSize(x);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            screenHeight = size.y - statusBarHeight;
        }


        this.activity = activity;


        // lastPosition holds the left/top margins, in pixels, of the last snapped spot and is
        // shared by every FloatButton. A value of {0,0} means none is stored, which attach treats
        // as the default bottom-right placement.
        if (lastPosition == null) {
            lastPosition = new int[]{0,0};
        }

    }






    /**
     * Returns the new button after making it the parent's only child; bottomMargin is in dp, while
     * saved positions are in pixels.
     */
    public static ImageView attach(Activity activity, boolean autoSnap, int bottomMargin, RelativeLayout parent, int iconRes, View.OnClickListener clickListener) {

        FloatButton floatButton = new FloatButton(activity);

        floatButton.autoSnap = autoSnap;
        floatButton.iconRes = iconRes;
        floatButton.bottomMarginDp = bottomMargin;

        if (floatButton.button == null) {

            floatButton.button = new ImageView(floatButton.activity);
            floatButton.button.setClickable(true);
            floatButton.button.setFocusable(true);
            floatButton.button.setImageResource(floatButton.iconRes);

            ImageView v = floatButton.button;


            int x = lastPosition[0];
            int y = lastPosition[1];

            // With no saved position, the button is pinned to the parent's bottom-right corner, 20
            // dp from the right edge and bottomMargin dp from the bottom.
            if(x==0 && y == 0) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils2.dpToPx(50), DisplayUtils2.dpToPx(50));
                layoutParams.setMargins(0,
                        0, DisplayUtils2.dpToPx(20), DisplayUtils2.dpToPx(floatButton.bottomMarginDp));

                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                v.setLayoutParams(layoutParams);
            }else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils2.dpToPx(50), DisplayUtils2.dpToPx(50));
                layoutParams.setMargins(x,
                        y, 0, 0);
                v.setLayoutParams(layoutParams);
            }


            floatButton.button.setOnClickListener(clickListener);
            // The touch listener returns true for a drag release, so the click listener fires only
            // for taps.
            v.setOnTouchListener(new FloatTouchListener(floatButton));


        }
        // removeAllViews makes the parent hold only this button; anything else in it is dropped.
        parent.removeAllViews();
        parent.addView(floatButton.button);

        return floatButton.button;
    }




    /**
     * 获取屏幕尺寸
     *
     * @param context activity
     * @return {@link Point}
     */
    public Point getScreenSize(Activity context) {

        //if the context is null
        if (context == null) {
            return screenSize;
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            final DisplayMetrics metrics = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();
            if (display != null) {
                display.getMetrics(metrics);
                //check the display's dimensions
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;
                // Only a non-zero size that is larger in some dimension replaces the stored one.
                // With a null activity, a new instance returns (0,0).
                if (width * height > 0 && (width > screenSize.x || height > screenSize.y)) {
                    screenSize.set(width, height);
                }
            }
        }

        return screenSize;
    }


}
