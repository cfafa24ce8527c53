/*
 * Builds full URLs for hosted H5 pages about high fuel consumption rules, vehicle binding and a
 * success prompt, each on the base address from the public_t string resource. Every method reads
 * the stored user message JSON from the system config, pulls accountId (and, where needed,
 * accountName) from a case-insensitive map, and fills a printf-style query template. The shared
 * query slots are always filled with proversion 1.0, an empty sessionid, isAndroid 1 and the value
 * of CommonUtils.isEn. The results go to ActWeb and, from page callbacks, to
 * WebJavaScriptInterface.
 */
package net.zalnemex.iems.web.modul;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.bases.util.CommonUtils;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;

import org.apache.commons.collections.MapUtils;

/**
 *
 * Description : 加载H5path统一处理
 */
public class WebUtilPath {
    ///** 高油耗规则地址 **/
    public static String getHigh_fuelList(Context act){
        String AccountID ="";
        // The user message is read fresh on each call, so a change of logged-in user shows up in
        // the next URL built.
        String userMessageString = SystemConfigFactory.getInstance(act).getSystemConfig().getUserMessage();
        // 用户标识
        Map<String, Object> userMessage = JsonUtils.fromJsonToCaseInsensitiveMap(userMessageString);
        // Case-insensitive lookup means accountId, AccountId or ACCOUNTID in the JSON all match;
        // if the key is missing, String.format writes the text null into the query.
        AccountID= MapUtils.getString(userMessage, "accountId");

        String H5Path = act.getResources().getString(R.string.public_t)
                + "/CommonPageH5/pages/HighOil/highOilRulerList.html?proversion=%s&accountId=%s&sessionid=%s&isAndroid=%s&AppspLan=%s";
        String prover = "1.0";
        // Arguments fill the five slots in order; for example an accountId of 42 gives
        // proversion=1.0&accountId=42&sessionid=&isAndroid=1&AppspLan= followed by the isEn value.
        H5Path = String.format(H5Path, prover, AccountID, "", "1", CommonUtils.isEn(act));

        return H5Path ;
    }
    ///** 添加高油耗规则地址**/
    public static String getHigh_fuelNew(Context act){
        String AccountID ="";
        String accountName = "";
        String userMessageString = SystemConfigFactory.getInstance(act).getSystemConfig().getUserMessage();
        // 用户标识
        Map<String, Object> userMessage = JsonUtils.fromJsonToCaseInsensitiveMap(userMessageString);
        AccountID = MapUtils.getString(userMessage, "accountId");
        // The account name is URL-encoded so spaces, ampersands or non-ASCII characters cannot
        // break the query, while accountId goes in unencoded.
        accountName = Uri.encode(MapUtils.getString(userMessage, "accountName"));

        String H5Path = act.getResources().getString(R.string.public_t)
                + "/CommonPageH5/pages/HighOil/highOilRuler_Add.html?proversion=%s&accountId=%s&sessionid=%s&isAndroid=%s&AppspLan=%s&account=%s";
        String prover = "1.0";
        // Six arguments: the five shared slots, then the already encoded account name.
        H5Path = String.format(H5Path, prover, AccountID, "", "1", CommonUtils.isEn(act), accountName);

        return H5Path;
    }
    /**修改高油耗规则地址**/
    public static String getHigh_fuelChange(Context act, String rulerid){
        String AccountID= "";
        String accountNamestr = "";
        String ruler = rulerid;
        String userMessageString = SystemConfigFactory.getInstance(act).getSystemConfig().getUserMessage();
        // 用户标识
        Map<String, Object> userMessage = JsonUtils.fromJsonToCaseInsensitiveMap(userMessageString);
        AccountID = MapUtils.getString(userMessage, "accountId");
        accountNamestr = MapUtils.getString(userMessage, "accountName");

        // Seven slots: the five shared ones, then account and rulerId. rulerid is inserted
        // URL-encoded.
        String H5Path = act.getResources().getString(R.string.public_t)
                + "/CommonPageH5/pages/HighOil/highOilRuler_Edit.html?proversion=%s&accountId=%s&sessionid=%s&isAndroid=%s&AppspLan=%s&account=%s&rulerId=%s";
        String prover = "1.0";
        H5Path = String.format(H5Path, prover, AccountID, "", "1", CommonUtils.isEn(act), Uri.encode(accountNamestr), Uri.encode(ruler));

        return H5Path;
    }

    ///** 微邦成功提示界面**/
    public static String getWeiShow(Context act){
        String AccountID ="";
        String userMessageString = SystemConfigFactory.getInstance(act).getSystemConfig().getUserMessage();
        // 用户标识
        Map<String, Object> userMessage = JsonUtils.fromJsonToCaseInsensitiveMap(userMessageString);
        AccountID= MapUtils.getString(userMessage, "accountId");

        String H5Path = act.getResources().getString(R.string.public_t)
                + "/CommonPageH5/pages/leftMenu/weibangPrompt.html?proversion=%s&accountId=%s&sessionid=%s&isAndroid=%s&AppspLan=%s";
        String prover = "1.0";
        H5Path = String.format(H5Path, prover, AccountID, "", "1", CommonUtils.isEn(act));

        return H5Path ;

    }
    ///** 车辆绑定地址 **/
    public static String getCarBangding(Context act, String rulerid){
        String AccountID= "";
        String accountNamestr = "";
        String ruler = rulerid;
        String userMessageString = SystemConfigFactory.getInstance(act).getSystemConfig().getUserMessage();
        // 用户标识
        Map<String, Object> userMessage = JsonUtils.fromJsonToCaseInsensitiveMap(userMessageString);
        AccountID = MapUtils.getString(userMessage, "accountId");
        accountNamestr = MapUtils.getString(userMessage, "accountName");

        // Uses the same seven-slot query as the edit page but points at vclBang.html; both the
        // account name and rulerid are URL-encoded, so a rule id of a b becomes a%20b.
        String H5Path = act.getResources().getString(R.string.public_t)
                + "/CommonPageH5/pages/HighOil/vclBang.html?proversion=%s&accountId=%s&sessionid=%s&isAndroid=%s&AppspLan=%s&account=%s&rulerId=%s";
        String prover = "1.0";
        H5Path = String.format(H5Path, prover, AccountID, "", "1", CommonUtils.isEn(act), Uri.encode(accountNamestr), Uri.encode(ruler));

        return H5Path;
    }
}
