/*
 * Stateless RxJava consumer, shared through INSTANCE, that logs the Boolean result of a permission
 * request.
 */
package app.call.ui;

import android.log.L;

import com.jalrovik.sdk.sample.DialActivity;

/**
 * 记录权限请求的结果。
 */
public final class DialPermissionConsumer implements io.reactivex.functions.Consumer<Object> {
    public static final DialPermissionConsumer INSTANCE = new DialPermissionConsumer();

    @Override
    public final void accept(Object object){
        // A value that is not a Boolean fails this cast.
        Boolean granted = (Boolean)object;
        int dialCode = DialActivity.DIAL_CODE;
        L.i("DialFragment", "request permission result:" + granted);
    }
}
