/*
 * Binds and plays voice chat messages. bind inflates a left or right voice view, shows the
 * duration and sizes the bubble in proportion to it, then wires a tap to playVoice with the view's
 * frame animation. playVoice plays a file from the directory given by MediaSessionCompat.F0, or
 * downloads it first with a VoiceDownloadCallback that calls back into startPlayback.
 * startPlayback and the static playingAnimation work through the shared MediaPlayerUtil.instance:
 * starting one voice stops another, and tapping the playing one stops it.
 */
package app.chat.holder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chat.MediaPlayerUtil;
import app.ui.common.ApiUrls;
import app.ui.common.DisplayUtils2;
import app.ui.common.Logger2;
import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.chat.activity.ChatActivity;
import com.rallefen.ihpatient.chat.bean.ChatMesRec;
import com.rallefen.ihpatient.common.httpsutil.ParamsBuild;
import com.rallefen.ihpatient.common.httpsutil.RequestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class VoiceMessageHolder extends ChatMessageHolder {

    /**
     * Kept for the inflaters, the listeners, and the directory and download calls in playVoice.
     */
    public Context context3;

    public VoiceMessageHolder(Context context, View convertView) {
        super(context, convertView);
        context3=context;
    }

    @Override
    public void bind(final ChatMesRec rec, boolean isShowTime) {
        super.bind(rec, isShowTime);

        try {
            if (rec.getMsgFrom() == 0) {

                View voiceRightView = LayoutInflater.from(context3).inflate(R.layout.chat_voice_right_layout, null);
                TextView timetextView = (TextView) voiceRightView.findViewById(R.id.tv_voicetime_right_chatmessage);
                final ImageView ivVoice=(ImageView)voiceRightView.findViewById(R.id.iv_voiceright_chatmessage);
                // The value may arrive as a number or a string, because toString and parseDouble
                // accept both; the int cast truncates, so 12.7 gives 12.
                int speechDuration = (int) Double.parseDouble(customMsg.getD().get("speechDuration").toString());
                timetextView.setText( speechDuration + "\"");

                rightBubble.addView(voiceRightView);
                //调整宽度
                ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The width starts at 60dp and grows linearly, spreading screen width minus 242dp
                // over 60 seconds. On a 1080px screen at density 3: (1080-726)*30/60 + 180 = 357px
                // for 30 seconds. Multiplying before dividing keeps integer precision, and the
                // formula has no upper limit.
                int width = (DisplayUtils2.getScreenWidth() - DisplayUtils2.dpToPx(200 + 42)) * speechDuration / 60 + DisplayUtils2.dpToPx(60);
                lp.width = width;
                rightBubble.setLayoutParams(lp);

                // The icon's background must be an AnimationDrawable. Otherwise the cast throws,
                // the catch runs, and no listeners are set.
                final AnimationDrawable animation =(AnimationDrawable)ivVoice.getBackground();

                rightBubble.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // fileId is read from customMsg when the tap happens.
                        playVoice(VoiceMessageHolder.this,customMsg.getD().get("fileId").toString(),animation);
                    }
                });

                rightBubble.setOnLongClickListener(new View.OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View v)
                    {
                        showMenu(context3,1,rec,rightBubble);
                        return true;
                    }
                });

                sendError.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(context3 instanceof ChatActivity)
                        {
                            // Same retry rules as the image holder, except that uploadFile gets
                            // "2".
                            if(rec.getUploadStatus()==0)
                            {
                                rec.setIsSuccess(2);
                                ((ChatActivity) context3).refreshMessage(rec,customMsg);
                            }
                            else if(rec.getUploadStatus()==1)
                            {
                                rec.setIsSuccess(2);
                                ((ChatActivity) context3).adapter.notifyDataSetChanged();
                                ((ChatActivity) context3).uploadFile("2",customMsg,rec);
                            }
                        }
                    }
                });

            } else {
                View voiceLeftView = LayoutInflater.from(context3).inflate(R.layout.chat_voice_left_layout, null);
                TextView timetextView = (TextView) voiceLeftView.findViewById(R.id.tv_voicetime_left_chatmessage);
                final ImageView ivVoice=(ImageView)voiceLeftView.findViewById(R.id.iv_voiceleft_chatmessage);
                int speechDuration = (int) Double.parseDouble(customMsg.getD().get("speechDuration").toString());
                timetextView.setText( speechDuration + "\"");

                leftBubble.addView(voiceLeftView);
                //调整宽度
                ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int width = (DisplayUtils2.getScreenWidth() - DisplayUtils2.dpToPx(200 + 42)) * speechDuration / 60 + DisplayUtils2.dpToPx(60);
                lp.width = width;
                leftBubble.setLayoutParams(lp);

                final AnimationDrawable animation =(AnimationDrawable)ivVoice.getBackground();

                leftBubble.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        playVoice(VoiceMessageHolder.this,customMsg.getD().get("fileId").toString(),animation);
                    }
                });

            }
        } catch (Exception ex) {
            // This holder prints the stack trace rather than logging through Logger2.
            ex.printStackTrace();
        }
    }


    /**
     * Static, so all voice holders share it: the animation of the voice started last, used to stop
     * it when another starts. It stays null until the first playback.
     */
    public  static AnimationDrawable playingAnimation=null; //当前播放的动画

    // 播放语音，文件不存在时先下载
    public static void playVoice(VoiceMessageHolder holder, String fileId, AnimationDrawable animation) {
        String voiceDir=MediaSessionCompat.F0(holder.context3);
        File voiceFile=new File(voiceDir,fileId);
        // fileId is joined to the voice directory. An id whose resolved path leaves that
        // directory, for example one containing "../", is logged and dropped before any file or
        // network access.
        if (!isInsideDir(voiceDir,voiceFile))
        {
            Logger2.logError("invalid voice file id:"+fileId);
            return;
        }
        if (voiceFile.exists()) //文件存在直接播放
        {
            Logger2.logDebug("文件存在播放");
            holder.startPlayback(animation,voiceFile);
        }
        else   //文件不存在
        {
            Logger2.logDebug("下载文件");
            // 若文件不存在则先下载文件
            ParamsBuild params = new ParamsBuild(holder.context3, ApiUrls.fileDownloadUrl);
            // The file id is added to the download URL, and the callback gets the holder,
            // voiceDir, fileId and animation so that onSuccess can start playback.
            params.addUri(fileId);
            RequestUtils.getInstance(holder.context3).getFile(params,new VoiceDownloadCallback(holder,holder.context3,voiceDir,fileId,animation)
            );
        }
    }

    /**
     * Canonical paths resolve "." and ".." parts. Adding the separator keeps a sibling such as
     * /data/voice2 from matching the base /data/voice. An IOException while resolving counts as
     * outside.
     */
    private static boolean isInsideDir(String dirPath, File file) {
        try {
            String base = new File(dirPath).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }


    public final void startPlayback(AnimationDrawable drawable,File voiceFile) {
        try
        {
            // Only a busy player needs handling; an idle one falls straight through to starting
            // the new file.
            if(MediaPlayerUtil.instance.mediaPlayer.isPlaying())
            {
                // The same animation means the same message was tapped again: it stops, the icon
                // resets to frame 0, and the method returns without replaying.
                if (playingAnimation== drawable)
                {
                    MediaPlayerUtil.instance.stopMedia();
                    drawable.stop(); //停止当前动画
                    drawable.selectDrawable(0);
                    return;
                }
                else
                {
                    // A different message was playing: it stops and its icon resets before the new
                    // file starts.
                    MediaPlayerUtil.instance.stopMedia();
                    playingAnimation.stop();
                    playingAnimation.selectDrawable(0);
                }
            }

            // This method does not close the stream. Any failure in here is logged and the icon is reset.
            FileInputStream mFileInputStream=new FileInputStream(voiceFile);
            MediaPlayerUtil.instance.play(mFileInputStream);
            // The animation starts and is recorded only after play returns without throwing.
            drawable.start();
            playingAnimation=drawable;

            // Both hooks are left empty here; the drawable is passed to the PlayerControlHandler
            // constructor.
            MediaPlayerUtil.instance.setPlayerListener(new PlayerControlHandler(drawable)
            {
                @Override
                public void preparedOver() {

                }

                @Override
                public void completePlayer()
                {

                }
            });


        }
        catch (Exception ex)
        {
            Logger2.logError("voice playback failed:"+ex);
            // On failure the icon resets to its first frame, so it does not look like it is
            // playing.
            drawable.stop();
            drawable.selectDrawable(0);
        }

    }
}
