package net.zalnemex.bulb.bases.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 基础Fragment
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The view inflated from initSetContentView(); the hooks look their widgets up in it.
     */
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fixed order: the arguments are read first, then the layout must exist before widgets
        // are bound, listeners set and data loaded.
        this.initGetDataFromParent(getArguments());
        rootView = inflater.inflate(this.initSetContentView(), container, false);
        this.initBindWidget(savedInstanceState);//绑定布局
        this.initSetListener();//设置监听事件
        this.initSetData();//设置数据
        this.initRefreshWidget();//刷新数据
        return rootView;
    }

    /**
     * Reads the arguments the fragment was created with; null when there are none.
     */
    public abstract void initGetDataFromParent(Bundle bundle);

    /**
     * @return the layout of this fragment
     */
    public abstract int initSetContentView();

    public abstract void initBindWidget(Bundle savedInstanceState);

    public abstract void initSetListener();

    public abstract void initSetData();

    public abstract void initRefreshWidget();
}
