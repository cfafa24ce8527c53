/*
 * Builds full request URLs for the public-beta server by joining a base prefix, read from string
 * resources once in the constructor, with an endpoint path read from resources on each call. Most
 * endpoints use urlPre. systemStat uses systemurl, the visit-log, advert, click-count and quality
 * endpoints use pub_a, and isShowDetails uses publicUrl. getvclMaplist_ver returns its resource
 * with no prefix, tuBiaoUrl returns a host cached at construction, and getTelSations yields no
 * URL.
 */
package net.zalnemex.bulb.bases.url;

import android.content.Context;

import net.zalnemex.iemsbase.R;

/**
 * UrlFactory returns this class only when the stored beta flag is exactly 1.
 */
public class ServicesURLReleaseBeta implements ServicesURL {

	/**
	 * Base for most endpoints, loaded from preurl_beta; it is "" only until the constructor
	 * assigns it.
	 */
	private String urlPre = "";
	private String systemurl = "";
	private String urlspre = "";
	private String tubiaourl = "";
	private String pub = "";
	private String pub_a = "";
	private String publicUrl = "";
	/**
	 * Held for the object's whole life so that each endpoint method can read its path resource at
	 * call time rather than at construction.
	 */
	private Context ctx;

	/**
	 * Prefixes are resolved once here, so later reads only fetch endpoint paths. A null c fails
	 * immediately at getResources.
	 */
	public ServicesURLReleaseBeta(Context c) {
		ctx = c;
		systemurl = ctx.getResources().getString(R.string.systemurl);
		urlPre = ctx.getResources().getString(R.string.preurl_beta);
		tubiaourl = ctx.getResources().getString(R.string.tubiaohost_beta);
		pub = ctx.getResources().getString(R.string.public_t);
		pub_a = ctx.getResources().getString(R.string.public_a);
		publicUrl = ctx.getResources().getString(R.string.public_url);
	}

	@Override
	public String loginUrl() {
		// The URL is plain concatenation with no separator added, so the prefix or the path
		// resource must carry the joining slash; for example, prefix "A/" and path "b" give "A/b".
		return urlPre + ctx.getResources().getString(R.string.loginin);
	}

	@Override
	public String checkVersion() {
		return urlPre + ctx.getResources().getString(R.string.autoupdate);
	}

	@Override
	public String getSwitch() {
		return urlPre + ctx.getResources().getString(R.string.getswitch);
	}

	@Override
	public String updateSwitch() {
		return urlPre + ctx.getResources().getString(R.string.updateswitch);
	}

	@Override
	public String getworklog() {
		return urlPre + ctx.getResources().getString(R.string.vclLogbook);
	}

	@Override
	public String getWorkLogMore() {
		return urlPre + ctx.getResources().getString(R.string.moreVclLogbook);
	}

	@Override
	public String getreport() {
		return urlPre + ctx.getResources().getString(R.string.report);
	}

	@Override
	public String getAllReport() {
		return urlPre + ctx.getResources().getString(R.string.reportMore);
	}

	@Override
	public String getTelSations() {
		// This returns null here, so callers must handle a null URL.
		return null;
	}

	@Override
	public String getFltInfo() {
		return urlPre + ctx.getResources().getString(R.string.getFltInfo);
	}

	@Override
	public String curtFlt() {
		return urlPre + ctx.getResources().getString(R.string.curtFlt);
	}

	@Override
	public String fltCurList() {
		return urlPre + ctx.getResources().getString(R.string.fltCurList);
	}

	@Override
	public String vclfiles() {
		return urlPre + ctx.getResources().getString(R.string.vclfiles);
	}

	@Override
	public String vclCache() {
		return urlPre + ctx.getResources().getString(R.string.vclCache);
	}

	@Override
	public String vclMapList() {
		return urlPre + ctx.getResources().getString(R.string.vclMapList);
	}

	@Override
	public String getvclMaplist_ver() {
		// Unlike its neighbours, this method adds no prefix, so the resource string must already
		// be a complete address.
		return ctx.getResources().getString(R.string.vclMapList_ver);
	}

