package app.core;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.ui.dialog.LoadingDialog;

/**
 * Base of the app's screens: sets the layout that getLayoutId() names, binds its views (the
 * hand-written *_ViewBinding classes), and shows a loading dialog on request.
 */
public abstract class BaseActivity extends FragmentActivity {

    public ActivityBoundDialog baseDialog;
    public LoadingDialog loadingDialog;
    public Unbinder unbinder;
    public SparseArray<View> viewCache = new SparseArray<>();

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        unbinder.unbind();
        super.onDestroy();
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, 0) {};
        }
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** The view with this id, looked up once (what Kotlin's synthetic view properties use). */
    public View findCachedViewById(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
