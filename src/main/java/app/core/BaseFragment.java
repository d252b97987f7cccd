/*
 * Each fragment gets a layout inflated in onCreateView and bound with ButterKnife, which
 * onDestroyView releases together with any showing loading dialog. It also offers a night-mode
 * test and a loading dialog created on first use. Subclasses supply getLayoutId. onDestroyView
 * relies on onCreateView having run, because unbinder is set only there.
 */
package app.core;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.ui.dialog.LoadingDialog;

/**
 * Base of the app's fragments: inflates the layout that getLayoutId() names into rootView and
 * binds its views. loaded stays true once the fragment has set itself up.
 */
public abstract class BaseFragment extends Fragment {

    public View rootView;
    public boolean loaded;
    public Unbinder unbinder;
    public LoadingDialog loadingDialog;

    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds rootView to the container
        // itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        dismissLoadingDialog();
        unbinder.unbind();
        super.onDestroyView();
    }

    public boolean isNightMode() {
        // Masking uiMode keeps only the night bits, so the other mode bits in the same int do not
        // affect the result.
        return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(requireContext(), 0) {};
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
