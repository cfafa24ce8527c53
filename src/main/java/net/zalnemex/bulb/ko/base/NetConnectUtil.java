/*
 * Shows a no-network prompt on the current activity and handles its two buttons: one closes the
 * prompt, the other opens the system wireless settings for a result. getInstance must run before
 * netConnTip, because it sets the static activity that both the connectivity check and the click
 * handler use.
 */
package net.zalnemex.bulb.ko.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;

import net.zalnemex.bulb.R;
import net.zalnemex.bulb.base.ui.BaseInterface;

/**
 * This singleton keeps the Activity from the most recent getInstance call.
 * Tips and settings screens therefore always belong to that activity.
 */
public class NetConnectUtil  implements BaseInterface{
	private static NetConnectUtil netConnectUtil;
	
	private static Activity activity ;
	private Dialog  netDialog;
	
	/**
	 * Switching to a different activity discards the cached dialog. The next tip is then built
	 * with the new activity as its context instead of reusing one tied to the old window.
	 */
	public static NetConnectUtil getInstance(Activity act){
		if(netConnectUtil == null){
			netConnectUtil = new NetConnectUtil();
		}
		if(activity != act){
			activity = act ;
			netConnectUtil.netDialog = null;
		}
		return netConnectUtil;
	}
	
	
	public void netConnTip(){
		// Nothing happens while CommonUtils reports a connection. The dialog is created once per
		// activity and shown only when not already visible, so repeated calls don't stack prompts.
		if(!CommonUtils.isNetConn(activity)){
			if (netDialog== null) {
				// The labels fill butOne and butTwo, so positive is R.string.titlebar_text and
				// negative is "设置". That is why onClick treats BUTTON_NEGATIVE as the settings
				// action.
				netDialog = DialogUtils.createDialog(activity,this,activity.getString(R.string.titlebar_text),"设置", "网络提示", "网络未连接!请开启GPRS或WIFI网络连接");
			}
			if (!netDialog.isShowing()) {
				netDialog.show();
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(which == DialogInterface.BUTTON_POSITIVE){
			netDialog.dismiss();
		}
		if(which == DialogInterface.BUTTON_NEGATIVE){
		    int sdkVersion = Build.VERSION.SDK_INT; 
            if (sdkVersion > 10) {// 3.0以上 
                // Request code 55 comes back in this activity's onActivityResult when the settings
                // screen returns.
                activity.startActivityForResult(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS),55);}
            else {// 3.0以下
			Intent intent = new Intent();
			ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
			intent.setComponent(component);
			intent.setAction("android.intent.action.VIEW");
			activity.startActivityForResult(intent, 55);          
            }
		}
	}

	


	@Override
	public void onClick(View v) {
		
	}


	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}
}
