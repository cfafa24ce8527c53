/*
 * Reads this app's own package info once per instance and exposes its label and version name, each
 * falling back to an empty string when the lookup fails.
 */
package net.zalnemex.bulb.androidstandard.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

public class PackageManagerUtils {

	private static String LogTag = PackageManagerUtils.class.getSimpleName();
	private PackageInfo packageInfo = null;
	private Context context = null;

	private PackageManagerUtils(Context ctx) {
		this.context = ctx;
		try {
			// On failure packageInfo stays null, and the getters then catch the resulting
			// exception and return empty text.
			this.packageInfo = this.context.getPackageManager()
					.getPackageInfo(this.context.getPackageName(), 0);
		} catch (Exception e) {
			Log.d(LogTag, e.getMessage());
		}
	}
	
	/**
	 * Each call builds a new instance and repeats the package lookup.
	 */
	public static PackageManagerUtils getInstance(Context ctx) {
		return new PackageManagerUtils(ctx);
	}
	
	/**
	 * get the app name
	 * 
	 * @return
	 */
	public String getAppName() {
		String appName = "";
		try {
			appName = this.packageInfo.applicationInfo.loadLabel(
					this.context.getPackageManager()).toString();
		} catch (Exception e) {
			Log.d(LogTag, e.getMessage());
		}
		return appName;
	}
	
	/**
	 * get the versionName
	 * 
	 * @return
	 */
	public String getVersionName() {
		String versionName = "";
		try {
			versionName = this.packageInfo.versionName;
		} catch (Exception e) {
			Log.d(LogTag, e.getMessage());
		}
		return versionName;
	}
}
