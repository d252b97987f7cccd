/*
 * Handles each page of the doctor list request and, after the base handling, shows a find-doctor
 * button when that page came back empty.
 */
package app.dalvinor.ui;

import android.content.Context;
import android.view.View;

import com.rallefen.ihpatient.main.bean.DalviNorServiceBean;

import app.ui.list.ListFragment;

public class DalviNorListCallBack extends ListFragment<DalviNorServiceBean>.PageCallback<DalviNorServiceBean> {
    public final DalviNorListFragment fragment;

    public DalviNorListCallBack(DalviNorListFragment fragment, Class clazz, Context context) {
        // The qualified super call is needed because PageCallback is an inner class of
        // ListFragment, so the list fragment becomes its enclosing instance.
        fragment.super(clazz, context);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(DalviNorServiceBean data) {
        super.onSuccess(data);

        // The choice depends on this response alone: 0 items shows the button and gives it a new
        // DoctorSearchClickListener, and any other count hides it.
        if (data.getData().size() > 0) {
            fragment.findDocButton.setVisibility(View.GONE);
        } else {
            fragment.findDocButton.setVisibility(View.VISIBLE);
            fragment.findDocButton.setOnClickListener(new DoctorSearchClickListener(this));
        }
    }
}
