/*
 * Methods exposed to JavaScript in the fault web page: each first records a usage entry through
 * JournalRecordutils with a label, then either opens the phone dialer or opens DancheActivity with
 * the vehicle's location. The map action reads name and coordinates from static fields on
 * SingleCarFaultWebActivity, so those must be filled before the page calls it.
 */
package net.zalnemex.iems.singlecarfault.module;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import net.zalnemex.iems.R;
import net.zalnemex.iems.journalrecord.ui.JournalRecordutils;
import net.zalnemex.iems.map.ui.DancheActivity;
import net.zalnemex.iems.singlecarfault.ui.SingleCarFaultWebActivity;

public class SingCarFaultJavaScriptInterface {

	Context context;

	public SingCarFaultJavaScriptInterface(Context c) {
		context = c;
	}

	@JavascriptInterface
	public void getContactTel(String vclId) {
		JournalRecordutils.setdata(context, "单车现行故障-车辆联系人");
		// Despite its name, the argument is used as the phone number, and ACTION_DIAL only fills
		// in the dialer without placing the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ vclId));
		context.startActivity(intent);
	}
	
	@JavascriptInterface
	public void serviceStation(String vclId){
		JournalRecordutils.setdata(context, "单车现行故障-查看附近服务站");
		Intent intent = new Intent(context, DancheActivity.class);
		Bundle dataBundle = new Bundle();
		// A null flt_lng means there is no location, so a toast from a string resource is shown
		// and no activity is started.
		if(SingleCarFaultWebActivity.flt_lng==null){
			Toast.makeText(context, context.getResources().getString(R.string.zanwugaipinpai), Toast.LENGTH_LONG).show();
		}else {
			dataBundle.putString("vclNum", SingleCarFaultWebActivity.facName);
			dataBundle.putString("lng", SingleCarFaultWebActivity.flt_lng);
			dataBundle.putString("lat", SingleCarFaultWebActivity.flt_lat);
			// parseInt throws NumberFormatException unless vclId is a plain integer: "44" works,
			// while "" or "44a" fails.
			dataBundle.putInt("vclId", Integer.parseInt(vclId));
			dataBundle.putInt("sva", 1);
			intent.putExtras(dataBundle);
			context.startActivity(intent);	
		}
		System.out.print(vclId);
	}
	@JavascriptInterface
	public void getHosTel(String vclId) {
		JournalRecordutils.setdata(context, "单车现行故障-主机厂救援");
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ vclId));
		context.startActivity(intent);
	}

	@JavascriptInterface
	public void getEgnTel(String vclId) {
		JournalRecordutils.setdata(context, "单车现行故障-发动机厂救援");
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ vclId));
		context.startActivity(intent);
	}

	@JavascriptInterface
	public void getCumTel(String vclId) {
		JournalRecordutils.setdata(context, "单车现行故障-康明斯中国救援");
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ vclId));
		context.startActivity(intent);
	}

}
