/*
 * Variant of InitInterface whose data hook receives the saved-state Bundle and whose
 * initSetContentView returns an int to its caller.
 */
package net.zalnemex.bulb.base.ui;

import android.os.Bundle;

public interface InitInterfaceFrag {
	
	/**
	 * 初始化变量数据
	 */
	void initGetDataFromParent(Bundle savedInstanceState);

    /**
     * 初始化查控件
     */
    int initSetContentView();

    /**
     * 初始化绑定控件
     */
    void initBindWidget();

    /**
     * 设置控件数据
     */
    void initSetData();

    /**
     * 设置控件事件
     */
    void initSetListener();

    /**
     * 渲染控件
     */
    void initRefreshWidget();
	
}
