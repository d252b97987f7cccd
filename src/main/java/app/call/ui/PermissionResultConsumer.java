/*
 * Logs a permission request result, received as an Object and cast to Boolean, through one shared
 * stateless instance.
 */
package app.call.ui;

import android.log.L;

public final class PermissionResultConsumer implements io.reactivex.functions.Consumer<Object> {
   public static final PermissionResultConsumer INSTANCE = new PermissionResultConsumer();

   @Override
   public final void accept(Object value) {
      Boolean granted = (Boolean) value;
      L.i("LoginActivity", "request permission result:" + granted);
   }
}
