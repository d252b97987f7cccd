package app.call.ui.face;

import com.valvirex.sdk.model.FaceInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The users of the faces that the call's conferences recognised, by conference and face id.
 */
public class FaceInfoStore {

    private final Map<String, FaceInfo> faces = new ConcurrentHashMap<>();

    public void add(long conferenceId, FaceInfo info) {
        faces.put(conferenceId + "/" + info.getFaceId(), info);
    }

    /** The face's user in the conference, or null while it is not known. */
    public FaceInfo get(long conferenceId, int faceId) {
        return faces.get(conferenceId + "/" + faceId);
    }
}
