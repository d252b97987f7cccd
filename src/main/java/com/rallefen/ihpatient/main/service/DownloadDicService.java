/*
 * On each start command, a background thread reads every dictionary code from the local
 * T_HA_SETUP_SVNDIC table. If at least one code is found, it sends one GET request to the
 * dictionary-versions endpoint with all the codes, and DicVersionCallBack handles the reply with
 * this service passed in. The static counters are shared by the whole process and are reset at
 * each start. onBind returns null, so the service can only be started, not bound.
 */
package com.rallefen.ihpatient.main.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.util.Log;

import com.rallefen.ihpatient.common.httpsutil.ParamsBuild;
import com.rallefen.ihpatient.common.httpsutil.RequestUtils;
import com.rallefen.ihpatient.main.bean.DicVersionBeans;

import dictionary.download.DicVersionCallBack;
import app.ui.common.ApiUrls;
import app.ui.common.Logger2;
import app.ui.common.ThreadUtils;
import db.local.dao.BasicDataDao;

import java.util.ArrayList;

public class DownloadDicService extends Service {
  
  public static int sequence;
  public static int startCount=0;
  /**
   * Returns the current value, then increments it. After the reset in onStartCommand, the first
   * call returns 0 and the second returns 1.
   */
  public static int nextSequence(){
    return sequence++;
  }
  public BasicDataDao dicDao;
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  public final void stopDownloadService(){
    Intent intent=new Intent(this,DownloadDicService.class);
    this.stopService(intent);
  }
  @Override
  public void onCreate() {
    super.onCreate();
  }
  
  @Override
  public int onStartCommand(Intent intent,int flags,int startId){
    // A new DAO is created on every start command, replacing the one from any earlier start.
    dicDao=new BasicDataDao(this);
    // the counts of this run's downloads (a later launch in the same process starts again)
    startCount=0;
    sequence=0;
    ThreadUtils.runOnThread(new Runnable() {
      @Override
      public void run() {
        // collect the codes of all locally stored dictionaries
        ArrayList<String> alltables = new ArrayList<>();
        Cursor cursor = null;
        try {
          // acquireDatabase is paired with releaseDatabase in the finally block, so the database
          // is released even when the query throws.
          dicDao.acquireDatabase();
          cursor = dicDao.database.rawQuery("select * from T_HA_SETUP_SVNDIC", null);
          while (cursor.moveToNext()) {
            alltables.add(cursor.getString(cursor.getColumnIndex("SVNDIC_CODE")));
          }
        } catch (Exception e) {
          Log.e("BasicDataDao", String.valueOf(e.getMessage()), e);
        } finally {
          dicDao.closeCursor(cursor);
          dicDao.releaseDatabase();
        }
        // If the table is empty or the query failed, alltables stays empty and no request is sent.
        if (alltables.size() > 0) {
          Logger2.logDebug("selectAllTable:"+alltables.size());
          ParamsBuild build=new ParamsBuild(DownloadDicService.this,ApiUrls.dictVersionsUrl);
          for (int i = 0; i < alltables.size(); i++) {
            // The same key is added once per code, so a table holding A and B yields dicCodes=A
            // and dicCodes=B.
            build.addStr(new String("dicCodes"),alltables.get(i));
          }
          RequestUtils.getInstance(DownloadDicService.this).get(build,new DicVersionCallBack(DownloadDicService.this,DicVersionBeans.class,DownloadDicService.this));
        }
      }
    });
    return super.onStartCommand(intent, flags, startId);
  }
  

}
