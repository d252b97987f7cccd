/*
 * Sends HTTP requests through OkHttpUtils using the URL, headers, parameters and files gathered in
 * a ParamsBuild, and routes the outcome to callback objects. Each request method calls
 * MediaSessionCompat.i1(context) first, then either starts and executes the request or calls
 * onNoNetwork. CallBack receives the body string produced by GenericsCallback, reads its code
 * field and calls onSuccess or onBackError. FCallBack streams the body into a file and reports
 * progress. Both map the library's inProgress and onAfter hooks onto onLoading and onFinish.
 */
package com.rallefen.ihpatient.common.httpsutil;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

import com.google.gson.Gson;
import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.common.bean.ReturnBase;
import com.rallefen.ihpatient.flutter.activity.FlutterMainActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OtherRequestBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;

import app.ui.common.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestUtils {

    private Context context;

    private RequestUtils(Context context) {
        this.context = context;
    }

    public static RequestUtils getInstance(Context context) {
        // Builds a new instance holding the given Context on every call; nothing is cached.
        return new RequestUtils(context);
    }

    public void get(ParamsBuild paramsBuild, final CallBack callback) {
        // As in every request method here, the request starts only when MediaSessionCompat.i1
        // returns true. Otherwise onNoNetwork runs alone, and onStart and the network call are
        // skipped.
        if (MediaSessionCompat.i1(context)) {
            callback.onStart();
            // The header goes into the ParamsBuild's own map, so reusing the same builder keeps
            // this content-type.
            paramsBuild.addHeader("content-type", MediaType.parse("application/json; charset=utf-8").toString());
            OkHttpUtils.get().url(paramsBuild.getUrl()).headers(paramsBuild.getHeaders()).params(paramsBuild.getParams()).build().execute(callback);
        } else {
            callback.onNoNetwork();
        }
    }

    public void post(ParamsBuild paramsBuild, final CallBack callback) {
        if (MediaSessionCompat.i1(context)) {
            callback.onStart();
            // This content-type is put into the builder's header map before those headers are
            // handed to the form builder.
            paramsBuild.addHeader("content-type", MediaType.parse("multipart/form-data; charset=utf-8").toString());
            PostFormBuilder postFormBuilder = OkHttpUtils.post().url(paramsBuild.getUrl()).headers(paramsBuild.getHeaders()).params(paramsBuild.getParams());

            for (String key : paramsBuild.getFiles().keySet()) {
                // Each file is sent under its key, with the file's own name as the upload name.
                // The identity-map lookup works because each key comes from the same key set.
                postFormBuilder.addFile(key, paramsBuild.getFiles().get(key).getName(), paramsBuild.getFiles().get(key));
            }
            postFormBuilder.build().execute(callback);
        } else {
            callback.onNoNetwork();
        }
    }

    public void postString(ParamsBuild paramsBuild, final CallBack callback) {
        if (MediaSessionCompat.i1(context)) {
            callback.onStart();
            PostStringBuilder postStringBuilder = OkHttpUtils.postString().url(paramsBuild.getUrl()).headers(paramsBuild.getHeaders())
                    .mediaType(MediaType.parse("application/json; charset=utf-8")).content(new Gson().toJson(paramsBuild.getParams()));
            postStringBuilder.build().execute(callback);
        } else {
            callback.onNoNetwork();
        }
    }

    public void put(ParamsBuild paramsBuild, final CallBack callback) {
        if (MediaSessionCompat.i1(context)) {
            callback.onStart();
            OtherRequestBuilder putBuilder = OkHttpUtils.put().url(paramsBuild.getUrl()).headers(paramsBuild.getHeaders())
                    .requestBody(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(paramsBuild.getParams())));
            putBuilder.build().execute(callback);
        } else {
            callback.onNoNetwork();
        }
    }

    public void delete(ParamsBuild paramsBuild, final CallBack callback) {
        if (MediaSessionCompat.i1(context)) {
            callback.onStart();
            OtherRequestBuilder deleteBuilder = OkHttpUtils.delete().url(paramsBuild.getUrl()).headers(paramsBuild.getHeaders())
                    .requestBody(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(paramsBuild.getParams())));
            deleteBuilder.build().execute(callback);
        } else {
            callback.onNoNetwork();
        }
    }

    public void getFile(ParamsBuild paramsBuild, final FCallBack callback) {
        if (MediaSessionCompat.i1(context)) {
            callback.onStart();
            // Same request shape as get but without the content-type header, with the reply
            // handled as a file download by FCallBack.
            OkHttpUtils.get().url(paramsBuild.getUrl()).headers(paramsBuild.getHeaders()).params(paramsBuild.getParams()).build().execute(callback);
        } else {
            callback.onNoNetwork();
        }
    }

    /**
     * 泛型统一处理
     */
    public static abstract class CallBack<T> extends GenericsCallback {
        private Context context;
        /**
         * The class passed to MediaSessionCompat.r0 together with the raw body when a reply
         * succeeds.
         */
        private Class<?> bean;

        public CallBack(Class<?> bean, Context context) {
            this.context = context;
            this.bean = bean;
        }

        public abstract void onStart();

        public void onLoading(float progress, long total, int id) {
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            // Forwards the library's progress hook to onLoading, which does nothing unless a
            // subclass overrides it.
            onLoading(progress, total, id);
        }

        public abstract void onFinish();

        @Override
        public void onAfter(int id) {
            onFinish();
        }

        public abstract void onSuccess(T data);

        public void onBackError(String code, String errorMsg) {
            // A notLogin code calls FlutterMainActivity.logout2 and shows no message; every other
            // code passes the server's message to MediaSessionCompat.v2.
            switch (code) {
                case ReturnBase.R_CODE_NOT_LOGIN:
                    FlutterMainActivity.logout2(context);
                    break;
                default:
                    MediaSessionCompat.v2(context, errorMsg);
                    break;
            }
        }

        public void onError(String errorMsg) {
            Logger2.logDebug("onError:" + errorMsg);
            // The error text is only logged, and the fixed com_onfailure string resource is what
            // gets passed on.
            MediaSessionCompat.u2(context, R.string.com_onfailure);
        }

        public void onNoNetwork() {
            MediaSessionCompat.u2(context, R.string.com_onnonetwork);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            // A transport failure ends in onError(String) with the exception message, which may be
            // null.
            onError(e.getMessage());
        }

        @Override
        public void onResponse(String response, int id) {
            Logger2.logDebug("onResponse:" + response);
            // A body that is not JSON, or that lacks "code" (or "msg" on failure), is printed
            // and reported through onError. Neither onSuccess nor onBackError runs.
            try {
                JSONObject json = new JSONObject(response);
                // The code must be a JSON string, and its value picks the branch: success goes to
                // onSuccess, while denied goes to onBackError.
                String code = (String) json.get("code");
                if (ReturnBase.R_CODE_SUCCESS.equals(code)) {
                    // The whole reply text, not a nested field, is passed to r0 with the bean
                    // class, and the result is cast unchecked to T.
                    onSuccess((T) MediaSessionCompat.r0(response, bean));
                } else {
                    // msg is read only on this branch, so a success reply may omit it.
                    onBackError(code, (String) json.get("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onError(e.getMessage());
            }
        }
    }

    public static abstract class FCallBack extends FileCallBack {

        private Context context;
        private String destFileDir;
        private String destFileName;

        // String destFileDir 目标文件存储的文件夹路径
        // String destFileName 目标文件存储的文件名
        public FCallBack(Context context, String destFileDir, String destFileName) {
            // The directory and name go to FileCallBack and are also kept here, because saveFile
            // is overridden and needs them.
            super(destFileDir, destFileName);
            this.destFileDir = destFileDir;
            this.destFileName = destFileName;
            this.context = context;
        }

        public abstract void onStart();

        public void onLoading(float progress, long total, int id) {
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            // Logs the fraction and the total before forwarding them to onLoading.
            Logger2.logDebug(progress + "," + total);
            onLoading(progress, total, id);
        }

        public abstract void onFinish();

        @Override
        public void onAfter(int id) {
            onFinish();
        }

        public abstract void onSuccess(File file);

        public void onError(String errorMsg) {
            // Unlike CallBack, the error text is not logged; only the com_onfailure resource is
            // passed to u2.
            MediaSessionCompat.u2(context, R.string.com_onfailure);
        }

        public void onNoNetwork() {
            MediaSessionCompat.u2(context, R.string.com_onnonetwork);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            onError(e.getMessage());
        }

        @Override
        public void onResponse(File response, int id) {
            onSuccess(response);
        }

        @Override
        public File saveFile(Response response, int id) throws IOException {
            // Copies the body in 2 KB chunks straight to destFileDir/destFileName, overwriting any
            // existing file.
            byte[] buf = new byte[2048];
            int len;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = response.body().byteStream();
                // OkHttp reports -1 when the length is unknown, which makes every progress
                // fraction negative.
                final long total = response.body().contentLength();
                long sum = 0;

                File dir = new File(destFileDir);
                if (!dir.exists()) {
                    // The result of mkdirs is ignored, so if the folder still cannot be made,
                    // opening the file throws.
                    dir.mkdirs();
                }
                File file = new File(dir, destFileName);
                fos = new FileOutputStream(file);
                while ((len = is.read(buf)) != -1) {
                    sum += len;
                    fos.write(buf, 0, len);
                    final long finalSum = sum;
                    // Progress is the bytes read so far over the total, reported after every
                    // chunk. For example, 4096 of 10000 bytes gives 0.4096.
                    inProgress(finalSum * 1.0f / total, total, id);
                }
                fos.flush();
                return file;

            } finally {
                try {
                    // Close errors are ignored so they cannot hide the saved file or an exception
                    // already in flight.
                    response.body().close();
                    if (is != null) is.close();
                } catch (IOException e) {
                }
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