	@Override
	public String atnFtn() {
		return urlPre + ctx.getResources().getString(R.string.atnFtn);
	}

	@Override
	public String vclList() {
		return urlPre + ctx.getResources().getString(R.string.vclList);
	}

	@Override
	public String msgList() {
		return urlPre + ctx.getResources().getString(R.string.msgList);
	}

	@Override
	public String getvcdata() {
		return urlPre + ctx.getResources().getString(R.string.vclInfo);
	}

	@Override
	public String getvcinfo() {
		return urlPre + ctx.getResources().getString(R.string.getvcinfo);
	}

	@Override
	public String getcompairdata() {
		return urlPre + ctx.getResources().getString(R.string.getcompairdata);
	}

	@Override
	public String getAnayList() {
		return urlPre + ctx.getResources().getString(R.string.anayList);
	}

	@Override
	public String getAutoSearch() {
		return urlPre + ctx.getResources().getString(R.string.AutoSeVcl);
	}

	@Override
	public String isVclAtn() {
		return urlPre + ctx.getResources().getString(R.string.isVclAtn);
	}

	@Override
	public String thfltState() {
		return urlPre + ctx.getResources().getString(R.string.thFltState);
	}

	@Override
	public String newsLast() {
		return urlPre + ctx.getResources().getString(R.string.newsLast);
	}

	@Override
	public String svSta() {
		return urlPre + ctx.getResources().getString(R.string.svSta);
	}

	@Override
	public String trackQuery() {
		return urlPre + ctx.getResources().getString(R.string.trackQuery);
	}

	@Override
	public String systemStat() {
		// This method is built on systemurl instead of urlPre, so it follows the system resource
		// rather than the beta prefix.
		return systemurl + ctx.getResources().getString(R.string.systemstat);
	}

	@Override
	public String serveClause() {
		return (urlPre + ctx.getResources().getString(R.string.serveClause));
	}

	@Override
	public String autoReport() {
		return (urlPre + ctx.getResources().getString(R.string.autoReport));
	}

	@Override
	public String oilDay() {
		return urlPre + ctx.getResources().getString(R.string.oilday);
	}

	@Override
	public String oilVcl() {
		return urlPre + ctx.getResources().getString(R.string.oilVcl);
	}

	@Override
	public String oilDayVclCon() {
		return urlPre + ctx.getResources().getString(R.string.oilDayVclCon);
	}

	@Override
	public String getUrlForDrivingBehavior() {
		return urlPre + ctx.getResources().getString(R.string.drivingbehavior);
	}

	@Override
	public String tuBiaoUrl() {
		// Returns the beta chart host cached by the constructor as is, with no endpoint path
		// appended.
		return tubiaourl;
	}

	@Override
	public String trackRunOil() {
		return urlPre + ctx.getResources().getString(R.string.trackRunOil);
	}

	@Override
	public String gengGaiMaiMa() {
		return urlPre + ctx.getResources().getString(R.string.chanPassword);
	}

	@Override
	public String xinXiLuRu() {
		return urlPre + ctx.getResources().getString(R.string.inputInformation);
	}

	@Override
	public String jieChuBangDing() {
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
		return urlPre + ctx.getResources().getString(R.string.RegisterByself);
	}

	@Override
	public String forgetPwd() {
		return urlPre + ctx.getResources().getString(R.string.ForgetPwd);
	}

	@Override
	public String getFltCode() {
		return urlPre + ctx.getResources().getString(R.string.getFltCode);
	}

	@Override
	public String searchInfo() {
		return urlPre + ctx.getResources().getString(R.string.searchInfo);
	}

	@Override
	public String getVisitLogRecord() {
		// This method and the next three all share the pub_a prefix, so changing that one resource
		// moves all four endpoints together.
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
		// isShowDetails is the only endpoint built on publicUrl.
		return publicUrl + ctx.getResources().getString(R.string.isShowDetails);
	}

	@Override
	public String logOutURL() {
		// Logout uses the same urlPre base as loginUrl, so login and logout resolve against the
		// same host.
		return urlPre + ctx.getResources().getString(R.string.loginout);
	}
}
