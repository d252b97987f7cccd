/*
 * Handles the reply to one dictionary download started by DicVersionCallBack. On success it saves
 * the returned dictionary under the version's code and version number. On success, no network or
 * error it advances the static DownloadDicService sequence, and it stops the service once that
 * sequence equals startCount, the number of downloads started.
 */
package dictionary.download;

import android.content.Context;

import com.rallefen.ihpatient.common.httpsutil.RequestUtils;
import com.rallefen.ihpatient.main.bean.DicVersionList;
import com.rallefen.ihpatient.main.bean.DictionaryReturnBean;
import com.rallefen.ihpatient.main.service.DownloadDicService;

import app.ui.common.Logger2;

public class DicDownloadCallBack extends RequestUtils.CallBack {
    public final DicVersionList version;
    public final DownloadDicService service;
    public DicDownloadCallBack(DownloadDicService service, Class responeClass, Context context, DicVersionList version) {
        super(responeClass, context);
        this.service = service;
        this.version = version;
    }

    @Override public void onStart() {

    }

    @Override public void onSuccess(Object results) {
        DictionaryReturnBean mBean = (DictionaryReturnBean)results;
        DownloadDicService.nextSequence();
        try {
            // Save failures are only logged, so a dictionary that fails to store still counts as
            // finished toward startCount.
            service.dicDao.saveDictionary(mBean, version.getDicCode(), version.getVersion());
        } catch (Exception e) {
            Logger2.logDebug("DownloadDicService:" + e.getMessage());
        }
        // Example: with startCount 3, the service stops on the third reply of any kind, whichever
        // dictionary that reply belongs to.
        if(DownloadDicService.startCount==DownloadDicService.sequence){
            service.stopDownloadService();
        }
    }


    @Override public void onNoNetwork() {
        DownloadDicService.nextSequence();
        if (DownloadDicService.startCount == DownloadDicService.sequence) {
            service.stopDownloadService();
        }
    }


    @Override public void onError(String errinfo) {
        DownloadDicService.nextSequence();
        if(DownloadDicService.startCount==DownloadDicService.sequence){
            service.stopDownloadService();
        }
    }



    @Override public void onFinish() {
    }
}
