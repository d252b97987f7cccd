/*
 * Builds a small dialog with an optional title, message and up to two buttons through chained
 * calls. builder() must run first, because it inflates the layout, hides every part and creates
 * the Dialog. The setters then fill in text and record in the has* flags which parts were set.
 * show() reads those flags to reveal only the recorded parts, supplying defaults where nothing was
 * set, and then displays the dialog. Button clicks are wrapped in listener classes that run the
 * caller's callback and then dismiss the dialog.
 */
package app.ui.control;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.call.ui.IdRes;
import app.call.ui.LayoutRes;
import app.call.ui.StyleRes;

/**
 * @功能描述 : 自定义AlertDialog
 */
public class CustomAlertDialog {
    public Context context;
    public Dialog dialog;
    public LinearLayout contentLayout;
    public TextView titleView;
    public TextView messageView;
    public Button negativeButton;
    public Button positiveButton;
    public Display display;
    /**
     * The setters turn these four flags on and only setLayout reads them. Nothing ever clears
     * them, so a later show() keeps every earlier choice.
     */
    public boolean hasTitle = false;
    public boolean hasMessage = false;
    public boolean hasPositive = false;
    public boolean hasNegative = false;

    public CustomAlertDialog(Context context) {
        this.context = context;
        // The default display is kept so builder() can size the dialog relative to the screen
        // width.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
    }

    public CustomAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_alertdialog, null);
        contentLayout = (LinearLayout) view.findViewById(IdRes.lLayout_bg);
        titleView = (TextView) view.findViewById(IdRes.txt_title);
        titleView.setVisibility(View.GONE);
        messageView = (TextView) view.findViewById(IdRes.txt_msg);
        messageView.setVisibility(View.GONE);
        negativeButton = (Button) view.findViewById(IdRes.btn_neg);
        negativeButton.setVisibility(View.GONE);
        positiveButton = (Button) view.findViewById(IdRes.btn_pos);
        positiveButton.setVisibility(View.GONE);

        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        // After the content is set, the background layout is sized to 45% of the display width
        // with wrap-content height. For example, a 1080-pixel-wide display gives (int)(1080 *
        // 0.45) = 486 pixels.
        dialog.setContentView(view);

        // 调整dialog背景大小
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.45), LinearLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public CustomAlertDialog setMsg(String msg) {
        hasMessage = true;
        // Only the empty string selects the fixed default text. A null message is passed to
        // setText unchanged, and the same rule holds in the other three setters.
        if ("".equals(msg)) {
            messageView.setText("内容");
        } else {
            messageView.setText(msg);
        }
        return this;
    }

    public CustomAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        hasNegative = true;
        if ("".equals(text)) {
            negativeButton.setText("取消");
        } else {
            negativeButton.setText(text);
        }
        // A click runs the caller's listener if there is one, then dismisses the dialog.
        negativeButton.setOnClickListener(new DismissAfterClickListener(this, listener));
        return this;
    }

    public CustomAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        hasPositive = true;
        if ("".equals(text)) {
            positiveButton.setText("确定");
        } else {
            positiveButton.setText(text);
        }
        // The positive button's wrapper also calls the listener when it is non-null, and then
        // dismisses the dialog in every case.
        positiveButton.setOnClickListener(new OptionalDismissClickListener(this, listener));
        return this;
    }

    public CustomAlertDialog setTitle(String title) {
        hasTitle = true;
        if ("".equals(title)) {
            titleView.setText("标题");
        } else {
            titleView.setText(title);
        }
        return this;
    }

    public void show() {
        // setLayout runs on every show, so flags set between two calls to show affect the next
        // display.
        setLayout();
        dialog.show();
    }

    private void setLayout() {
        // With neither title nor message set, the title view is shown with a fixed default text.
        if (!hasTitle && !hasMessage) {
            titleView.setText("提示");
            titleView.setVisibility(View.VISIBLE);
        }

        if (hasTitle) {
            titleView.setVisibility(View.VISIBLE);
        }

        if (hasMessage) {
            messageView.setVisibility(View.VISIBLE);
        }

        // With no button set, the positive button gets default text and a listener that only
        // dismisses.
        if (!hasPositive && !hasNegative) {
            positiveButton.setText("确定");
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setOnClickListener(new DismissOnClickListener(this));
        }

        // The remaining three cases cannot overlap with the one above or with each other. Each
        // makes visible exactly the buttons that were set.
        if (hasPositive && hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
        }

        if (hasPositive && !hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
        }

        if (!hasPositive && hasNegative) {
            negativeButton.setVisibility(View.VISIBLE);
        }
    }
}
