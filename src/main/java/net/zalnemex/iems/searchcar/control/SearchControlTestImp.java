/*
 * Test implementation of ISearchControl in which only the activity form of getSearchMessage does
 * any work, running SearchTask over fixed records and returning its JSON to the named activity
 * method.
 */
package net.zalnemex.iems.searchcar.control;

import android.app.Activity;
import android.app.Fragment;

import net.zalnemex.iems.searchcar.module.SearchTask;

/**
 * 搜索测试实现
 * @Name SearchControlTestImp
 * @Description
 */
public class SearchControlTestImp implements ISearchControl {
	private static final String logTag = SearchControlTestImp.class.getSimpleName();

	public void getSearchMessage(String callBackmethodName, Activity activity, String jsonParams) {
		SearchTask searchTask = new SearchTask(activity, callBackmethodName);
		//启动异步线程
		searchTask.execute(jsonParams);
	}

	/**
	 * The fragment search and both getSearchInfo forms are empty, so a caller gets no result from
	 * them.
	 */
	public void getSearchMessage(String callBackmethodName, Fragment fragment, String jsonParams) {
	}

	public void getSearchInfo(String callBackmethodName, Fragment fragment, String jsonParams) {

	}

	public void getSearchInfo(String callBackmethodName, Activity activity, String jsonParams) {

	}


}
