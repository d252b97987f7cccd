/*
 * Hosts Flutter pages and serves their native requests for photo or video picking and for speech
 * input. On each resume it stores holders of itself in static fields of MediaSessionCompat. The
 * event handlers read those fields to reach it, check permissions, store pick parameters and
 * launch the picker or the speech screen. Permission replies arrive under codes 1001 (audio) and
 * 1002 (camera and storage), and results return under 2020 (speech) and 2021 (picker); each result
 * is turned into a map and sent on with an event name. It also pins the font scale at 1 and
 * restarts the main screen when night mode changes.
 */
package app.pick;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.main.activity.MainActivity;
import com.rallefen.shinowviewutils.activity.RallefenSpeechActivity;

import app.ui.common.Logger2;
import e.i.a.f_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拍照选图功能 Activity
 * 从 flutter BoostFlutterActivity 继承
 */
public class PhotoPickActivity extends BoostFlutterActivity {

    /**
     * 拍照权限
     */
    public static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * 选图参数
     */
    public Map pickParams;

    /**
     * Returns an empty string rather than null when the launching intent has no url extra.
     */
    public String getUrl() {
        return getIntent().hasExtra(
                "url") ? getIntent().getStringExtra("url") : "";
    }

    /**
     * 调用本地相册数据
     */
    public final void openPicker() {
        // Nothing opens until pickParams is set, which PictureEventHandler does before calling
        // this or requesting permission.
        if (null != pickParams) {
            int pickType = PictureMimeType.ofAll();  //选取类型： 1图片 2视频 其他混合
            int selectModel = 2;  //选择模式： 1单选 2多选
            int isShowCamera = 2;  //是否显示拍摄按钮 1 是 2 否
            int maxSelected = 9;  //最大数量
            // pickType 1 selects images, 2 selects videos, and any other value keeps the mixed
            // default; values are parsed from their string form, so a non-numeric value throws
            // NumberFormatException.
            if (null != pickParams.get("pickType")) {
                if (Integer.parseInt(pickParams.get("pickType").toString()) == 1) {
                    pickType = PictureMimeType.ofImage();
                } else if (Integer.parseInt(pickParams.get("pickType").toString()) == 2) {
                    pickType = PictureMimeType.ofVideo();
                }
            }
            // The camera button is shown unless isShowCamera is exactly 2, so a missing key gives
            // 1 and the initial 2 survives only an explicit 2.
            if (null == pickParams.get("isShowCamera") || Integer.parseInt(pickParams.get("isShowCamera").toString()) != 2) {
                isShowCamera = 1;
            }
            if (null != pickParams.get("maxSelected")) {
                // maxSelected and selectModel pass through unchanged, e.g. maxSelected 3 caps the
                // gallery at 3 items.
                maxSelected = Integer.parseInt(pickParams.get("maxSelected").toString());
            }
            if (null != pickParams.get("selectModel")) {
                selectModel = Integer.parseInt(pickParams.get("selectModel").toString());
            }
            boolean isCrop = false;
            // Cropping is enabled only when the value's string form is "1", so the Integer 1
            // matches as well as the string.
            if (null != pickParams.get("isCrop") && "1".equals(pickParams.get("isCrop").toString())) {
                isCrop = true;
            }
            // Three columns, a minimum of one item, 60-second recording and a 1:1 crop ratio are
            // fixed here; only type, count, mode, camera and crop come from pickParams.
            PictureSelector.create(PhotoPickActivity.this)
                    .openGallery(pickType)
                    .maxSelectNum(maxSelected)
                    .isShowYt(false)  //多选是否显示全部
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(3)// 每行显示个数
                    .selectionMode(selectModel)// 多选 or 单选
                    .previewImage(true)// 图片可放大
                    .previewVideo(true)// 视频可播放
                    .isCamera(1 == isShowCamera)// 是否显示拍照按钮
                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                    .sizeMultiplier(0.5f)
                    .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                    .enableCrop(isCrop)// 是否裁剪
                    .compress(false)// 是否压缩
                    .recordVideoSecond(60)//录视频时间
                    .isVideoSingleSelect(true)  //只能选梃视频
                    .isVideoCompress(true)  //是否在本地压缩
                    .minVideoLengthCompress(20) //给定视频超过多少时在本地压缩
                    .maxVideoLengthCompress(200) //给定视频最大时间
                    .withAspectRatio(1, 1)// 裁剪比例
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                    .showCropFrame(true)// 是否显示裁剪矩形边框 圆形课件此模式
                    .showCropGrid(true)// 是否显示裁剪矩形网格 圆形无网格
                    .forResult(2021);//结果回调onActivityResult code
        }
    }


