/*
 * Parses each string item into an instance of the class given at construction, using the JSON
 * utility; non-String input throws ClassCastException.
 */
package app.call.sdkmap;

import com.valvirex.util.JsonUtil;

/**
 * 将 JSON 字符串解析为指定类型的对象。
 */
public final class JsonConverter implements io.reactivex.functions.Function<Object, Object> {
    public final Class targetClass;

    public JsonConverter(Class targetClass) {
        this.targetClass = targetClass;
    }

    @Override
    public Object apply(Object o) {
        String rawJson = (String) o;
        return JsonUtil.toObject(rawJson, targetClass);
    }
}
