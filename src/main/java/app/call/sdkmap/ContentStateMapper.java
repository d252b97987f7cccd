/*
 * Converts a raw content state change callback into a ContentStateInfo by copying its state,
 * resource id, key, REST URL, call index and client id; input of any other type throws
 * ClassCastException.
 */
package app.call.sdkmap;

import com.valvirex.module.call.data.ContentStateInfo;

import vulture.module.call.sdk.CallSdkJniListener;

/**
 * 将 content state 数据类映射为 Bean 对象。
 */
public final class ContentStateMapper implements io.reactivex.functions.Function<Object, Object> {
    public static final ContentStateMapper INSTANCE = new ContentStateMapper();

    @Override
    public Object apply(Object o) {
        CallSdkJniListener.ContentStateChangedInput raw = (CallSdkJniListener.ContentStateChangedInput) o;
        return new ContentStateInfo(raw.contentState, raw.contentResourceId, raw.contentKey,
                raw.restUrl, raw.callIndex, raw.clientId);
    }
}
