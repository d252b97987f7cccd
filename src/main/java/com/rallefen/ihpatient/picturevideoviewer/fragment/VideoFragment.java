/*
 * Plays one video from the viewer's list, the item at currentIndex in picOrVideoBean, in a
 * MyJzvdStd player. setupVideo chooses the local filePath or a signed server URL, sets up the
 * player, shows a preview frame for a local file on first setup, and chooses the visible buttons
 * from isBr and canDownLoad. It runs from onActivityCreated and whenever the fragment becomes
 * visible, but only after onCreateView has set viewCreated. Pausing, hiding or destroying the
 * fragment calls handleAutoComplete, and onDestroy resets both flags so the next setup counts as
 * the first.
 */
package com.rallefen.ihpatient.picturevideoviewer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import cn.jzvd.JZDataSource;

import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.picturevideoviewer.activity.PicAndVideoViewerActivity;
import com.rallefen.ihpatient.picturevideoviewer.bean.PicOrVideoBean;
import com.rallefen.ihpatient.picturevideoviewer.view.MyJzvdStd;

import app.core.BaseFragment;
import app.ui.common.ApiUrls;
import db.local.dao.PrefsHelper;
import viewer.dialog.VideoOptionsDialog;
import video.player.VideoTextureView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class VideoFragment extends BaseFragment {
    @BindView(R.id.VideoView)
    public MyJzvdStd myJzvdStd;
    public PicOrVideoBean picOrVideoBean;
    public int currentIndex;
    /**
     * The source last given to the player: the local path, the signed server URL, or null when
     * encoding failed.
     */
    public String currentFilePath;
    /**
     * viewCreated holds setupVideo back until onCreateView has run. needsInit limits the preview
     * frame to the first setup after creation or after onDestroy.
     */
    public boolean viewCreated = false;
    public boolean needsInit = true;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video;
    }

    public final void setupVideo() {
        if(TextUtils.isEmpty(picOrVideoBean.getPicOrVideoList().get(currentIndex).filePath)){
            String id = picOrVideoBean.getPicOrVideoList().get(currentIndex).fileId;
            // a server video streams from its download address, signed in through the query as the
            // picture viewer's images are
            try {
                // Unlike the picture URL, this one carries no fileType or type parameters.
                currentFilePath = String.format(ApiUrls.fileDownloadUrl, id) + "?authorization=" + URLEncoder.encode(PrefsHelper.getAuthorization(getContext()), "utf-8") + "&authLoginId=" + URLEncoder.encode(PrefsHelper.getAuthLoginId(getContext()), "utf-8");
            } catch (UnsupportedEncodingException e) {
                currentFilePath = null;
            }
        }else{
            currentFilePath = picOrVideoBean.getPicOrVideoList().get(currentIndex).filePath;
        }
        // Runs on every setupVideo call, so each visibility change sets the same source up again.
        myJzvdStd.setUp(new JZDataSource(currentFilePath,""), 0,VideoTextureView.class);
        // Applies only to local files and only while needsInit holds, so the frame is read once
        // per creation.
        if(needsInit&&!TextUtils.isEmpty(picOrVideoBean.getPicOrVideoList().get(currentIndex).filePath)){
            // first frame of the local video as preview
            ImageView thumbView = myJzvdStd.thumbImageView;
            String filePath = picOrVideoBean.getPicOrVideoList().get(currentIndex).filePath;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // An unusable path makes setDataSource throw IllegalArgumentException, which is
                // caught below so that setup continues.
                retriever.setDataSource(filePath);
                thumbView.setImageBitmap(retriever.getFrameAtTime());
            } catch (IllegalArgumentException e) {
                // no preview frame for this file
            } finally {
                try {
                    // Placed in finally so the retriever is released whether or not a frame was
                    // read.
                    retriever.release();
                } catch (Exception e) {
                    // nothing more to free
                }
            }
        }
        boolean isBr = picOrVideoBean.getPicOrVideoList().get(currentIndex).isBr==1?true:false;
        boolean canDownLoad = picOrVideoBean.isCanDownLoad();
        // Example: isBr 1 with canDownLoad shows only options; isBr 1 without it shows only
        // delete; isBr 0 with it shows only download; neither shows none.
        if(isBr && canDownLoad){
            myJzvdStd.optionsButton.setVisibility(View.VISIBLE);
            myJzvdStd.downloadButton.setVisibility(View.GONE);
            myJzvdStd.deleteButton.setVisibility(View.GONE);
        } else {
            myJzvdStd.optionsButton.setVisibility(View.GONE);
            myJzvdStd.downloadButton.setVisibility(View.GONE);
            myJzvdStd.deleteButton.setVisibility(View.GONE);
            if (canDownLoad)
                myJzvdStd.downloadButton.setVisibility(View.VISIBLE);
            else
                myJzvdStd.downloadButton.setVisibility(View.GONE);
            if (isBr)
                myJzvdStd.deleteButton.setVisibility(View.VISIBLE);
            else
                myJzvdStd.deleteButton.setVisibility(View.GONE);
        }
        myJzvdStd.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                // Returns the same result as the picture fragment's close: deletedPics under
                // "result,deletepics", which needs a PicAndVideoViewerActivity host.
                i.putExtra("result,deletepics",((PicAndVideoViewerActivity)getActivity()).deletedPics);
                getActivity().setResult(Activity.RESULT_OK, i);
                getActivity().finish();
                MediaSessionCompat.p0(getActivity());
            }
        });

        myJzvdStd.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        myJzvdStd.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                // In any other host activity the tap does nothing.
                if(getActivity() instanceof PicAndVideoViewerActivity) {
                    PicAndVideoViewerActivity activity = (PicAndVideoViewerActivity) getActivity();
                    activity.confirmDownload(picOrVideoBean.getPicOrVideoList().get(currentIndex));
                }
            }
        });
        myJzvdStd.optionsButton.setOnClickListener(new OptionsLauncher(this));
        // Cleared only at the end, so an exception above leaves the preview step pending for the
        // next call.
        needsInit = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fragment whose view was never created skips setup here.
        if(!viewCreated){
            return;
        }
        setupVideo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewCreated = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewCreated = false;
        needsInit = true;
        // myJzvdStd is null once the binding's unbind has run, hence the check.
        if(myJzvdStd!=null) {
            myJzvdStd.handleAutoComplete();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(myJzvdStd!=null) {
            myJzvdStd.handleAutoComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The options button's listener: opens the options dialog, whose host leads back to the
     * fragment (this$1 is the launcher, this$0 the fragment).
     */
    public static class OptionsLauncher implements View.OnClickListener {
        public final VideoFragment this$0;

        public OptionsLauncher(VideoFragment fragment) {
            this$0 = fragment;
        }

        @Override
        public void onClick(View v) {
            new VideoOptionsDialog(this$0.getContext(), new HostImpl(this)).show();
        }

        public static class HostImpl implements VideoOptionsDialog.VideoOptionsHost {
            public final OptionsLauncher this$1;

            public HostImpl(OptionsLauncher launcher) {
                this$1 = launcher;
            }
        }
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can come before the view exists, so setup waits for viewCreated. Becoming
        // invisible calls handleAutoComplete, as onPause does.
        if (isVisibleToUser) {
            if(!viewCreated){
                return;
            }
            setupVideo();
        } else {
            if(myJzvdStd!=null) {
                myJzvdStd.handleAutoComplete();
            }
        }
    }
}
