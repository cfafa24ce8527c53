/*
 * Screen with one button that runs a TestNetTask and logs the reply. It fills BaseActivity's hooks
 * for layout, widget lookup and listeners; the task gets the name "resultBack" and hands its
 * result with that name to ThreadSupport.thread.
 */
package net.zalnemex.iems.test;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.ui.BaseActivity;
import net.zalnemex.iems.R;

import org.apache.commons.lang.StringUtils;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	private Button net_2; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void MapinitBindWidget(Bundle savedInstanceState) {
		
	}

	@Override
	public void initSetContentView() {
		setContentView(R.layout.activity_main);
	}

	@Override
	public void initBindWidget() {
		net_2=(Button) findViewById(R.id.main_net_btn);
	}

	@Override
	public void initSetListener() {
		// net_2 is assigned in initBindWidget and must be set before this runs.
		net_2.setOnClickListener(this);
	}

	@Override
	public void initSetData() {

	}

	@Override
	public void initRefreshWidget() {

	}

	@Override
	public void onClick(View v) {
		// Reference comparison: only the button found in initBindWidget matches.
		if(v==net_2){
			TestNetTask task = new TestNetTask("resultBack",this);
			task.execute("");
		}
	}
	
	public void resultBack(String rs){
		Log.d("MainActivity",rs);
		// isNotBlank rejects null, empty and whitespace-only replies, which are logged raw but not
		// parsed.
		if(StringUtils.isNotBlank(rs)){
			Log.d("MainActivity", JsonUtils.fromJsonToCaseInsensitiveMap(rs).toString());
		}
		
	}

	public void showWaiting() {
		
	}

	public void closeWaiting() {
		
	}
}
