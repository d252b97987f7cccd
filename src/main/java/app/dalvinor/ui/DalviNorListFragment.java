/*
 * Fetches a paged doctor list from ApiUrls.docListUrl, filtered by the typeId its parent sets.
 * loadData builds the request for the current pageIndex and passes the reply to
 * DalviNorListCallBack. mapList extracts the rows, and createAdapter shows them with
 * DalviNorServiceAdapter. The list is requested again on every resume.
 */
package app.dalvinor.ui;

import android.os.Bundle;

import com.rallefen.ihpatient.common.bean.ReturnBase;
import com.rallefen.ihpatient.common.httpsutil.ParamsBuild;
import com.rallefen.ihpatient.common.httpsutil.RequestUtils;
import com.rallefen.ihpatient.common.view.MRecyclerView;
import com.rallefen.ihpatient.main.adapter.DalviNorServiceAdapter;
import com.rallefen.ihpatient.main.bean.DalviNorServiceBean;

import java.util.ArrayList;
import java.util.List;

import app.common.adapter.BaseLoadingAdapter;
import db.local.dao.BasicDataDao;
import app.ui.list.ListFragment;
import app.ui.common.ApiUrls;
import app.ui.common.AppConfig;

public class DalviNorListFragment extends ListFragment {

    /**
     * DalviNorFragment sets this right after construction, to "1" or "2". It must be non-null
     * before loadData, which sends it as a parameter, and before createAdapter, which hands it to
     * the adapter.
     */
    public String typeId;
    /**
     * Created in onCreate; DoctorSearchClickListener reaches it through the callback to read
     * dictionary tables.
     */
    public BasicDataDao dataManager;

    @Override
    public List mapList(ReturnBase returnBase) {
        // The cast holds for the request built in loadData, whose callback parses replies as
        // DalviNorServiceBean.
        return ((DalviNorServiceBean) returnBase).getData();
    }

    @Override
    public BaseLoadingAdapter createAdapter(MRecyclerView recyclerView, List list) {
        DalviNorServiceAdapter adapter = new DalviNorServiceAdapter(getContext(), recyclerView, (ArrayList) list, typeId);

        return adapter;
    }

    @Override
    public void loadData() {
        ParamsBuild params = new ParamsBuild(getActivity(), ApiUrls.docListUrl);
        // start carries ListFragment's pageIndex unchanged, alongside a fixed limit of 15.
        params.addStr("start", "" + super.pageIndex);
        params.addStr("limit", "15");
        params.addStr("orgId", AppConfig.appTag);
        params.addStr("typeId", typeId.toString());

        RequestUtils.getInstance(getActivity()).get(params, new DalviNorListCallBack(this, DalviNorServiceBean.class, getActivity()));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.dataManager = new BasicDataDao(this.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so returning to the screen requests the list
        // again.
        reload();
    }
}
