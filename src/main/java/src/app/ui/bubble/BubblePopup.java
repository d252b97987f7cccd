/*
 * Holds the settings and drawables for a bubble popup menu. The constructor converts dp sizes to
 * pixels, builds a triangle arrow view, pressed and unpressed backgrounds for the first, last and
 * single item, a rounded mask background and white text colors. The first item rounds its left
 * corners and the last its right, which fits items placed side by side. ItemClickListener reports
 * clicks through actionListener and then calls dismissPopup; the PopupWindow, items and views are
 * left null until assigned.
 */
package app.ui.bubble;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 创建气泡弹窗工具
 */
public class BubblePopup {
    /**
     * 气泡点击项的事件监听
     */
    public interface ItemActionListener {
        /**
         * ItemClickListener always passes group 0 and the popup's contextView as anchor.
         */
        void onItemClick(View anchor, int group, int position);

        boolean onItemLongClick(View anchor, View itemView, int position);
    }
    /**
     * 可选的扩展接口，可提供项的文本
     */
    public interface TextFormatListener extends ItemActionListener {
        String formatText(View anchor, View view, int group, int position, String current);
    }

    /**
     * 回调接口
     */
    public ItemActionListener actionListener;
    /**
     * PopupWindow
     */
    public PopupWindow popupWindow;

    /**
     * 上下文
     */
    public Context context;
    /**
     * 需要展示的文本项
     */
    public List<String> itemList;

    /**
     * UI的基本配置
     * 文字大小
     */
    public float textSize;
    /**
     * 默认项高度
     */
    public int itemHeight;
    /**
     * 箭头宽度
     */
    public float arrowWidth;
    /**
     * 箭头高度
     */
    public float arrowHeight;

    /**
     * 各个项内边距
     */
    public int horizontalPadding, verticalPadding;
    /**
     * Set to 10 dp and 5 dp in pixels by the constructor.
     */
    public int itemPadding, marginSmall;
    /**
     * 颜色配置
     */
    public int backgroundColor;
    /**
     * The constructor leaves the fields borderColor, arrowColor, backgroundColor and selectedIndex
     * at 0, as it does arrowWidth and arrowHeight.
     */
    public int borderColor;
    public int maskColor;
    public int pressedColor;
    public int dividerColor;
    public int arrowColor;
    public int selectedIndex;
    public int cornerRadius;
    public int strokeWidth;
    public GradientDrawable maskBackground;
    public ColorStateList textColors;
    /**
     * 单项选中背景
     */
    public StateListDrawable singleItemBackground;
    /**
     * 第一项背景
     */
    public StateListDrawable topItemBackground;
    /**
     * 最后一项背景
     */
    public StateListDrawable bottomItemBackground;
    /**
     * An ImageView showing a 16 by 8 dp TriangleDrawable.
     */
    public View indicatorView;
    /**
     * 当前弹窗的绑定位置
     */
    public View contextView;

    public View anchorView;
    /**
     * 触发点（相对锚点）与弹窗尺寸，0 表示尚未测量
     */
    public float triggerX, triggerY;
    public int popupWidth, popupHeight;
    public int indicatorWidth, indicatorHeight;

    public BubblePopup(Context context) {
        this.context = context;

        // 初始化通用属性
        this.textSize = dpToPx(14);
        this.horizontalPadding = dpToPx(10);
        this.verticalPadding = dpToPx(5);
        this.itemPadding = dpToPx(10);
        this.marginSmall = dpToPx(5);
        // ARGB black at alpha 0xCC, about 80 percent opaque.
        this.maskColor = 0xCC000000;
        this.pressedColor = 0xE7777777;
        this.cornerRadius = dpToPx(8);
        this.dividerColor = 0x9AFFFFFF;
        // Truncation can make this 0: at density 1.5, 0.5 dp is 0.75 px, stored as 0.
        this.strokeWidth = dpToPx(0.5f);
        this.itemHeight = dpToPx(40);
        // 箭头视图
        float triangleWidth = dpToPx(16);
        float triangleHeight = dpToPx(8);
        ImageView triangleView = new ImageView(this.context);
        // The arrow's color is a literal equal to maskColor, not read from the maskColor or
        // arrowColor fields.
        triangleView.setImageDrawable(new TriangleDrawable(this, 0xCC000000, triangleWidth, triangleHeight));
        this.indicatorView = triangleView;

        // 第一项背景，左侧圆角
        GradientDrawable onTouchBg = new GradientDrawable();
        onTouchBg.setColor(pressedColor);
        // Radii are x,y pairs for top-left, top-right, bottom-right and bottom-left, so only the
        // left corners are rounded.
        onTouchBg.setCornerRadii(new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});

