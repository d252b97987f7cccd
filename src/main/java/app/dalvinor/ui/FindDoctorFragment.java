/*
 * One RecyclerView holds the whole page: a header with the hospital name, a department grid, a
 * disease row and a dial button, followed by doctor rows. loadPage asks mainPageUrl for page
 * pagesLoaded + 1. showPage fills the header only from the first page, appends doctors and sets
 * hasMore or loadAll on the adapter. The adapter's loadMoreListener calls loadPage for further
 * pages. A failed page turns the loading row into a tap-to-retry row. Department and doctor taps
 * go through openIfLoggedIn to Flutter pages.
 */
package app.dalvinor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.eypatient.R;
import com.rallefen.ihpatient.main.activity.MainActivity;
import com.rallefen.ihpatient.common.bean.ReturnBase;
import com.rallefen.ihpatient.common.httpsutil.ParamsBuild;
import com.rallefen.ihpatient.common.httpsutil.RequestUtils;
import com.rallefen.ihpatient.common.view.MGridView;
import com.rallefen.ihpatient.flutter.activity.FlutterMainActivity;
import com.rallefen.ihpatient.main.activity.LoginActivity;
import com.rallefen.ihpatient.main.bean.FindDoctorBean;
import com.rallefen.ihpatient.main.bean.SaveRecBean;

import java.util.HashMap;

import app.core.BaseFragment;
import app.doctor.list.BaseLoadMoreAdapter;
import app.doctor.list.DeptAdapter;
import app.doctor.list.DoctorAdapter;
import app.doctor.list.LoadMoreClickListener;
import app.doctor.list.ScrollLoadListener;
import app.ui.common.ApiUrls;
import app.ui.common.AppConfig;
import app.ui.dialog.TwoButtonDialog;

/**
 * Find-a-doctor page: the hospital's recommended departments and common diseases, a dial button
 * for its number, and its doctors, fetched 15 at a time as the list reaches its end. Choosing a
 * department, disease or doctor needs a logged-in user; otherwise a dialog offers the log-in.
 */
public class FindDoctorFragment extends BaseFragment {

