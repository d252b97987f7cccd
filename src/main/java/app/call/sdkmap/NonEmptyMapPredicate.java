/*
 * Passes only maps that are non-null and hold at least one entry; input that is not a Map throws
 * ClassCastException.
 */
package app.call.sdkmap;

import java.util.Map;

/**
 * 判断映射后的字典是否非空，用于过滤有效回调。
 */
public final class NonEmptyMapPredicate implements io.reactivex.functions.Predicate<Object> {
    public static final NonEmptyMapPredicate INSTANCE = new NonEmptyMapPredicate();

    @Override
    public boolean test(Object o) {
        Map map = (Map) o;
        return map != null && !map.isEmpty();
    }
}
