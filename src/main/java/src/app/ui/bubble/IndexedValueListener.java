/*
 * A callback taking an index and an untyped value; PopupEntry holds one.
 */
package app.ui.bubble;

public interface IndexedValueListener {
    void onValueChanged(int index, Object value);
}
