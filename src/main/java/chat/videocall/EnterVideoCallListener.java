/*
 * RxJava Consumer that reacts to a boolean result for EnterVideoActivity. On true it builds a
 * VideoCallItem from the activity's customMsgJson record id and passes the meetingNo and
 * meetingPwd values from getD() to MediaSessionCompat.p, then finishes the activity. On false it
 * calls u2 with the permi_audio_camera string.
 */
package chat.videocall;

import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.chat.activity.dialog.EnterVideoActivity;
import com.jalrovik.sdk.sample.bean.VideoCallItem;

import io.reactivex.functions.Consumer;

public class EnterVideoCallListener implements Consumer<Object>
{
    public final EnterVideoActivity activity;
    public EnterVideoCallListener(EnterVideoActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void accept(Object value)
    {
        // The value must be a Boolean; any other type throws ClassCastException, and null fails on
        // unboxing.
        if ((Boolean) value)
        {
            VideoCallItem callItem = new VideoCallItem(this.activity.customMsgJson.getOcRecId(), "1", false);
            // getD() must hold both meetingNo and meetingPwd, since toString on a missing entry
            // throws.
            MediaSessionCompat.p(this.activity, this.activity.customMsgJson.getD().get("meetingNo").toString(), this.activity.customMsgJson.getD().get("meetingPwd").toString(), "", callItem);
            this.activity.finish();
        }
        else
        {
            MediaSessionCompat.u2(this.activity, R.string.permi_audio_camera);
        }
    }

}