    /**
     * Holds the accumulated doctor rows and the paging flags (loading, hasMore) that showPage and
     * offerRetry set.
     */
    public DoctorAdapter doctorAdapter;
    public DeptAdapter deptAdapter;
    public LinearLayout diseaseLayout;
    /**
     * These header views are looked up once in onViewCreated; showPage writes the hospital name
     * and the disease rows into them.
     */
    public TextView orgNameText;
    /**
     * Pages of doctors loaded so far; the next request asks for page pagesLoaded + 1.
     */
    public int pagesLoaded = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_doctor;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment instance can outlive its view, so a recreated view starts again from page 1,
        // with a new adapter and the loading dialog.
        pagesLoaded = 0;
        // The shared title bar's back arrow is hidden on this page.
        view.findViewById(R.id.iv_titlebar_back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_titlebar_title)).setText(R.string.find_doctor_title);
        RecyclerView recyclerView = view.findViewById(R.id.rv_find_doctor);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The hospital, its departments and diseases head the list of doctors and scroll with it.
        View header = getLayoutInflater().inflate(R.layout.view_find_doctor_header, recyclerView, false);
        orgNameText = header.findViewById(R.id.tv_find_doctor_org);
        diseaseLayout = header.findViewById(R.id.ll_find_doctor_disease);

        deptAdapter = new DeptAdapter(getContext());
        // A department tap passes flag 1 and the department's busdept id and name to the Flutter
        // doctor list page.
        deptAdapter.listener = new DeptAdapter.OnDeptClickListener() {
            @Override
            public void onDeptClick(FindDoctorBean.DataBean.RecomDeptsBean dept) {
                HashMap<String, Object> values = new HashMap<>();
                values.put("flag", 1);
                values.put("id", dept.getBusdeptId());
                values.put("name", dept.getDeptName());
                openIfLoggedIn("rallefen://flutterPage/doctorListPage", values);
            }
        };
        ((MGridView) header.findViewById(R.id.gv_find_doctor_dept)).setAdapter(deptAdapter);

        doctorAdapter = new DoctorAdapter(getContext(), recyclerView);
        doctorAdapter.headerView = header;
        // A doctor row opens the Flutter doctor page with only the doctor id.
        doctorAdapter.itemClickListener = new BaseLoadMoreAdapter.OnItemClickListener<FindDoctorBean.DataBean.DoctorsBean>() {
            @Override
            public void onItemClick(int position, FindDoctorBean.DataBean.DoctorsBean item) {
                HashMap<String, Object> values = new HashMap<>();
                values.put("doctorId", item.getDoctorId());
                openIfLoggedIn("rallefen://flutterPage/doctorMainPage", values);
            }
        };
        // loadPage reads pagesLoaded when it builds the request, so each request asks for the page
        // after the last one that succeeded.
        doctorAdapter.loadMoreListener = new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage();
            }
        };
        recyclerView.setAdapter(doctorAdapter);
        recyclerView.addOnScrollListener(new ScrollLoadListener(doctorAdapter));

        header.findViewById(R.id.tv_find_doctor_dial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record request is sent only when MediaSessionCompat.f1 returns false for the
                // context; openIfLoggedIn applies the same test before opening a page.
                if (!MediaSessionCompat.f1(getContext())) {
                    // The server records the call and answers with the number to dial.
                    ParamsBuild build = new ParamsBuild(getActivity(), ApiUrls.saveRecUrl);
                    build.addUri(AppConfig.appTag);
                    RequestUtils.getInstance(getActivity()).post(build, new DialCallback(FindDoctorFragment.this, SaveRecBean.class, getActivity()));
                }
            }
        });
        // First request: pagesLoaded is 0, so it shows the loading dialog and sends start=1.
        loadPage();
    }

    /**
     * Requests the next page of doctors; the first page also brings the departments and diseases.
     */
    public void loadPage() {
        ParamsBuild params = new ParamsBuild(getActivity(), ApiUrls.mainPageUrl);
        params.addStr("orgId", AppConfig.appTag);
        // start counts pages from 1, not rows. For example, after two successful pages it sends
        // start=3 with limit 15.
        params.addStr("start", String.valueOf(pagesLoaded + 1));
        params.addStr("limit", "15");
        RequestUtils.getInstance(getActivity()).get(params, new RequestUtils.CallBack<FindDoctorBean>(FindDoctorBean.class, getActivity()) {
            @Override
            public void onStart() {
                // Only the first page blocks the screen with the dialog, while onFinish dismisses
                // it after any page.
                if (pagesLoaded == 0) {
                    showLoadingDialog();
                }
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(FindDoctorBean bean) {
                // The answer can arrive after the fragment has been detached, and its views and
                // resources must not be touched then, so the answer is dropped.
                if (!isAdded()) {
                    return;
                }
                // A non-success code or missing data is treated like a network failure.
                if (!ReturnBase.R_CODE_SUCCESS.equals(bean.getCode()) || bean.getData() == null) {
                    offerRetry();
                    return;
                }
                showPage(bean.getData());
            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                offerRetry();
            }

            @Override
            public void onNoNetwork() {
                super.onNoNetwork();
                offerRetry();
            }
        });
    }

    public void showPage(FindDoctorBean.DataBean data) {
        // Header data is read only from the first page, so later pages do not rebuild the grid or
        // the disease row.
        if (pagesLoaded == 0) {
            if (data.getOrgInfo() != null) {
                orgNameText.setText(data.getOrgInfo().getOrgName());
            }
            if (data.getRecomDepts() != null) {
                deptAdapter.depts = data.getRecomDepts();
                deptAdapter.notifyDataSetChanged();
            }
            // Cleared first so that loading the first page again does not duplicate disease rows.
            diseaseLayout.removeAllViews();
            if (data.getDiseases() != null) {
                for (FindDoctorBean.DataBean.DiseasesBean disease : data.getDiseases()) {
                    View item = getLayoutInflater().inflate(R.layout.view_find_doctor_disease_item, diseaseLayout, false);
                    new DiseaseHolder(this, item).bind(disease);
                    diseaseLayout.addView(item);
                }
            }
        }
        // pagesLoaded grows only on success, which keeps a retried request on the same page.
        pagesLoaded++;
        doctorAdapter.loading = false;
        if (data.getDoctors() != null) {
            doctorAdapter.items.addAll(data.getDoctors());
        }
        // More pages follow while fewer doctors are shown than the hospital has.
        if (doctorAdapter.items.size() < data.getDoctorsCount() && data.getDoctors() != null && !data.getDoctors().isEmpty()) {
            // Example with a doctorsCount of 40 and pages of 15: after page 1, 15 < 40 sets
            // hasMore; page 3 brings 10, 40 is not below 40, so setLoadAll runs. An empty page
            // also ends paging even if the count is higher, so a wrong total cannot keep requests
            // going.
            doctorAdapter.hasMore = true;
        } else if (doctorAdapter.items.isEmpty()) {
            // When there are no doctors at all, only hasMore is cleared and setLoadAll is not
            // called.
            doctorAdapter.hasMore = false;
        } else {
            doctorAdapter.setLoadAll();
        }
        doctorAdapter.notifyDataSetChanged();
    }

    /**
     * After a failed page, the loading row asks for it again when tapped.
     */
    public void offerRetry() {
        // Clearing loading lets a later request start, and pagesLoaded is untouched, so the retry
        // fetches the same page.
        doctorAdapter.loading = false;
        // If no loading row has been bound, there is nothing to turn into a retry button.
        if (doctorAdapter.loadingHolder != null) {
            doctorAdapter.loadingHolder.progressBar.setVisibility(View.GONE);
            doctorAdapter.loadingHolder.loadingText.setText(R.string.find_doctor_retry);
            doctorAdapter.loadingHolder.itemView.setOnClickListener(new LoadMoreClickListener(doctorAdapter));
        }
    }

    /**
     * A logged-out user gets the dialog instead of the page. A logged-in user opens the page only
     * when f1 returns false, and its result comes back to this fragment with request code 0.
     */
    public void openIfLoggedIn(String url, HashMap<String, Object> values) {
        if (!isLoggedIn()) {
            showLoginDialog();
        } else if (!MediaSessionCompat.f1(getContext())) {
            FlutterMainActivity.startForResult(this, url, values, 0);
        }
    }

    /**
     * The logged-in state is read anew on each call, so a log-in made from the dialog counts on
     * the next tap.
     */
    public boolean isLoggedIn() {
        return MainActivity.isLoggedIn(getContext());
    }

    public void showLoginDialog() {
        TwoButtonDialog dialog = new TwoButtonDialog(getActivity()) {
            @Override
            public void onConfirm() {
                // The cancel button ends up here: it only closes the dialog.
                dismiss();
            }

            @Override
            public void onCancel() {
                // The OK button ends up here: it opens the log-in.
                dismiss();
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        };
        // The text is set on the dialog's own views before show, replacing what they hold by
        // default.
        dialog.messageText.setText(R.string.find_doctor_login_hint);
        dialog.okButton.setText(R.string.find_doctor_login);
        dialog.show();
    }

    /**
     * One common disease: its name, and a tap that opens the doctors who treat it.
     */
    public static class DiseaseHolder {
        public final FindDoctorFragment fragment;
        public final TextView nameText;

        /**
         * The holder keeps the fragment so that the click listener it is handed can reach the
         * fragment.
         */
        public DiseaseHolder(FindDoctorFragment fragment, View view) {
            this.fragment = fragment;
            this.nameText = view.findViewById(R.id.tv_find_doctor_disease);
        }

        public void bind(FindDoctorBean.DataBean.DiseasesBean disease) {
            nameText.setText(disease.getDiseaseName());
            // The listener gets both the holder and the disease it was bound to; binding again
            // replaces it.
            nameText.setOnClickListener(new DiseaseClickListener(this, disease));
        }
    }
}
