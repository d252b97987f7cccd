/*
 * Shows pictures and videos from the "pic.video.bean" intent extra in a view pager. When the bean
 * carries a message unique id, the list is fetched from the chat-files endpoint in batches of 20
 * (queryType 0 first, then 1 or -1 when the user reaches the last or first page). Otherwise the
 * pager opens on the item matching the current file id, or on the select index. Downloads ask for
 * confirmation first, and pressing back returns deletedPics as the result.
 */
package com.rallefen.ihpatient.picturevideoviewer.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.jzvd.Jzvd;

import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.common.httpsutil.ParamsBuild;
import com.rallefen.ihpatient.common.httpsutil.RequestUtils;
import com.rallefen.ihpatient.common.view.ViewPagerFixed;
import com.rallefen.ihpatient.picturevideoviewer.bean.ChatMediaBean;
import com.rallefen.ihpatient.picturevideoviewer.bean.PicOrVideoBean;
import com.rallefen.ihpatient.picturevideoviewer.bean.PicOrVideoItemBean;

import app.core.BaseActivity;
import app.ui.common.ApiUrls;
import app.ui.common.Logger2;
import app.ui.dialog.TwoButtonDialog;
import viewer.download.PicDownloadCallBack;
import viewer.pager.PicPagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PicAndVideoViewerActivity extends BaseActivity {
  /**
   * This static flag is shared by all instances. While it is true, confirmDownload passes an
   * in-progress text to v2 and does not open the dialog.
   */
  public static boolean downloading;
  @BindView(R.id.pic_video_vp) public ViewPagerFixed vp;

  public List<PicOrVideoItemBean> picItems=new ArrayList<>();
  public PicOrVideoBean picVideoBean;
  public PicPagerAdapter pagerAdapter;
  public String initialFileId;
  public int currentIndex = 0;
  /**
   * Its list is made the same picItems instance in onCreate, and onBackPressed returns this
   * object.
   */
  public PicOrVideoBean deletedPics = new PicOrVideoBean();

  @Override
  public int getLayoutId() {
    return R.layout.activity_pic_and_video;
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    deletedPics.setPicOrVideoList(picItems);
    picVideoBean = (PicOrVideoBean) getIntent().getSerializableExtra("pic.video.bean");
    initialFileId = picVideoBean.getCurrentFileId();
    // The list must not be null, because the adapter reads it and loadMedia adds items to it.
    if (picVideoBean.getPicOrVideoList() == null) {
      List<PicOrVideoItemBean> items = new ArrayList<>();
      picVideoBean.setPicOrVideoList(items);
    }
    getIntent().getBooleanExtra("selectAll", false);
    pagerAdapter = new PicPagerAdapter(getSupportFragmentManager(), picVideoBean);
    vp.setAdapter(pagerAdapter);
    vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // Paging only happens for message-based media, which have a non-empty mscUniqueId.
        if (!TextUtils.isEmpty(picVideoBean.getMscUniqueId())) {
          // Moving forward onto the last page asks for the next batch after that item. For
          // example, with 20 items, landing on index 19 calls loadMedia(1, id of item 19).
          if (position > currentIndex) {
            currentIndex = position;
            if (position == picVideoBean.getPicOrVideoList().size() - 1)
              loadMedia(1, picVideoBean.getPicOrVideoList().get(currentIndex).getMscUniqueId());
          } else {
            // Moving backward only loads when index 0 is reached. That item's id anchors a
            // queryType -1 request, and the results are prepended.
            currentIndex = position;
            if (position == 0) loadMedia(-1, picVideoBean.getPicOrVideoList().get(currentIndex).getMscUniqueId());
          }
        }
        Logger2.logDebug("onPageSelected:" + currentIndex);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
    // The first load for network media uses queryType 0, anchored at the bean's own unique id.
    if (picVideoBean != null && picVideoBean.isNetWork()) {
      if (!TextUtils.isEmpty(picVideoBean.getMscUniqueId())) {
        loadMedia(0, picVideoBean.getMscUniqueId());
      }
    } else if (picVideoBean != null && !picVideoBean.isNetLocal()) {
      // The loop does not stop at a match, so if several items share initialFileId, the pager ends
      // on the last one.
      for (int i = 0; i < picVideoBean.getPicOrVideoList().size(); i++) {
        if (picVideoBean.getPicOrVideoList().get(i).fileId.equals(initialFileId)) {
          currentIndex = i;
          vp.setCurrentItem(currentIndex, false);
        }
      }
    } else if (picVideoBean != null) {
      currentIndex = picVideoBean.getSelectIndex();
      vp.setCurrentItem(currentIndex, false);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Playback of every video is stopped whenever the screen stops being in the foreground.
    Jzvd.releaseAllVideos();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  public void confirmDownload(final PicOrVideoItemBean bean) {
    if (downloading) {
      MediaSessionCompat.v2(PicAndVideoViewerActivity.this, "下载中...");
    }
    else {
      TwoButtonDialog dialog = new TwoButtonDialog(this) {
        @Override
        public void onConfirm() {
          dismiss();
        }

        @Override
        public void onCancel() {
          dismiss();
          downloadCloudFile(bean.getFileType(), String.valueOf(bean.getFileId()));
        }
      };
      // A file type of 1 selects the picture wording; any other value selects the video wording.
      if (bean.getFileType() == 1) {
        dialog.messageText.setText("您确定下载此图片吗？");
      }
      else {
        dialog.messageText.setText("您确定下载此视频吗？");
      }
      dialog.show();
    }
  }

  /**
   * queryType is -1 for the batch before mscId, 0 for the first load, and 1 for the batch after
   * it. The doctor and patient ids come from the bean.
   */
  public void loadMedia(final int queryType, final String mscId) {
    ParamsBuild build=new ParamsBuild(this,ApiUrls.chatFilesUrl);
    build.addStr("limit","20");
    build.addStr("mscUniqueId",mscId);
    build.addStr("doctorId",picVideoBean.getDoctorId());
    build.addStr("pid",picVideoBean.getPid());
    build.addStr("queryType",String.valueOf(queryType));
    RequestUtils.getInstance(this).get(build,new RequestUtils.CallBack<ChatMediaBean>(ChatMediaBean.class,this) {

      @Override
      public void onStart() {
        showLoadingDialog();
      }

      @Override
      public void onFinish() {
        dismissLoadingDialog();
      }

      @Override
      public void onSuccess(ChatMediaBean bean) {
        if (bean.getData() != null && !bean.getData().isEmpty()) {
          ArrayList<ChatMediaBean.ChatMedia> medias = bean.getData();

          for (int i = 0; i < medias.size(); i++) {
            PicOrVideoItemBean pic = new PicOrVideoItemBean();
            pic.fileId = medias.get(i).getFileId();
            pic.isBr = 2;
            // Server type 2 maps to local type 1, which confirmDownload and downloadCloudFile
            // treat as a picture. Type 4 stays 4, and any other type keeps the item's default
            // fileType.
            if (medias.get(i).getFileType() == 2) {
              pic.fileType = 1;
            } else if (medias.get(i).getFileType() == 4) {
              pic.fileType = 4;
            }
            pic.setMscUniqueId(medias.get(i).getMscUniqueId());
            // Each prepended item goes to index 0, so a batch arrives in reverse order: a response
            // [a, b] puts b before a at the front of the list.
            if (queryType == -1) {
              picVideoBean.getPicOrVideoList().add(0, pic);
            }
            else {
              picVideoBean.getPicOrVideoList().add(pic);
            }
            // At this moment size - 1 is the index of the item just appended. For example, with 5
            // items already listed and the anchor third in the batch, currentIndex becomes 7.
            if (mscId.equals(medias.get(i).getMscUniqueId())) {
              currentIndex = picVideoBean.getPicOrVideoList().size() - 1;
            }
          }
          if (picVideoBean != null) {
            // The adapter is pointed at the grown list and refreshed before the pager jumps, so
            // currentIndex exists as a page.
            pagerAdapter.bean = picVideoBean;
            pagerAdapter.notifyDataSetChanged();
            vp.setCurrentItem(currentIndex, false);
          }
          else {
            MediaSessionCompat.v2(PicAndVideoViewerActivity.this, "图片相关参数不能为空");
            setResult(RESULT_OK);
            finish();
            MediaSessionCompat.p0(PicAndVideoViewerActivity.this);
          }
        }
        else if (queryType == 0) {
          // An empty first load clears the list and refreshes the adapter, so no stale pages stay
          // visible.
          picVideoBean.getPicOrVideoList().clear();
          PicPagerAdapter adapter = pagerAdapter;
          if (adapter != null) adapter.notifyDataSetChanged();
        }
      }
    });
  }


  @Override
  public void onBackPressed() {
    Intent data = new Intent();
    // The caller reads the result under the "result,deletepics" key.
    data.putExtra("result,deletepics", deletedPics);
    setResult(Activity.RESULT_OK, data);
    finish();
    overridePendingTransition(R.anim.in_form_left, R.anim.out_of_right);
  }

  /**
   * Files are saved under D0's directory plus /im/photos as fileId.jpg, or under /im/video as
   * fileId.mp4. When e1 reports true for that path, a media-scan broadcast is sent for the file
   * and a success text is passed to v2. The download request at the end is sent in either case.
   */
  private void downloadCloudFile(final int type, final String fileId) {
    //type:1是图片，其他是视频

    Activity activity = PicAndVideoViewerActivity.this;
    String typeFileName;
    String path;
    if (type == 1) {
      typeFileName = "photos";
      path = MediaSessionCompat.D0(this) + "/im/" + typeFileName;
      File file = new File(path + "/" + fileId + ".jpg");
      if (MediaSessionCompat.e1(file.getPath())) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(file.getPath()));
        intent.setData(uri);
        sendBroadcast(intent);
        MediaSessionCompat.v2(this, "下载成功");
      }
    }
    else {
      typeFileName = "video";
      path = MediaSessionCompat.D0(activity) + "/im/" + typeFileName;
      File file = new File(path + "/" + fileId + ".mp4");
      if (MediaSessionCompat.e1(file.getPath())) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(file.getPath()));
        intent.setData(uri);
        sendBroadcast(intent);
        MediaSessionCompat.v2(this, "下载成功");
      }
    }
    ParamsBuild build=new ParamsBuild(activity,ApiUrls.pictureDownloadUrl);
    build.addUri(fileId);
    // For example, type 1 with fileId "42" passes the photos directory and the name "42.jpg" to
    // the callback.
    RequestUtils.getInstance(activity).getFile(build,new PicDownloadCallBack(this,activity,path,fileId + (type == 1 ? ".jpg" : ".mp4")));
  }
}
