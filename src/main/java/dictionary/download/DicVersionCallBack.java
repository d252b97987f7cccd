/*
 * Reads the server's list of dictionary versions and starts a download for each local dictionary
 * that is out of date. For each entry with a non-empty code and version, it checks that a table
 * named by the code exists in the local SQLite database, then reads the stored version from
 * T_HA_SETUP_SVNDIC. When a local version is present and differs, it adds one to
 * DownloadDicService.startCount and sends a GET to dictLatestEditionUrl with the code appended,
 * answered by DicDownloadCallBack. When no download is needed, or the reply is unusable, the
 * service is stopped here.
 */
package dictionary.download;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.rallefen.ihpatient.common.httpsutil.ParamsBuild;
import com.rallefen.ihpatient.common.httpsutil.RequestUtils;
import com.rallefen.ihpatient.main.bean.DicVersionBeans;
import com.rallefen.ihpatient.main.bean.DicVersionList;
import com.rallefen.ihpatient.main.bean.DictionaryReturnBean;
import com.rallefen.ihpatient.main.service.DownloadDicService;

import app.data.db.CommonDbHelper;
import app.ui.common.ApiUrls;
import app.ui.common.Logger2;

import java.util.ArrayList;

/** 获取词典版本后下载词典 */
public class DicVersionCallBack extends RequestUtils.CallBack {
    public final DownloadDicService service;
    public DicVersionCallBack(DownloadDicService service, Class responeClass, Context context) {
        super(responeClass, context);
        this.service = service;
    }

    @Override public void onStart() {

    }

    @Override public void onSuccess(Object info) {
        DicVersionBeans mVerionBean = (DicVersionBeans) info;
        // Any code other than "success" stops the service without looking at the data.
        if (mVerionBean.getCode().equals("success")) {
            ArrayList<DicVersionList> versionList = mVerionBean.getData();
            if (versionList != null && !versionList.isEmpty()) {
                Logger2.logDebug("versionList:" + versionList.size());
                for (DicVersionList version : versionList) {
                    // Entries missing a code or a version are skipped and add nothing to
                    // startCount.
                    if (!TextUtils.isEmpty(version.getDicCode()) && !TextUtils.isEmpty(version.getVersion())) {
                        CommonDbHelper dicDao = service.dicDao;
                        String dicCode = version.getDicCode();
                        // 本地是否已有该词典表
                        boolean tableExists;
                        if (dicCode == null) {
                            tableExists = false;
                        } else {
                            dicDao.acquireDatabase();
                            Cursor tableCursor = null;
                            try {
                                // A count above zero in sqlite_master for the trimmed code means
                                // the dictionary table exists; a query error is logged and treated
                                // as no table.
                                tableCursor = dicDao.database.rawQuery(
                                        "select count(*) as c from sqlite_master where type ='table' and name =? ",
                                        new String[]{dicCode.trim()});
                                tableExists = tableCursor.moveToNext() && tableCursor.getInt(0) > 0;
                            } catch (Exception e) {
                                Logger2.logDebug("BasicDataDao:" + e.getMessage());
                                tableExists = false;
                            } finally {
                                // Each acquireDatabase is paired with a releaseDatabase in
                                // finally, so the database is released even when the query throws.
                                dicDao.closeCursor(tableCursor);
                                dicDao.releaseDatabase();
                            }
                        }
                        // A dictionary with no local table is never downloaded here; only existing
                        // tables are checked for a newer version.
                        if (tableExists) {
                            // 读取本地词典版本号
                            String localVersion = "";
                            Cursor cursor = null;
                            try {
                                dicDao.acquireDatabase();
                                cursor = dicDao.database.rawQuery("select * from T_HA_SETUP_SVNDIC where SVNDIC_CODE=?",
                                        new String[]{version.getDicCode()});
                                // If several rows match the code, the last row's SVN_NO is kept;
                                // no rows leave localVersion empty.
                                while (cursor.moveToNext()) {
                                    localVersion = cursor.getString(cursor.getColumnIndex("SVN_NO"));
                                }
                            } catch (Exception e) {
                                Log.e("BasicDataDao", String.valueOf(e.getMessage()), e);
                            } finally {
                                dicDao.closeCursor(cursor);
                                dicDao.releaseDatabase();
                            }
                            // Example: local "3" and server "4" start a download, while local "4"
                            // and server "4", or no local row at all, start nothing.
                            if (!TextUtils.isEmpty(localVersion) && !localVersion.equals(version.getVersion())) {
                                // Each started download adds one here, and DicDownloadCallBack
                                // advances the sequence once per reply, so the service stops when
                                // the two counts meet.
                                DownloadDicService.startCount++;
                                ParamsBuild build = new ParamsBuild(service, ApiUrls.dictLatestEditionUrl);
                                build.addUri(version.getDicCode());
                                RequestUtils.getInstance(service).get(build,
                                        new DicDownloadCallBack(service, DictionaryReturnBean.class, service, version));
                            }
                        }
                    }
                }
                // With a startCount of zero no DicDownloadCallBack will reply, so no reply will
                // stop the service and it is stopped here.
                if (DownloadDicService.startCount == 0) {
                    service.stopDownloadService();
                }
            } else {
                service.stopDownloadService();
            }
        } else {
            service.stopDownloadService();
        }
    }

    /**
     * No network and errors do nothing here, so this callback does not stop the service on those
     * paths.
     */
    @Override public void onNoNetwork() {

    }

    @Override public void onError(String errinfo) {

    }

    @Override public void onFinish() {

    }
}
