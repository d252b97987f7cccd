/*
 * Finishes a voice download. The superclass receives the context, target directory and fileId, and
 * onSuccess hands the downloaded file and the drawable to the holder's startPlayback, so playback
 * starts when the download completes. The start and finish hooks do nothing.
 */
package app.chat.holder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

import app.ui.common.Logger2;
import com.rallefen.ihpatient.common.httpsutil.RequestUtils;

import java.io.File;

public class VoiceDownloadCallback extends RequestUtils.FCallBack
{

    public VoiceDownloadCallback(VoiceMessageHolder holder, Context context, String fileDirPath, String fileId, AnimationDrawable drawable)
    {
        super(context, fileDirPath, fileId);
        this.holder = holder;
        this.drawable = drawable;
    }

    @Override
    public void onSuccess(File file)
    {
        Logger2.logDebug("onSuccess:"+file.getAbsolutePath());
        this.holder.startPlayback(this.drawable,new File(file.getAbsolutePath()));
    }

    @Override
    public void onStart()
    {

    }

    @Override
    public void onFinish()
    {

    }

    public final AnimationDrawable drawable;
    public  final VoiceMessageHolder holder;
}
