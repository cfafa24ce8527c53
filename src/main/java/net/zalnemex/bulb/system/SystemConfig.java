/*
 * Stores app settings in one private SharedPreferences file and exposes each setting through a
 * getter and setter pair from ISystemConfig. The constructor opens the file once, and every
 * accessor reads or writes through that single stored instance. Each getter supplies its own
 * default for unset values, and each setter writes its value with commit(). Every setting uses its
 * own key with one fixed value type.
 */
package net.zalnemex.bulb.system;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * [标题: SystemConfig]
 * <p>[描述: 提供系统配置信息]</p>
 */
@SuppressLint("WorldReadableFiles")
@SuppressWarnings("deprecation")
public class SystemConfig implements ISystemConfig {
    private static String LOGTAG = SystemConfig.class.getSimpleName();
    /**
     * Every SystemConfig built from the same app reads and writes this one file, so renaming it
     * makes every saved setting read as its default.
     */
    public static final String CONFIG_FILENAME = "appbase";
    /**
     * Keys below are the stored names; renaming one leaves the old value unread, and a key must
     * always be read with the type it was written with, or SharedPreferences throws
     * ClassCastException.
     */
    private static final String GESTUREPWD = "gesturepwd";
    private static final String DATE = "date";
    private static final String ISREMEBER = "isremeber";
    private static final String ISEDIT = "isEdit";
    private static final String STATE = "kaiguanji";
    private static final String BAIDU_USERID = "baidu_userId";
    private static final String BAIDU_CHANNELID = "baidu_channelId";
    private static final String WARN_MALFUNCTION = "warn_malfunction";
    private static final String ISFaultPermission = "isFaultPermission";
    private static final String IS_FIRSTLOAD = "isFirstLoad";
    private static final String ISSETGESTUREPWD = "isSetGesturePwd";
    private static final String ISRECORDCHANGESTATE = "isrecordChangeState";
    private static final String VERSION = "oldVersion";
    private static final String ISTRUCK = "isTruck";
    private static final String BETA = "isBeta";
    private static final String BETAVERSION = "betaversion";
    private static final String ISPTOMPT = "isprompt";
    private static final String ISDAY = "isday";
    private static final String INDEX = "index";
    private static final String MIMA = "mima";
    private static final String USERMESSAGE = "usermessage";
    private static final String AUTOTYPE = "autotype";
    private static final String SWITCHZHUANG = "switchzhuang";
    private static final String APPINSTALL = "appinstall";
    private static final String SWITCHSHOUSHI = "switchshoushi";
    private static final String AUTOUPDATE = "autoUpdate";
    private static final String AUTO_ISCHECK = "auto_ischeck";
    private static final String APPDIANJI = "appdianji";
    private static final String SHOUSHIINDEX = "shoushiindex";
    /**
     * Several constants differ from their stored text, such as STATE stored as kaiguanji and
     * VERSION as oldVersion; search by constant when tracing a setting.
     */
    private static final String MIMAISSEE = "mimaissee";//	密码可见性
    private static final String ISVclTeamMa = "isVclTeamMa";
    private static final String ISFltCode = "isFltCode";
    private static final String IsSvStation = "isSvStation";
    /**
     * Stored text is spelled pswiserortimes; keep it exactly so existing counts are still read.
     */
    private static final String PSWISERRORTIMES = "pswiserortimes";
    private Context context;
    /**
     * The single store every accessor reads through; if it is null, every getter and setter throws
     * NullPointerException.
     */
    private SharedPreferences systemConfigSharedPreferences;

