/*
 * Screen for editing one car's details and saving them to the service. initSetData fills six
 * EditText fields from the launching Intent's extras and reads accountId from the stored user
 * message. Pressing save gathers the trimmed fields with vclId into a map, wraps it with accountId
 * and a version string, and sends it through the control's XinXiLuRu request. The reply is
 * delivered by name to getXinXiLuRuCallBack, which closes the screen on resultCode 1 and shows an
 * error otherwise. initBindWidget must run before initSetData and initSetListener, since both use
 * the bound views.
 */
package net.zalnemex.iems.record.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.ui.BaseActivity;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.record.control.SingleCarRecordControlFactory;
import net.zalnemex.iems.utils.IOUtils;
import net.zalnemex.iems.utils.ToastUtils;

import org.apache.commons.collections.MapUtils;

/**
 * 车辆信息编辑界面
 */
public class BianJi extends BaseActivity implements OnClickListener {
	private ImageView fanhui_iv;
	private Button baocun_tv;
	private EditText shebeihao,fadongjihao,houqiaosubi,shebeileixing,chelianglianxiren,lianxirendianhua;
	private String shebeihao1,fadongjihao1,houqiaosubi1,shebeileixing1,chelianglianxiren1,
	lianxirendianhua1;
	private String accountId;
	private int vclId;
	private int code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content view is set, so this call comes
		// ahead of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		

	}

	@Override
	public void initSetContentView() {
		setContentView(R.layout.activity_bian_ji);
	
	}

	@Override
	public void initBindWidget() {
		fanhui_iv = (ImageView) findViewById(R.id.bianji_img_back);
		baocun_tv=(Button) findViewById(R.id.baocun_tv);
		shebeihao = (EditText) findViewById(R.id.shebeihao);
		fadongjihao = (EditText) findViewById(R.id.fadongjihao);
		houqiaosubi = (EditText) findViewById(R.id.houqiaosubi);
		// This field reads the qudongleixing view, and its text is later sent as driveType.
		shebeileixing = (EditText) findViewById(R.id.qudongleixing);
		chelianglianxiren = (EditText) findViewById(R.id.chelianglianxiren);
		lianxirendianhua = (EditText) findViewById(R.id.lianxirendianhua);
	}
	private void getXinXiLuRu(){
		Map<String, Object> message = new HashMap<String, Object>();
		shebeihao1 = shebeihao.getText().toString().trim();
		fadongjihao1 = fadongjihao.getText().toString().trim();
		houqiaosubi1= houqiaosubi.getText().toString().trim();
		shebeileixing1=shebeileixing.getText().toString().trim();
		chelianglianxiren1=chelianglianxiren.getText().toString().trim();
		lianxirendianhua1=lianxirendianhua.getText().toString().trim();
		
		// vclId comes from the Intent extras read in initSetData; if the extra is absent, getInt
		// leaves it 0.
		message.put("vclId", vclId);
		message.put("vclNum", shebeihao1);
		message.put("esnNum", fadongjihao1);
		message.put("rearAr", houqiaosubi1);
		message.put("driveType", shebeileixing1);
		message.put("carOwner", chelianglianxiren1);
		message.put("carOwnerPhone", lianxirendianhua1);
		
		String jsonParams = IOUtils.wrapToJson(accountId,
				getResources().getString(R.string.inputInformation_ver), message);
		// The callback is passed by name, so this string must stay equal to the method name
		// getXinXiLuRuCallBack or the reply will not reach it.
		SingleCarRecordControlFactory.getControl().XinXiLuRu("getXinXiLuRuCallBack", this,
				jsonParams);
		
	}
	public void getXinXiLuRuCallBack(String jsonResult) {
		Map content = IOUtils.unwrapToMap(this,
				jsonResult);
		// A null map from unwrapToMap shows no message at all; getIntValue gives 0 for a missing
		// resultCode, so that case falls to the error branch and shows the data error for code 0.
		if (content != null) {
			code = MapUtils.getIntValue(content, "resultCode");
			if (code ==1) {
				// Duration 0 is Toast.LENGTH_SHORT; the screen closes only after a successful
				// save.
				Toast.makeText(this, getResources().getString(R.string.baocunchenggong), 0).show();
				this.finish();
			}else {
				ToastUtils.showDataError(this, code);
			}
		}
}

	@Override
	public void MapinitBindWidget(Bundle arg0) {
		
	}

	@Override
	public void initSetListener() {
		fanhui_iv.setOnClickListener(this);
		baocun_tv.setOnClickListener(this);
	}

	@Override
	public void initSetData() {
		String umJson = SystemConfigFactory.getInstance(this).getSystemConfig().getUserMessage();
		accountId = MapUtils.getString(JsonUtils.fromJsonToCaseInsensitiveMap(umJson), "accountId");
		 Bundle bundle = this.getIntent().getExtras();
		 vclId = bundle.getInt("vclId");
		 shebeihao.setText(bundle.getString("shebeihao"));
		 fadongjihao.setText(bundle.getString("fadongjihao"));
		 houqiaosubi.setText(bundle.getString("houqiaosubi"));
		 shebeileixing.setText(bundle.getString("qudongleixing"));
		 
		 // "--" marks a missing contact in the extras, so the field is cleared rather than saved
		 // back with that text.
		 if(bundle.getString("lianxiren").equals("--")){
			 chelianglianxiren.setText("");
		 }else {
			 chelianglianxiren.setText(bundle.getString("lianxiren")); 
		}
		 if(bundle.getString("phoneNum").equals("--")){
			 lianxirendianhua.setText("");
		 }else {
			 lianxirendianhua.setText(bundle.getString("phoneNum")); 
		}
		 
		
	}

	@Override
	public void initRefreshWidget() {

	}

	@Override
	public void onClick(View v) {
		if (v == fanhui_iv) {
			this.finish();
		}
		// Save does not close the screen itself; closing waits for a success reply in the
		// callback.
		if (v == baocun_tv) {
			 getXinXiLuRu();
		}

	}
}