        GradientDrawable noTouchBg = new GradientDrawable();
        noTouchBg.setColor(Color.TRANSPARENT);
        noTouchBg.setCornerRadii(new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});

        this.topItemBackground = new StateListDrawable();
        // A StateListDrawable uses the first state that matches, and the empty set matches every
        // state, so the pressed state must be added first.
        topItemBackground.addState(new int[]{android.R.attr.state_pressed}, onTouchBg);
        topItemBackground.addState(new int[]{}, noTouchBg);

        // 最后一项背景，右侧圆角
        GradientDrawable bottomOnTouchBg = new GradientDrawable();
        bottomOnTouchBg.setColor(pressedColor);
        // Only the top-right and bottom-right corners are rounded, for the last item.
        bottomOnTouchBg.setCornerRadii(new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0});

        GradientDrawable bottomNoTouchBg = new GradientDrawable();
        bottomNoTouchBg.setColor(Color.TRANSPARENT);
        bottomNoTouchBg.setCornerRadii(new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0});

        this.bottomItemBackground = new StateListDrawable();
        bottomItemBackground.addState(new int[]{android.R.attr.state_pressed}, bottomOnTouchBg);
        bottomItemBackground.addState(new int[]{}, bottomNoTouchBg);

        //  单项背景单独书写 原理同上
        GradientDrawable singleOnTouchBg = new GradientDrawable();
        singleOnTouchBg.setColor(pressedColor);
        // A single item rounds all four corners, as it is both first and last.
        singleOnTouchBg.setCornerRadius(cornerRadius);

        GradientDrawable singleNoTouchBg = new GradientDrawable();
        singleNoTouchBg.setColor(Color.TRANSPARENT);
        singleNoTouchBg.setCornerRadius(cornerRadius);

        this.singleItemBackground = new StateListDrawable();
        singleItemBackground.addState(new int[]{android.R.attr.state_pressed}, singleOnTouchBg);
        singleItemBackground.addState(new int[]{}, singleNoTouchBg);
        //  遮罩效果配置
        this.maskBackground = new GradientDrawable();
        maskBackground.setColor(maskColor);
        // Same corner radius as the items, so the mask matches their outline.
        maskBackground.setCornerRadius(cornerRadius);
        // 文本颜色，按下与默认均为白色
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed}, // 按下
                new int[]{} // 默认
        };
        int[] colors = new int[]{
                0xFFFFFFFF, // 按下 白色
                0xFFFFFFFF  // 默认 白色
        };
        // Both states are white, so pressed feedback comes only from the item backgrounds.
        this.textColors = new ColorStateList(states, colors);
    }

    /**
     * dp 和 px 通用转换方法
     */
    public int dpToPx(float dip) {
        Resources r;

        // A null context falls back to system resources, which gives the device's display density.
        if (context == null) {
            r = Resources.getSystem();
        } else {
            r = context.getResources();
        }

        // The (int) cast truncates toward zero instead of rounding.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
    }

    /**
     * 关闭弹窗
     */
    public void dismissPopup() {
        // A finishing Activity returns before anything is dismissed.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        // A null or hidden popup makes this a no-op, so it may be called more than once.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
