package app.ui.bubble;

/**
 * 气泡项
 */
public class PopupEntry {
    /**
     * 具体项的文本
     */
    public String label;

    /**
     * 回调
     */
    public IndexedValueListener callback;

}
