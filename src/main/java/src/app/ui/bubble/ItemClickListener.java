/*
 * Click handler for one popup item: if the popup has an actionListener, reports this index with
 * group 0 and the popup's contextView, then dismisses the popup. With no listener the click does
 * nothing and the popup stays open.
 */
package app.ui.bubble;

import android.view.View;

/**
 * 每一项点击事件
 */
public class ItemClickListener implements View.OnClickListener {
    public final int index;
    public final BubblePopup popup;

    public ItemClickListener(BubblePopup popup, int index) {
        this.popup = popup;
        this.index = index;
    }


    @Override
    public void onClick(View v) {
        if (popup.actionListener != null) {
            popup.actionListener.onItemClick(popup.contextView, 0, index);
            popup.dismissPopup();

        }
    }
}
