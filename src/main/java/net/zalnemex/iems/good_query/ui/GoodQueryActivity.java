package net.zalnemex.iems.good_query.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.zalnemex.iems.R;
import net.zalnemex.iems.loginSaoma.ui.ActAfterSaoMa;

/**
 * The scanner screen. Opened with the title extra saomadenglu it scans a log-in code and hands it
 * to ActAfterSaoMa; without it, a product code for GoodQueryAfterActivity. The camera is a device,
 * so the scanned text is typed in, or arrives as the extra "result".
 */
public class GoodQueryActivity extends Activity implements View.OnClickListener {

	private EditText etCode;
	private boolean login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodquery);
		String title = getIntent().getStringExtra("title");
		login = getString(R.string.saomadenglu).equals(title);
		((TextView) findViewById(R.id.good_query_title_tv))
				.setText(TextUtils.isEmpty(title) ? getString(R.string.good_query_title) : title);
		etCode = (EditText) findViewById(R.id.good_query_et);
		findViewById(R.id.good_query_back_img).setOnClickListener(this);
		findViewById(R.id.good_query_ok).setOnClickListener(this);
		String result = getIntent().getStringExtra("result");
		if (!TextUtils.isEmpty(result)) {
			scanned(result);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.good_query_ok) {
			String result = etCode.getText().toString().trim();
			if (!TextUtils.isEmpty(result)) {
				scanned(result);
			}
		} else {
			finish();
		}
	}

	/** Hands the scanned text on and closes the scanner. */
	private void scanned(String result) {
		Intent intent = new Intent(this, login ? ActAfterSaoMa.class : GoodQueryAfterActivity.class);
		intent.putExtra("result", result);
		startActivity(intent);
		finish();
	}
}
