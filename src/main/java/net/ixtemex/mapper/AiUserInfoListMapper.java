/*
 * Turns a response body holding a JSON array into a list of FaceInfo, one entry per array element,
 * kept in array order.
 */
package net.ixtemex.mapper;

import android.log.L;

import com.valvirex.sdk.model.AiUserInfoResponse;
import com.valvirex.sdk.model.FaceInfo;
import com.valvirex.sdk.module.rest.RestService;
import com.valvirex.util.JsonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.functions.Function;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class AiUserInfoListMapper implements Function<ByteBuffer, List<FaceInfo>> {

    /**
     * Single shared instance; apply keeps no fields, so one object serves every caller.
     */
    public static final AiUserInfoListMapper INSTANCE = new AiUserInfoListMapper();

    @Override
    public List<FaceInfo> apply(ByteBuffer source) {
        String data = RestService.toStringObject(source);
        L.i("RestService", "data:" + data);
        List<FaceInfo> faceInfoList = new ArrayList<>();
        JsonArray array = JsonUtil.toObject(data, JsonArray.class);

        // A missing or empty array yields an empty list rather than null; for example [] gives
        // size 0, and two objects give two entries.
        if (array != null && array.size() > 0){
            for (int i = 0; i < array.size(); i++) {
                // Each element must be a JSON object, since Gson's getAsJsonObject throws on any
                // other element type.
                JsonObject object = array.get(i).getAsJsonObject();
                L.i("RestService", "object:" + object);
                AiUserInfoResponse response = JsonUtil.toObject(JsonUtil.toJson(object), AiUserInfoResponse.class);
                L.i("RestService", "response:" + object);
                FaceInfo info = new FaceInfo();
                // Copies userId into faceId, userName into name and userTitle into position; no
                // other response field reaches the FaceInfo.
                info.setFaceId(response.getUserId());
                info.setName(response.getUserName());
                info.setPosition(response.getUserTitle());
                faceInfoList.add(info);
            }
        }

        return faceInfoList;
    }
}
