/*
 * Opens the Flutter doctor-search page when the find-doctor button is clicked, passing two option
 * lists read from local dictionary tables. It reaches the fragment and its dataManager through the
 * DalviNorListCallBack that created it. Nothing happens when MediaSessionCompat.f1 returns true
 * for the activity.
 */
package app.dalvinor.ui;

import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;

import com.rallefen.ihpatient.common.dao.bean.BasicDataItem;
import com.rallefen.ihpatient.flutter.activity.FlutterMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class DoctorSearchClickListener implements View.OnClickListener {
    public final DalviNorListCallBack callback;
    public DoctorSearchClickListener(DalviNorListCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {

        if (!MediaSessionCompat.f1(callback.fragment.getActivity())) {
            // TreeMap keeps keys sorted, so the page receives serviceCode before titleCode.
            TreeMap<String, Object> params = new TreeMap<>();

            // Each query names a table and three of its columns. Only getDicId and getDicName of
            // each result are used below.
            ArrayList<BasicDataItem> titleItems = callback.fragment.dataManager.queryDicItems("T_HA_DIC_TITLE", "TITLE_CODE", "TITLE_NAME", "TITLE_ID");
            ArrayList<BasicDataItem> serviceItems = callback.fragment.dataManager.queryDicItems("T_HA_DIC_INHOS_SERVICETYPE", "INHOS_SERVICETYPE_CODE", "INHOS_SERVICETYPE_NAME", "INHOS_SERVICETYPE_ID");

            ArrayList titleCodeList = new ArrayList();
            ArrayList serviceCodeList = new ArrayList();

            // The variable is shared by both loops, but each item gets a fresh HashMap, so every
            // list entry is its own map. For example, two title rows give two maps, each with keys
            // id and name.
            HashMap titleCode;
            for(int i = 0; i < titleItems.size(); ++i) {
                titleCode = new HashMap();
                titleCode.put("id", ((BasicDataItem)titleItems.get(i)).getDicId());
                titleCode.put("name", ((BasicDataItem)titleItems.get(i)).getDicName());
                titleCodeList.add(titleCode);
            }

            for(int i = 0; i < serviceItems.size(); ++i) {
                titleCode = new HashMap();
                titleCode.put("id", ((BasicDataItem)serviceItems.get(i)).getDicId());
                titleCode.put("name", ((BasicDataItem)serviceItems.get(i)).getDicName());
                serviceCodeList.add(titleCode);
            }

            params.put("titleCode", titleCodeList);
            params.put("serviceCode", serviceCodeList);


            // The route string selects the Flutter page, which receives titleCode and serviceCode
            // as lists; a list is empty when its table has no rows.
            FlutterMainActivity.start(callback.fragment.getActivity(),
                    "rallefen://flutterPage/doctorListSearchPage",
                    params);
        }
    }
}
