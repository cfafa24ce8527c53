/*
 * BaseActivity.onCreate calls these hooks with initSetListener before initSetData, which is not
 * the order declared here.
 */
package net.zalnemex.bulb.base.ui;

public interface  InitInterface {

	/**
	 * 初始化变量数据
	 */
	void initGetDataFromParent();
	
	/**
	 * 初始化查控件
	 */
	void initSetContentView();
	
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
