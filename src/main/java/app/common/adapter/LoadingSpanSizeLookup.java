/*
 * Sets grid span widths from the adapter's view types: data rows (type 0) take one span and the
 * footer takes the whole row, so with a span count of 3 each item fills one column and the footer
 * fills three.
 */
package app.common.adapter;

import androidx.recyclerview.widget.GridLayoutManager;

public class LoadingSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final GridLayoutManager manager;
    public final BaseLoadingAdapter<?> adapter;

    public LoadingSpanSizeLookup(BaseLoadingAdapter<?> adapter, GridLayoutManager manager) {
        this.adapter = adapter;
        this.manager = manager;
    }

    @Override
    public int getSpanSize(int position) {
        int type = adapter.getItemViewType(position);
        int column;
        if (type == 0) {
            column = 1;
        } else {
            column = manager.getSpanCount();
        }
        return column;
    }
}
