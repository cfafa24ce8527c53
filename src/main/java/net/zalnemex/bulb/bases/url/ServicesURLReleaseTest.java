/*
 * Supplies request URLs for the test server. A small subset of endpoints is built by joining the
 * test prefix preurl_test with a path resource. The advert and statistics endpoints use pub_a,
 * isShowDetails uses publicUrl, and every other method returns null. Login, version check and
 * logout read test-specific path keys that differ from the ones the beta class uses.
 */
package net.zalnemex.bulb.bases.url;

import android.content.Context;

import net.zalnemex.iemsbase.R;

// 测试环境的请求地址
public class ServicesURLReleaseTest implements ServicesURL {
	/**
	 * Test base prefix for the non-null endpoints below; it is "" only before the constructor sets
	 * it.
	 */
	private String urlPre = "";
	private String urlpub = "";
	private String pub_a = "";
	private String publicUrl = "";
	/**
	 * Held so that endpoint paths are resolved from resources on each call.
	 */
	private Context ctx;

	/**
	 * Prefixes are resolved once here. A null c fails at getResources.
	 */
	public ServicesURLReleaseTest(Context c) {
		ctx = c;
		urlPre = ctx.getResources().getString(R.string.preurl_test);
		urlpub = ctx.getResources().getString(R.string.public_t);
		pub_a = ctx.getResources().getString(R.string.public_a);
		publicUrl = ctx.getResources().getString(R.string.public_url);
	}

	@Override
	public String loginUrl() {
		// The path key login_success differs from the beta login key, so each environment can use
		// its own login path under its own prefix.
		return urlPre + ctx.getResources().getString(R.string.login_success);
	}

	@Override
	public String checkVersion() {
		return urlPre + ctx.getResources().getString(R.string.checkVersion_test);
	}

	@Override
	public String getSwitch() {
		// Null means the endpoint has no test address. Callers must check before use: string
		// concatenation would produce the text "null", and dereferencing the result throws
		// NullPointerException.
		return null;
	}

	@Override
	public String updateSwitch() {
		return null;
	}

	@Override
	public String getworklog() {
		return null;
	}

	@Override
	public String getWorkLogMore() {
		return null;
	}

	@Override
	public String getreport() {
		return null;
	}

	@Override
	public String getAllReport() {
		return null;
	}

	@Override
	public String getTelSations() {
		return null;
	}

	@Override
	public String getFltInfo() {
		return null;
	}

	@Override
	public String curtFlt() {
		return null;
	}

	@Override
	public String fltCurList() {
		return null;
	}

	@Override
	public String vclfiles() {
		return null;
	}

	@Override
	public String vclCache() {
		return null;
	}

	@Override
	public String vclMapList() {
		return null;
	}

	@Override
	public String getvclMaplist_ver() {
		return null;
	}

	@Override
	public String atnFtn() {
		return null;
	}

	@Override
	public String vclList() {
		return null;
	}

	@Override
	public String msgList() {
		return null;
	}

	@Override
	public String getvcdata() {
		return null;
	}

	@Override
	public String getvcinfo() {
		return null;
	}

	@Override
	public String getcompairdata() {
		return null;
	}

	@Override
	public String getAnayList() {
		return null;
	}

	@Override
	public String getAutoSearch() {
		return null;
	}

	@Override
	public String isVclAtn() {
		// This is one of the few non-null endpoints here. It uses the same path key as the beta
		// class, so only the prefix differs.
		return urlPre + ctx.getResources().getString(R.string.isVclAtn);
	}

	@Override
	public String thfltState() {
		return null;
	}

	@Override
	public String newsLast() {
		return null;
	}

	@Override
	public String svSta() {
		return null;
	}

	@Override
	public String trackQuery() {
		return null;
	}

	@Override
	public String systemStat() {
		return null;
	}

	@Override
	public String serveClause() {
		return null;
	}

	@Override
	public String autoReport() {
		return null;
	}

	@Override
	public String logOutURL() {
		// Logout reads its own test key, loginout_test, rather than the beta logout key.
		return urlPre + ctx.getResources().getString(R.string.loginout_test);
	}

	@Override
	public String oilDay() {
		return null;
	}

	@Override
	public String oilVcl() {
		return null;
	}

	@Override
	public String oilDayVclCon() {
		return null;
	}

	@Override
	public String getUrlForDrivingBehavior() {
		return null;
	}

	@Override
	public String tuBiaoUrl() {
		// There is no chart host in this environment, unlike the beta class, which returns a
		// cached value here.
		return null;
	}

	@Override
	public String trackRunOil() {
		return null;
	}

	@Override
	public String gengGaiMaiMa() {
		return null;
	}

	@Override
	public String xinXiLuRu() {
		return null;
	}

	@Override
	public String jieChuBangDing() {
		// This method, wifiKaiGuan, isPassState and vclListDetail share their path keys with the
		// beta class and join them to the test prefix.
		return urlPre + ctx.getResources().getString(R.string.cleanBanging);
	}

	@Override
	public String wifiKaiGuan() {
		return urlPre + ctx.getResources().getString(R.string.sysSwitch);
	}

	@Override
	public String isPassState() {
		return urlPre
				+ ctx.getResources().getString(R.string.AccountPassState);
	}

	@Override
	public String vclListDetail() {
		return urlPre + ctx.getResources().getString(R.string.vclListDetail);
	}

	@Override
	public String registerByself() {
		return null;
	}

	@Override
	public String forgetPwd() {
		return null;
	}

	@Override
	public String getFltCode() {
		return null;
	}

	@Override
	public String searchInfo() {
		return null;
	}

	@Override
	public String getVisitLogRecord() {
		// This method, the three after it and isShowDetails read the same prefix and path
		// resources as the beta class, so they resolve to identical addresses in both
		// environments.
		return pub_a + ctx.getResources().getString(R.string.visitLogRecord);
	}

	@Override
	public String getCurrentAdvDetail() {
		return pub_a + ctx.getResources().getString(R.string.currentAdvDetail);
	}

	@Override
	public String getstatClickTimes() {
		return pub_a + ctx.getResources().getString(R.string.statClickTimes);
	}

	@Override
	public String getIsQualityInfo() {
		return pub_a + ctx.getResources().getString(R.string.getIsQualityInfo);
	}

	@Override
	public String isShowDetails() {
		return publicUrl + ctx.getResources().getString(R.string.isShowDetails);
	}
}
