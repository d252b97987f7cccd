/*
 * Shows one picture from the viewer's list: the item at currentIndex in picOrVideoBean, with
 * counter, titles and date in a top and a bottom bar. Both fields must be set before the view is
 * created, because onViewCreated reads them at once. The image comes from the item's local
 * filePath or, when that is empty, from a signed server URL, and Glide loads it with no caching.
 * Tapping toggles the bars, close returns the activity's deletedPics, and long press or the more
 * icon opens the options dialog.
 */
package com.rallefen.ihpatient.picturevideoviewer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.common.httpsutil.glide.ProgressInterceptor;
import com.rallefen.ihpatient.common.httpsutil.glide.ProgressListener;
import com.rallefen.ihpatient.picturevideoviewer.activity.PicAndVideoViewerActivity;
import com.rallefen.ihpatient.picturevideoviewer.bean.PicOrVideoBean;
import com.rallefen.ihpatient.picturevideoviewer.photoview.PhotoView;

import app.core.BaseFragment;
import db.local.dao.PrefsHelper;
import app.ui.common.ApiUrls;
import app.ui.common.Logger2;
import viewer.dialog.PictureOptionsDialog;
import picture.listener.PictureFragmentHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PictureFragment extends BaseFragment {


    @BindView(R.id.tv_num)
    public TextView tvNum;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    /**
     * Zero-based position in the list: index 2 of 5 items shows the counter 3/5.
     */
    public int currentIndex;
    public PicOrVideoBean picOrVideoBean;
    @BindView(R.id.iv_pic)
    public PhotoView ivPic;
    @BindView(R.id.loadingp)
    public ProgressBar loading;
    @BindView(R.id.iv_close)
    public ImageView ivClose;
    @BindView(R.id.tv_name)
    public TextView tvName;
    @BindView(R.id.tv_date)
    public TextView tvDate;
    @BindView(R.id.iv_more)
    public ImageView ivMore;
    @BindView(R.id.rl_top)
    public RelativeLayout rlTop;
    @BindView(R.id.rl_bottom)
    public RelativeLayout rlBottom;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_picture;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivPic.allowTouch = true;
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom bar follows the top bar's state rather than being checked itself, so
                // both bars always toggle together.
                if (rlTop.getVisibility() == View.GONE) {
                    rlTop.setVisibility(View.VISIBLE);
                    rlBottom.setVisibility(View.VISIBLE);
                } else {
                    rlTop.setVisibility(View.GONE);
                    rlBottom.setVisibility(View.GONE);
                }
            }
        });
        tvNum.setText((currentIndex + 1) + "/" + picOrVideoBean.getPicOrVideoList().size());
        tvTitle.setText(picOrVideoBean.getPicOrVideoList().get(currentIndex).title1);
        tvName.setText(picOrVideoBean.getPicOrVideoList().get(currentIndex).title2);
        tvDate.setText(picOrVideoBean.getPicOrVideoList().get(currentIndex).time);
        String url = null;
        if(TextUtils.isEmpty(picOrVideoBean.getPicOrVideoList().get(currentIndex).filePath)){
            // no local file: load it from the server with the login credentials
            String id = picOrVideoBean.getPicOrVideoList().get(currentIndex).fileId + "";
            try {
                // Example: fileId 42 is formatted into fileDownloadUrl, then fileType=1, type=0
                // and the URL-encoded authorization and authLoginId from PrefsHelper are appended
                // as query parameters. The + "" turns a null fileId into the text null.
                url = String.format(ApiUrls.fileDownloadUrl, id) + "?fileType=" + 1 + "&type=" + 0+"&authorization="+ URLEncoder.encode(PrefsHelper.getAuthorization(getContext()),"utf-8")+"&authLoginId="+URLEncoder.encode(PrefsHelper.getAuthLoginId(getContext()),"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else{
            url = picOrVideoBean.getPicOrVideoList().get(currentIndex).filePath;
        }
        // A final copy, so the anonymous listeners can use it as the key for removing the progress
        // listener.
        final  String finalUrl = url;
        ProgressInterceptor.addListener(finalUrl, new ProgressListener() {
            @Override public void onProgress(int progress) {
                Logger2.logDebug("onProgress:"+progress);
            }
        });
        RequestOptions requestOptions=new RequestOptions();
        // With both memory and disk cache skipped, every creation of this view fetches or reads
        // the picture again.
        requestOptions.skipMemoryCache(true);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(this).load(url).apply(requestOptions).listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                // Both outcomes remove the progress listener and hide the spinner. Returning false
                // leaves Glide's normal handling in place, so the image or the error still goes
                // into ivPic.
                ProgressInterceptor.removeListener(finalUrl);
                loading.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                ProgressInterceptor.removeListener(finalUrl);
                loading.setVisibility(View.GONE);
                return false;
            }
        }).into(ivPic);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                // The cast requires the host activity to be a PicAndVideoViewerActivity.
                i.putExtra("result,deletepics",((PicAndVideoViewerActivity)getActivity()).deletedPics);
                getActivity().setResult(Activity.RESULT_OK, i);
                getActivity().finish();
                MediaSessionCompat.p0(getActivity());
            }
        });

        ivPic.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the tap listener does not also toggle
                // the bars.
                showOptionsDialog(PictureFragment.this);
                return true;
            }
        });
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptionsDialog(PictureFragment.this);
            }
        });
    }

    /**
     * Hides both bars first, then opens the dialog with a holder wrapping the fragment, the bean's
     * canDownLoad flag and the current item's isBr.
     */
    public static void showOptionsDialog(final PictureFragment pictureFragment) {
        pictureFragment.rlTop.setVisibility(View.GONE);
        pictureFragment.rlBottom.setVisibility(View.GONE);
        new PictureOptionsDialog(pictureFragment.getActivity(),
                new PictureFragmentHolder(pictureFragment),
                pictureFragment.picOrVideoBean.isCanDownLoad(),
                pictureFragment.picOrVideoBean.getPicOrVideoList().get(pictureFragment.currentIndex).isBr).show();
    }
}
