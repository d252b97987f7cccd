/*
 * ApiCallback for a face-list request. On success it logs the response as JSON and stores each
 * FaceInfo in the presenter's FaceInfoStore under the conference id given at construction. On
 * error it runs the base handling first, then logs the HTTP message.
 */
package app.call.ui;

import android.log.L;

import com.valvirex.sdk.model.FaceInfo;
import com.valvirex.util.JsonUtil;

import java.util.List;

import app.call.ui.api.ApiCallback;
import app.call.ui.face.FaceInfoStore;

import retrofit2.HttpException;

/**
 * 人脸列表请求的回调，成功后把每条结果存入 FaceInfoStore。
 */
public class FaceListFetcher extends ApiCallback {
    public final CallPresenter presenter;
    public final long conferenceId;

    public FaceListFetcher (CallPresenter presenter,String requestID,long conferenceId){
        super(requestID);
        this.presenter = presenter;
        this.conferenceId = conferenceId;
    }

    @Override
    public void onError(HttpException e,String message,boolean isNeedRetry){
        super.onError(e, message, isNeedRetry);
        L.i("XyCallPresenter", e.message());
    }

    @Override
    public void onSuccess(Object data,boolean isNeedDeal){
        List resp = (List)data;
        L.i("XyCallPresenter", "resp-facelist:" + JsonUtil.toJson(resp));
        FaceInfoStore faceStore = presenter.faceStore;
        long conferenceId = this.conferenceId;
        // Elements are added in list order, and an empty list adds nothing. An element that is not
        // a FaceInfo throws ClassCastException here.
        for (FaceInfo info : (List<FaceInfo>) resp) {
            faceStore.add(conferenceId, info);
        }
    }
}
