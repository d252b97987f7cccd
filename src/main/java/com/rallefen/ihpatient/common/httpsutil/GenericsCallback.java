/*
 * Turns each HTTP reply into its body string, copying the password-expiry headers into the JSON
 * body before the typed callbacks see it.
 */
package com.rallefen.ihpatient.common.httpsutil;

import android.text.TextUtils;

import com.zhy.http.okhttp.callback.Callback;

import app.ui.common.Logger2;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GenericsCallback extends Callback<String> {
    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);
    }

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        Headers head = response.headers();
        // A response body can be read only once, so the string read here is the only copy passed
        // on.
        String data = response.body().string();
        Logger2.logDebug(data);
        try {
            // 添加密码即将过期标志
            if (!TextUtils.isEmpty(head.get("pwdSoonExpired"))) {
                JSONObject jsonObject = new JSONObject(data);
                // Boolean.parseBoolean gives true only for the text true in any case, so TRUE
                // gives true and yes gives false. A body that is not a JSON object is returned
                // unchanged.
                jsonObject.put("pwdSoonExpired", Boolean.parseBoolean(head.get("pwdSoonExpired")));
                jsonObject.put("pwdSoonMsg", head.get("pwdSoonMsg"));
                data = jsonObject.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
