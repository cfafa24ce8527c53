/*
 * Declares the application's persisted settings as getter and setter pairs. SystemConfig
 * implements each pair over one SharedPreferences key, so the value a setter writes is what the
 * matching getter returns, including after a restart. Code that depends on this interface stays
 * independent of how the values are stored.
 */
package net.zalnemex.bulb.system;

/**
 * [标题: ISystemConfig]
 * <p>[描述: SystemConfig接口]</p>
 */
public interface ISystemConfig {
    public String getLoginDate();

    public void setLoginDate(String logindate);

    /**
     * getIsBreak and setIsBreak are one pair and share one stored flag.
     */
    public boolean getIsBreak();

    public void setIsBreak(boolean isremeber);

    public String getUserMessage();

    public void setUserMessage(String username);

    public String getState();

    public void setState(String state);

    public String getBaiDuUserId();

    public String getBaiDuChannelId();

    public void setBaiDuUserId(String userID);

    public void setBaiDuChannelId(String channelId);

    /**
     * The check time is kept as a String, so any formatting or parsing is left to the caller.
     */
    public void setVerCheckTime(String time);

    public String getVerCheckTime();

    public boolean getFaultState();

    public void setFaultState(boolean isTag);

    public void setisFirstLoad(boolean isFload);

    /**
     * Returns true in SystemConfig until setisFirstLoad(false) is called.
     */
    public boolean getisFirstLoad();

    public void setGesturePwd(String paw);

    public String getGesturePwd();

    public boolean getGestureLockState();

    public void setGestureLockState(boolean isSetGesturePwd);

    public boolean getRecordChangeState();

    public void setRecordChangeState(boolean isRecordChanged);

    public String getVersion();

    public void setVersion(String version);

    public boolean hasAccessToTrack();

    public void setAccessToTrack(boolean hasAccess);

    public boolean getIsBeta();

    public void setIsBeta(boolean isBeta);

    /**
     * Returns 1 in SystemConfig, not 0, when no value was ever stored.
     */
    public int getBetaVersion();

    public void setBetaVersion(int version);

    public void setisFirstprompt(boolean isFload);

    /**
     * Like getisFirstLoad, reads true in SystemConfig until set to false.
     */
    public boolean getisFirstprompt();

    /**
     * Takes a String, unlike the boolean first-prompt pair above it.
     */
    public void setisday(String isFload);

    public String getisday();

    public int getIndex();

    public void setIndex(int index);

    public String getMiMa();

    public void setMiMa(String mima);

    public String getAutoXia();

    public void setAutoXia(String type);

    public boolean getSwitch();

    public void setSwitch(boolean type);

    public boolean getShoushi();

    public void setShoushi(boolean type);

    public boolean getIsEdit();

    public void setIsEdit(boolean type);

    public String getAppZhuang();

    public void setAppZhuang(String type);

    /**
     * setdianji and getmeidianji form a pair despite their different names; both use the same
     * stored key.
     */
    public void setdianji(String type);

    public String getmeidianji();

    public void setShoushiindex(boolean type);

    public boolean getShoushiindex();

    public void setMiMaY(boolean type);

    public boolean getMiMaY();

    /**
     * The three int values set here read back through the getters below and default to 0 in
     * SystemConfig.
     */
    public void setisVclTeamMa(int isVclTeamMa);

    public void setisFltCode(int isFltCode);

    public void setisSvStation(int isSvStation);

    public int getisVclTeamMa();

    public int getisFltCode();

    public int getisSvStation();

    public void setFaultPermission(int isFlt);

    public int getFaultPermission();

    /**
     * 记录输错密码次数
     * @return
     */
    public int pswIsErrorTimes();
    /**
     * Only stores the count; callers read pswIsErrorTimes, change the value and write it back
     * here.
     */
    public void setPswIsErrorTimes(int times);

    public boolean isAutoLogin();

    public void setAutoLogin(boolean isAutoLogin);

}
