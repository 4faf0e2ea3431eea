/*
 * Base for fragments whose layout is injected from annotations. The lifecycle callbacks drive a
 * fixed setup sequence that subclasses join by overriding empty hooks. onCreate hands the saved
 * state to initArguments, and onCreateView injects the layout. onViewCreated then looks up the
 * status bar view and toolbar, applies the immersive status bar, and runs initView, loadData and
 * bindListeners in that order, so data loading can rely on the views being set up.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.wjdapp.waijudi.R;

import org.xutils.x;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Log tag taken from the runtime subclass name, so each subclass logs under its own name.
     */
    protected String tag = this.getClass().getSimpleName();
    /**
     * Set in onCreateView, so onViewCreated injects only when a subclass supplied its own view
     * without calling this class's onCreateView.
     */
    private boolean viewInjected = false;
    protected Activity activity;

    protected View statusBarView;
    protected Toolbar toolbar;


    /**
     * 设置沉浸式状态栏
     */
    private void setupImmersionBar() {
        // A layout with a status bar placeholder uses it. Otherwise the toolbar is treated as the
        // title bar, and it is null when the layout has no view with that id.
        if (statusBarView != null) {
            ImmersionBar.setStatusBarView(this, statusBarView);
        } else {
            ImmersionBar.setTitleBar(this, toolbar);
        }
    }

    /**
     * setup views
     */
    protected void initView() {
    }

    /**
     * setup arguments
     */
    protected void initArguments(Bundle savedInstanceState) {
    }

    /**
     * load data
     */
    protected void loadData() {
    }

    /**
     * bind listeners
     */
    protected void bindListeners() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so that subclasses have a context for starting activities and building dialogs.
        activity = (Activity) context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The status bar setup is applied again after every configuration change.
        setupImmersionBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewInjected = true;
        View view = x.view().inject(this, inflater, container);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!viewInjected) {
            x.view().inject(this, getView());
        }
        statusBarView = view.findViewById(R.id.status_bar_view);
        toolbar = view.findViewById(com.zx.zxutils.R.id.toolbar);
        setupImmersionBar();
        initView();
        loadData();
        bindListeners();
    }
}
