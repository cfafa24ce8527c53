/*
 * Shows a live search list that reacts to each edit of the search box, either clearing the results
 * or sending the trimmed text to the search control. The control's reply arrives at the named
 * callback, which fills the ListView from the JSON reply. listData is shared by the text handler,
 * the callback and the adapter, and each successful reply replaces it with the server's list.
 * Waiting indicators are forwarded to the hosting ShouYeSearchActivity.
 */
package net.zalnemex.iems.main.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.ui.BaseFragment;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.main.model.SearchShouListAdapter;
import net.zalnemex.iems.searchcar.control.SearchFactory;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 搜索车牌列表
 * 
 */
public class SearchCarFragment extends BaseFragment implements
		View.OnClickListener,AdapterView.OnItemClickListener,TextWatcher {
	/** 搜索框 **/
	private EditText edtSearch;
	 /** 试图缓存 **/
	private SearchShouListAdapter adapter;
	 /** 数据缓存 **/
	private List<Map<String,Object>> listData=new ArrayList<Map<String,Object>>();
	 /** 结果列表 **/
	private ListView listview;
	/** 空视图 indicate**/
    private TextView tvEmpty;
    /** 搜索内容 **/
	private String key = "";
	private String index="";
	private int state=0;
	private String accountId;
	private String sessionid;
	@Override
	public int initSetContentView() {
		return R.layout.searchcar;
	}

	@Override
	public void initBindWidget(Bundle savedInstanceState) {
		// 搜索框
		edtSearch = (EditText)  rootView.findViewById(R.id.shouyesearchcar_et);
		// 结果
		listview = (ListView)  rootView.findViewById(R.id.searchshou_lv_result);
		// 空提示
		tvEmpty = (TextView)  rootView.findViewById(R.id.searchshoucar_tv_empty);
	}
	

	@Override
	public void initSetListener() {
		// 设置listview选项监听
		listview.setOnItemClickListener(this);
		// 设置搜索框监听
		edtSearch.addTextChangedListener(this);
	}

	@Override
	public void initSetData() {
		
		String umJson = SystemConfigFactory.getInstance(getActivity()).getSystemConfig().getUserMessage();
		// Both values come from the stored user message; MapUtils.getString yields null when a key
		// is missing.
		Map<String, Object> umMap = JsonUtils.fromJsonToCaseInsensitiveMap(umJson);
		accountId = MapUtils.getString(umMap, "accountId");
		sessionid  = MapUtils.getString(umMap,"sessionId");
		// 设置适配器
		adapter = new SearchShouListAdapter(getActivity(), listData);
	}
	
	/**
	 * 获得搜索结果列表
	 */
	private void querySearchResult() {
		Map<String, Object> mapData = new HashMap<String, Object>();
		// The request carries db_key 1 and the trimmed text as db_value, so typing "  abc " sends
		// "abc".
		mapData.put("db_key", 1);mapData.put("db_value", key);
		// The string names the public callback below, with this fragment as its target; renaming
		// that method means changing this string too.
		SearchFactory.getControl().getSearchMessage("querySearchResultCallback", this, JsonUtils.toJson(mapData));
	}
	
	/**
	 * 搜索结果回调函数
	 *@param resultData
	 */
	public void querySearchResultCallback(String resultData){
		if (StringUtils.isNotBlank(resultData)) {
			Map resultMap=JsonUtils.fromJsonToCaseInsensitiveMap(resultData);
			// A reply without resultcode counts as 0 and so takes the success branch.
			int resultCode=MapUtils.getIntValue(resultMap, "resultcode",0);
			// This empties whichever list the current adapter holds, because after any success
			// listData points at the previous reply's list.
			listData.clear();
			if (resultCode==0) {
				// On success the list field is replaced by the server's list (an empty list when
				// the field is absent), and a new adapter built on it is attached to the ListView.
				listData=(List<Map<String, Object>>) MapUtils.getObject(resultMap, "resultsuccess", new ArrayList<Map<String, Object>>());
				adapter = new SearchShouListAdapter(getActivity(), listData);
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				tvEmpty.setVisibility(View.GONE);
			}else {
				// On a non-zero code the list stays empty and the empty-hint text is shown
				// instead.
				adapter.notifyDataSetChanged();
				tvEmpty.setVisibility(View.VISIBLE);

			}
		}else {
			// A blank reply leaves the list and the empty hint as they were and only shows the
			// query-failed message.
			Toast.makeText(getActivity(), getResources().getString(R.string.chaxunshibai), Toast.LENGTH_LONG).show();
		}
	
	}

	@Override
	public void initRefreshWidget() {

	}
	
	@Override
	public void initGetDataFromParent(Bundle savedInstanceState) {
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}

	@Override
	public void onClick(View arg0) {
		
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
		
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// 搜索框内容改变时
		key = arg0.toString().trim();
		// Empty or space-only text skips the request and clears the shown results; for "  " the
		// text is blank, so the else branch runs.
		if (key != ""&&!TextUtils.isEmpty(edtSearch.getText())&&!StringUtils.isBlank(edtSearch.getText().toString())) {
		      querySearchResult();
		}else {
			listData.clear();
			adapter.notifyDataSetChanged();	   
		}
	}

	/**
	 * The cast requires this fragment to be hosted by ShouYeSearchActivity; any other host throws
	 * ClassCastException.
	 */
	public void showWaiting() {
		//调用绑定的Activity的显示Waiting
		ShouYeSearchActivity shouYeSearchActivity=(ShouYeSearchActivity) getActivity();
		shouYeSearchActivity.showWaiting();
		
	}

	/**
	 * Same host requirement as showWaiting.
	 */
	public void closeWaiting() {
		// 调用绑定的Activity的closeWaiting
		ShouYeSearchActivity shouYeSearchActivity=(ShouYeSearchActivity) getActivity();
		shouYeSearchActivity.closeWaiting();
	}
}
