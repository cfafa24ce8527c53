/*
 * A contract for endpoint providers. Each method takes no arguments and returns the complete URL
 * string for one server operation. Callers therefore choose an endpoint by calling a method rather
 * than by building strings themselves. Implementations decide which host prefix goes with which
 * path. ServicesURLRelease, for example, combines several different hosts behind this single
 * interface.
 */
package net.zalnemex.bulb.bases.url;

/**
 * Every implementation must provide all of these methods, so adding an endpoint here means adding
 * it to ServicesURLRelease as well.
 */
public  interface ServicesURL {
        /**
         * 登录
         */
        public String loginUrl();

        /**
         * 退出登录
         */
        public String logOutURL();
        /**
         * 检查更新
         */
        public String checkVersion();
        /**
         * 查询推送开关
         */
        public String getSwitch();
        /**
         * 修改推送开关
         */
        public String updateSwitch();
        /**
         * 获取用车日志
         */
        public String getworklog();
        /**
         * 获取用车日志更多车辆
         */
        public String getWorkLogMore();
        /**
         * 获取车辆信息
         */
        public String getvcinfo();
        /**
         * 获取车辆历史信息详情
         */
        public String getcompairdata();
        /**
         * 自助报修前获取车辆的状态
         */
        public String getreport();
        /**
         * 获取当前故障等实时信息
         */
        public String curtFlt();
        /**
         * 获取当前故障列表信息
         */
        public String fltCurList();
        /**
         * 获取车辆文件列表
         */
        public String vclfiles();
        /**
         * 获取当前车辆落地缓存
         */
        public String vclCache();

        /**
         * In ServicesURLRelease this is urlPre plus the vclMapList path.
         */
        public String vclMapList();

        /**
         * In ServicesURLRelease this returns the vclMapList_ver resource with no host prefix,
         * unlike vclMapList.
         */
        public String getvclMaplist_ver();

        /**
         * 获取车辆是否关注
         */
        public String atnFtn();
        /**
         * 关注车辆列表
         */
        public String vclList();
        /**
         * 查询车辆数据
         */
        public String getvcdata();

        /**
         * 主页信息的获取
         */
        public String msgList();
        /**
         * 历史数据
         */
        public String getAnayList();
        /**
         *搜索数据
         */
        public String getAutoSearch();
        /**
         *最新的一条消息的接口
         */
        public String newsLast();

        /**
         * 查看之前是否有过故障
         * @return
         */
        public  String thfltState();

        /**
         * 查询售后网点
         * @return
         */
        public  String svSta();

        /**
         * In ServicesURLRelease this is urlPre plus the trackQuery path.
         */
        public  String trackQuery();
        /**
         * 查询系统状态
         */
        public String systemStat();
        /**
         * 服务条款
         */
        public String serveClause();

        /**
         * 自助报修时生成的邮件发送的接口
         */
        public String autoReport();
        /**
         * 驾驶行为
         */
        public String getUrlForDrivingBehavior();

        /**
         * 油耗统计信息
         */
        public String oilDay();
        /**
         * 车辆列表信息
         */
        public String oilVcl();

        /**
         * 车辆油耗
         * @return
         */
        public String oilDayVclCon();

        /**
         * 获取图表的URL
         * @return
         */
        public String tuBiaoUrl();

        /**
         * In ServicesURLRelease this uses the reportMore path, while getreport uses the report
         * path on the same host.
         */
        public String getAllReport();
        /**
         * 获取轨迹与油耗数据
         */
        public String trackRunOil();
        /**
         * 更改aip密码
         */
        public String gengGaiMaiMa();
        /**
         * aip信息录入
         */
        public String xinXiLuRu();
        /**
         * aip解除绑定
         */
        public String jieChuBangDing();
        /**
         * ip和wifi的开关
         */
        public  String wifiKaiGuan();
        /**
         * 判断账号是否过期
         */
        public String isPassState();

        /**
         * 车辆信息详情界面接口
         */
        public String vclListDetail();
        /**
         * 自助注册
         */
        public String registerByself();
        /**
         * 忘记密码
         */
        public String forgetPwd();

        /**
         * 获取故障码信息
         */
        public String getFltCode();

        /**
         * 获取附近的服务站信息
         * @return
         */
        public String getTelSations();

        /**
         * 获取附近的故障救援网格信息
         */
        public String getFltInfo();
    /**
     * 判断车辆是否被用户关注
     */
    public String isVclAtn();
    /**
     * 判断车联网
     */
    public String isShowDetails();

    /**
     * 信息查询
     */
    public String searchInfo();

        /**
         * 用户登录日志--公共接口(用户中心访问登录日志记录)
         */
        public String getVisitLogRecord();
        /**
         * 页面广告点击
         */
        public String getCurrentAdvDetail();
        /**
         * 广告点击次数统计
         */
        public String getstatClickTimes();

        /**
         * 查询质量信息
         */
        public String getIsQualityInfo();


}