    public SystemConfig(Context ctx) {
        context = ctx;
        // getSharedPreferences returns one cached instance per file name within the process, so
        // separate SystemConfig objects see each other's writes at once.
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILENAME,
                Context.MODE_PRIVATE);
        setSystemConfigSharedPreferences(sp);

    }

    public boolean isAutoLogin() {
        return getSystemConfigSharedPreferences().getBoolean(AUTO_ISCHECK, false);
    }

    public void setAutoLogin(boolean isAutoLogin) {
        // commit() writes to disk synchronously and returns a success flag that is ignored here;
        // every setter in this class does the same, so calling them on the main thread blocks it
        // for the write.
        getSystemConfigSharedPreferences().edit().putBoolean(AUTO_ISCHECK, isAutoLogin).commit();
    }

    public SharedPreferences getSystemConfigSharedPreferences() {
        return systemConfigSharedPreferences;
    }

    /**
     * Replacing the store sends every later getter and setter to the new instance.
     */
    public void setSystemConfigSharedPreferences(
            SharedPreferences systemConfigSharedPreferences) {
        this.systemConfigSharedPreferences = systemConfigSharedPreferences;
    }

    @Override
    public int pswIsErrorTimes() {
        // Returns 0 until a count is stored; after setPswIsErrorTimes(3) it returns 3 until the
        // next set, since nothing here increments it.
        return this.getSystemConfigSharedPreferences().getInt(PSWISERRORTIMES, 0);
    }

    @Override
    public void setPswIsErrorTimes(int times) {
        this.getSystemConfigSharedPreferences().edit().putInt(PSWISERRORTIMES, times).commit();
    }

    @Override
    public String getLoginDate() {
        return this.getSystemConfigSharedPreferences()
                .getString(DATE, "");
    }

    @Override
    public void setLoginDate(String logindate) {
        // The value is logged at info level before it is stored.
        Log.i(LOGTAG, "logindate: " + logindate);
        this.getSystemConfigSharedPreferences().edit().putString(DATE, logindate)
                .commit();
    }


    @Override
    public String getUserMessage() {
        return this.getSystemConfigSharedPreferences().getString(
                USERMESSAGE, "");
    }

    @Override
    public void setUserMessage(String username) {
        this.getSystemConfigSharedPreferences().edit()
                .putString(USERMESSAGE, username).commit();
    }

    @Override
    public boolean getIsBreak() {
        // Uses the ISREMEBER key; returns false until set.
        return this.getSystemConfigSharedPreferences().getBoolean(
                ISREMEBER, false);
    }

    @Override
    public void setIsBreak(boolean isremeber) {
        this.getSystemConfigSharedPreferences().edit()
                .putBoolean(ISREMEBER, isremeber).commit();
    }

    @Override
    public String getState() {
        // Unlike most string settings here, an unset state reads as "1" and not as an empty
        // string.
        return this.getSystemConfigSharedPreferences().getString(
                STATE, "1");
    }

    @Override
    public void setState(String state) {
        this.getSystemConfigSharedPreferences().edit().putString(STATE, state)
                .commit();
    }

    @Override
    public String getBaiDuUserId() {
        return this.getSystemConfigSharedPreferences().getString(
                BAIDU_USERID, "");
    }

    @Override
    public String getBaiDuChannelId() {
        return this.getSystemConfigSharedPreferences().getString(
                BAIDU_CHANNELID, "");
    }

    @Override
    public void setBaiDuUserId(String userID) {
        this.getSystemConfigSharedPreferences().edit()
                .putString(BAIDU_USERID, userID).commit();
    }

    @Override
    public void setBaiDuChannelId(String channelId) {
        this.getSystemConfigSharedPreferences().edit()
                .putString(BAIDU_CHANNELID, channelId).commit();
    }

    @Override
    public void setVerCheckTime(String currentTime) {
        // The version check time is stored under the AUTOUPDATE key, whose text is autoUpdate.
        this.getSystemConfigSharedPreferences().edit()
                .putString(AUTOUPDATE, currentTime).commit();
    }

    @Override
    public String getVerCheckTime() {
        return this.getSystemConfigSharedPreferences().getString(AUTOUPDATE, "");
    }

    @Override
    public void setFaultState(boolean isTag) {
        // This boolean fault flag uses WARN_MALFUNCTION and is separate from the int fault
        // permission further down.
        this.getSystemConfigSharedPreferences().edit().putBoolean(WARN_MALFUNCTION, isTag).commit();
    }

    @Override
    public boolean getFaultState() {
        return this.getSystemConfigSharedPreferences().getBoolean(WARN_MALFUNCTION, false);
    }

    @Override
    public void setisFirstLoad(boolean isFload) {
        this.getSystemConfigSharedPreferences().edit().putBoolean(IS_FIRSTLOAD, isFload).commit();
    }

    @Override
    public boolean getisFirstLoad() {
        // Defaults to true, so a fresh install reads true until setisFirstLoad(false) is stored.
        return this.getSystemConfigSharedPreferences().getBoolean(IS_FIRSTLOAD, true);
    }

    @Override
    public void setGesturePwd(String paw) {
        this.getSystemConfigSharedPreferences().edit().putString(GESTUREPWD, paw).commit();
    }

    @Override
    public String getGesturePwd() {
        return this.getSystemConfigSharedPreferences().getString(GESTUREPWD, "");
    }

    @Override
    public boolean getGestureLockState() {
        // Stored under its own key, apart from the gesture password, so changing one does not
        // change the other.
        return this.getSystemConfigSharedPreferences().getBoolean(ISSETGESTUREPWD, false);
    }

    @Override
    public void setGestureLockState(boolean isSetGesturePwd) {
        this.getSystemConfigSharedPreferences().edit().putBoolean(ISSETGESTUREPWD, isSetGesturePwd).commit();
    }

    @Override
    public boolean getRecordChangeState() {
        return this.getSystemConfigSharedPreferences().getBoolean(ISRECORDCHANGESTATE, false);
    }

    @Override
    public void setRecordChangeState(boolean isRecordChanged) {
        this.getSystemConfigSharedPreferences().edit().putBoolean(ISRECORDCHANGESTATE, isRecordChanged).commit();
    }

    @Override
    public String getVersion() {
        return this.getSystemConfigSharedPreferences().getString(
                VERSION, "");
    }

    @Override
    public void setVersion(String version) {
        this.getSystemConfigSharedPreferences().edit().putString(VERSION, version).commit();
    }

    @Override
    public boolean hasAccessToTrack() {
        // Stored under ISTRUCK, whose text is isTruck.
        return this.getSystemConfigSharedPreferences().getBoolean(ISTRUCK, false);
    }

    @Override
    public void setAccessToTrack(boolean hasAccess) {
        this.getSystemConfigSharedPreferences().edit().putBoolean(ISTRUCK, hasAccess).commit();
    }

    @Override
    public boolean getIsBeta() {
        return this.getSystemConfigSharedPreferences().getBoolean(BETA, false);
    }

    @Override
    public void setIsBeta(boolean isBeta) {
        this.getSystemConfigSharedPreferences().edit().putBoolean(BETA, isBeta).commit();
    }

    @Override
    public int getBetaVersion() {
        // Defaults to 1 when unset; the getter's default must agree with any caller that compares
        // beta versions.
        return this.getSystemConfigSharedPreferences().getInt(BETAVERSION, 1);
    }

    @Override
    public void setBetaVersion(int version) {
        this.getSystemConfigSharedPreferences().edit().putInt(BETAVERSION, version).commit();
    }

    @Override
    public void setisFirstprompt(boolean isFload) {
        this.getSystemConfigSharedPreferences().edit().putBoolean(ISPTOMPT, isFload).commit();
    }

    @Override
    public boolean getisFirstprompt() {
        // Defaults to true until setisFirstprompt(false) is stored.
        return this.getSystemConfigSharedPreferences().getBoolean(ISPTOMPT, true);
    }

    @Override
    public String getisday() {
        // Returns an empty string until setisday stores a value.
        return this.getSystemConfigSharedPreferences().getString(
                ISDAY, "");
    }

    @Override
    public void setisday(String isFload) {
        this.getSystemConfigSharedPreferences().edit().putString(ISDAY, isFload).commit();
    }

    @Override
    public int getIndex() {
        // Defaults to 0 when no index was stored.
        return this.getSystemConfigSharedPreferences().getInt(
                INDEX, 0);
    }

    @Override
    public void setIndex(int index) {
        this.getSystemConfigSharedPreferences().edit().putInt(INDEX, index).commit();
    }

    @Override
    public String getMiMa() {
        return this.getSystemConfigSharedPreferences().getString(
                MIMA, "");
    }

    @Override
    public void setMiMa(String mima) {
        this.getSystemConfigSharedPreferences().edit().putString(MIMA, mima).commit();
    }

    @Override
    public String getAutoXia() {
        // Like getState, an unset value reads as "1".
        return this.getSystemConfigSharedPreferences().getString(
                AUTOTYPE, "1");
    }

    @Override
    public void setAutoXia(String type) {
        getSystemConfigSharedPreferences().edit().putString(AUTOTYPE, type)
                .commit();
    }

    @Override
    public boolean getSwitch() {
        // getSwitch, getShoushi and getShoushiindex all default to true, while getIsEdit defaults
        // to false.
        return this.getSystemConfigSharedPreferences().getBoolean(SWITCHZHUANG, true);
    }

    @Override
    public void setSwitch(boolean type) {
        getSystemConfigSharedPreferences().edit().putBoolean(SWITCHZHUANG, type).commit();
    }

    @Override
    public boolean getShoushi() {
        return this.getSystemConfigSharedPreferences().getBoolean(SWITCHSHOUSHI, true);
    }

    @Override
    public void setShoushi(boolean type) {
        getSystemConfigSharedPreferences().edit().putBoolean(SWITCHSHOUSHI, type).commit();
    }

    @Override
    public boolean getIsEdit() {
        return this.getSystemConfigSharedPreferences().getBoolean(ISEDIT, false);
    }

    @Override
    public void setIsEdit(boolean type) {
        getSystemConfigSharedPreferences().edit().putBoolean(ISEDIT, type).commit();
    }

    @Override
    public String getAppZhuang() {
        // Stored under APPINSTALL, whose text is appinstall.
        return getSystemConfigSharedPreferences().getString(APPINSTALL, "");
    }

    @Override
    public void setAppZhuang(String type) {
        getSystemConfigSharedPreferences().edit().putString(APPINSTALL, type)
                .commit();
    }

    @Override
    public void setdianji(String type) {
        // setdianji and getmeidianji share the APPDIANJI key, so each reads what the other writes.
        getSystemConfigSharedPreferences().edit().putString(APPDIANJI, type)
                .commit();
    }

    @Override
    public String getmeidianji() {
        return getSystemConfigSharedPreferences().getString(APPDIANJI, "");
    }

    @Override
    public void setShoushiindex(boolean type) {
        getSystemConfigSharedPreferences().edit().putBoolean(SHOUSHIINDEX, type)
                .commit();
    }

    @Override
    public boolean getShoushiindex() {
        return this.getSystemConfigSharedPreferences().getBoolean(SHOUSHIINDEX, true);
    }

    @Override
    public void setMiMaY(boolean type) {
        getSystemConfigSharedPreferences().edit().putBoolean(MIMAISSEE, type).commit();
    }

    @Override
    public boolean getMiMaY() {
        // Stored under MIMAISSEE; defaults to false when never set.
        return this.getSystemConfigSharedPreferences().getBoolean(MIMAISSEE, false);
    }

    @Override
    public void setisVclTeamMa(int isVclTeamMa) {
        getSystemConfigSharedPreferences().edit().putInt(ISVclTeamMa, isVclTeamMa).commit();

    }

    @Override
    public void setisFltCode(int isFltCode) {
        getSystemConfigSharedPreferences().edit().putInt(ISFltCode, isFltCode).commit();
    }

    @Override
    public void setisSvStation(int isSvStation) {
        getSystemConfigSharedPreferences().edit().putInt(IsSvStation, isSvStation).commit();
    }

    @Override
    public int getisVclTeamMa() {
        // The three int settings read 0 until their setters store a value.
        return this.getSystemConfigSharedPreferences().getInt(ISVclTeamMa, 0);
    }

    @Override
    public int getisFltCode() {
        return this.getSystemConfigSharedPreferences().getInt(ISFltCode, 0);
    }

    @Override
    public int getisSvStation() {
        return this.getSystemConfigSharedPreferences().getInt(IsSvStation, 0);
    }

    @Override
    public int getFaultPermission() {
        // Int permission stored under ISFaultPermission; 0 when unset, independent of the boolean
        // getFaultState.
        return this.getSystemConfigSharedPreferences().getInt(ISFaultPermission, 0);
    }

    @Override
    public void setFaultPermission(int isFlt) {
        this.getSystemConfigSharedPreferences().edit().putInt(ISFaultPermission, isFlt).commit();
    }
}