    public boolean allGranted(int[] grantResults) {
        // An empty result array, which Android delivers when the request is cancelled, counts as
        // denied; otherwise every entry must be granted.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 让手机设置中字体大小影响不了 app 原有的字体大小
     */
    @Override
    public Resources getResources() {
        // Runs on every resource lookup; once the scale has been reset to 1, later calls return
        // without touching the configuration.
        Resources res = super.getResources();
        if (res == null) {
            return res;
        }
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = res.getConfiguration();
            newConfig.fontScale = 1;  //设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2020 is the code used when RallefenSpeechActivity is started. The transcript is forwarded
        // under "text" with the voiceText event.
        if (requestCode == 2020 && resultCode == RESULT_OK) {
            // Only successful results are handled, so a cancelled speech or picker screen sends
            // nothing back.
            Map map = new HashMap<String, Object>();
            //转写结果
            String result = data.getStringExtra("RallefenSpeechResult");
            map.put("text", result);
            f_2.c().b("rallefen://nativeEvent/voiceText", map);
        } else if (requestCode == 2021 && resultCode == RESULT_OK) {
            Map map = new HashMap<String, Object>();
            ArrayList picList = new ArrayList<Map<String, Object>>();
            // A null or empty selection still sends a map, with an empty picList.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (null != selectList && selectList.size() > 0) {
                // 图片、视频、音频选择结果回调
                LocalMedia media = selectList.get(0);
                Logger2.logDebug("压缩::" + media.getCompressPath());
                Logger2.logDebug("原图::" + media.getPath());
                Logger2.logDebug("裁剪::" + media.getCutPath());
                Logger2.logDebug("类型::" + media.getPictureType());
                Logger2.logDebug("类型::" + media.getDuration());
                // The first item's MIME type sets the type for all entries, e.g. "video/mp4"
                // splits into two parts starting with "video", so every entry gets type 2; a type
                // without exactly one slash adds nothing.
                String[] typeArr = media.getPictureType().split("/");
                if (typeArr.length == 2) {
                    if (typeArr[0].equals("video")) {
                        for (int i = 0; i < selectList.size(); i++) {
                            Map pic = new HashMap();
                            // Each entry carries the original path, not the compressed or cropped
                            // one.
                            pic.put("url", selectList.get(i).getPath());
                            pic.put("type", 2);
                            picList.add(pic);
                        }
                    } else if (typeArr[0].equals("image")) {
                        for (int i = 0; i < selectList.size(); i++) {
                            Map pic = new HashMap();
                            pic.put("url", selectList.get(i).getPath());
                            pic.put("type", 1);
                            picList.add(pic);
                        }
                    }
                }
            }
            // picList is always put in the map, so the receiver sees an empty list when nothing
            // matched.
            map.put("picList", picList);
            f_2.c().b("rallefen://nativeEvent/selectPictures", map);
        }
    }

    /**
     * 深色模式切换时重新启动 MainActivity
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Masking uiMode isolates the night bits; both explicit day and night values restart
        // MainActivity, and only the undefined value is ignored.
        int nightModeFlags = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                //切换到深色模式
                Intent i = new Intent(this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK discards the current task, including this activity,
                // before MainActivity starts.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i); //重启
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                i = new Intent(this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i); //重启
                break;
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // The mode is checked after every resume, so the branch taken follows the current night
        // setting.
        if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            //深色模式
            MediaSessionCompat.X1(this);
        } else {
            MediaSessionCompat.c2(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 1001 and 1002 match the codes the speech and picture event handlers use when requesting
        // permission; other codes go to the superclass.
        if (requestCode == 1001) {
            // 麦克风
            if (allGranted(grantResults)) {
                // 2020 routes the transcript into the speech branch of onActivityResult.
                startActivityForResult(new Intent(PhotoPickActivity.this, RallefenSpeechActivity.class), 2020);
            } else {
                MediaSessionCompat.u2(this, R.string.permi_audio);
            }
        } else if (requestCode == 1002) {
            //拍照选图
            if (allGranted(grantResults)) {
                // pickParams was stored before the permission request, so the picker opens with
                // the same parameters.
                openPicker();
            } else {
                MediaSessionCompat.u2(this, R.string.permi_camera_storage);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onResume() {
        // These holders are replaced on every resume, so the handlers reach the instance that
        // resumed last.
        super.onResume();
        //语音识别回调
        MediaSessionCompat.a_8=new SpeechHolder(this);
        //拍照选相册回调
        MediaSessionCompat.a_6=new CameraHolder(this);
        //版本更新回调
        MediaSessionCompat.a_7=new VersionUpdateHolder(this);
    }
}
