/*
 * Maps a callback map to its sourceId entry as a String; a missing key yields null, and a
 * non-String value throws ClassCastException.
 */
package app.call.sdkmap;

import java.util.Map;

/**
 * 从回调数据字典中提取 sourceId 字段。
 */
public final class SourceIdExtractor implements io.reactivex.functions.Function<Object, Object> {
    public static final SourceIdExtractor INSTANCE = new SourceIdExtractor();

    @Override
    public Object apply(Object o) {
        Map rawMap = (Map) o;
        return (String) rawMap.get("sourceId");
    }
}
