/*
 * Binds an image chat message into the bubbles it inherits from ChatMessageHolder. After
 * super.bind, rec.getMsgFrom() picks rightImage or leftImage, and the image named by the fileId
 * value of customMsg.getD() is loaded. On the right side, the upload status decides between
 * loading a local file and fetching a remote one. There, taps open PicAndVideoViewerActivity, long
 * presses open the menu and the error icon retries. Exceptions are logged and stop the rest of the
 * bind.
 */
package app.chat.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.ui.common.ImageLoader;
import app.ui.common.Logger2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.rallefen.ihpatient.chat.activity.ChatActivity;
import com.rallefen.ihpatient.chat.bean.ChatMesRec;
import com.rallefen.ihpatient.picturevideoviewer.activity.PicAndVideoViewerActivity;
import com.rallefen.ihpatient.picturevideoviewer.bean.PicOrVideoBean;

import java.io.File;

public class ImageMessageHolder extends ChatMessageHolder
{
    public ImageLoader imageLoader;
    /**
     * The same Context passed to super, kept for the listeners and for the ChatActivity casts.
     */
    public Context context2;


    public ImageMessageHolder(Context context, View convertView)
    {
        super(context, convertView);
        imageLoader=new ImageLoader(context, 2);
        this.context2=context;
    }

    @Override
    public void bind(final ChatMesRec rec, boolean isShowTime)
    {
        super.bind(rec, isShowTime);
        try
        {
            // A value of 0 gets the right-hand image with upload, menu and retry handling. Every
            // other value gets the left-hand image, which only opens the viewer on a tap.
            if (rec.getMsgFrom() == 0)
            {
                // Upload status 1 treats fileId as a local file path, loaded by Glide at its
                // original size. Any other status treats fileId as a remote id.
                if(rec.getUploadStatus()==1)
                {
                    Glide
                            .with(context2)
                            .load(new File(customMsg.getD().get("fileId").toString()))
                            .fitCenter().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .into(rightImage);
                }else{
                    imageLoader.displayWithAuth(rightImage,customMsg.getD().get("fileId").toString());
                }



                rightImage.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        PicOrVideoBean bean=new PicOrVideoBean();
                        bean.setNetWork(true);
                        bean.setCanDownLoad(true);
                        bean.setMscUniqueId(rec.getMscUniqueId());
                        // On this side getS fills pid and getR fills doctorId; the left-hand
                        // branch swaps them.
                        bean.setPid(customMsg.getS().getRealId());
                        bean.setDoctorId(customMsg.getR().getRealId());
                        Intent intent=new Intent(context2,PicAndVideoViewerActivity.class);
                        intent.putExtra("pic.video.bean",bean);
                        context2.startActivity(intent);
                    }
                });

                rightImage.setOnLongClickListener(new View.OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View v)
                    {
                        showMenu(context2,1,rec,rightImage);
                        // Returning true consumes the long press, so no click fires after it.
                        return true;
                    }
                });

                sendError.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry works only when the holder was built with a ChatActivity context;
                        // with any other context the tap does nothing.
                        if(context2 instanceof ChatActivity)
                        {
                            // Status 0 sets isSuccess to 2 and hands the record to refreshMessage.
                            // Status 1 sets it to 2, redraws the list so that state shows first,
                            // then calls uploadFile with "1". Any other status is ignored.
                            if(rec.getUploadStatus()==0)
                            {
                                rec.setIsSuccess(2);
                                ((ChatActivity) context2).refreshMessage(rec,customMsg);
                            }
                            else if(rec.getUploadStatus()==1)
                            {
                                rec.setIsSuccess(2);
                                ((ChatActivity) context2).adapter.notifyDataSetChanged();
                                ((ChatActivity) context2).uploadFile("1",customMsg,rec);
                            }
                        }
                    }
                });


            }
            else
            {
                // The left side always goes through displayWithAuth; it has no local-file case.
                imageLoader.displayWithAuth(leftImage,customMsg.getD().get("fileId").toString());
                leftImage.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        PicOrVideoBean bean=new PicOrVideoBean();
                        bean.setNetWork(true);
                        bean.setCanDownLoad(true);
                        bean.setMscUniqueId(rec.getMscUniqueId());
                        bean.setPid(customMsg.getR().getRealId());
                        bean.setDoctorId(customMsg.getS().getRealId());
                        Intent intent=new Intent(context2,PicAndVideoViewerActivity.class);
                        intent.putExtra("pic.video.bean",bean);
                        context2.startActivity(intent);
                    }
                });
            }

        }
        catch (Exception ex)
        {
            Logger2.logError("error:"+ex.getMessage());
        }
    }



}
