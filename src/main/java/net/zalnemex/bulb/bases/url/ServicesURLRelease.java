/*
 * Builds endpoint URLs by joining a host prefix with a path held in a string resource. The
 * prefixes are read once, in the constructor. Each path is read from ctx at the moment its method
 * is called. Most endpoints use urlPre. loginUrl uses urlspre, systemStat uses systemurl, and the
 * visit-log, advert, click-count and quality methods use pub_a. isShowDetails uses publicUrl,
 * tuBiaoUrl returns its host unchanged, and getvclMaplist_ver adds no prefix. The join is plain
 * string concatenation with no separator added, so prefix "h/" plus path "p" gives "h/p", and the
 * resources must carry their own slashes.
 */
package net.zalnemex.bulb.bases.url;

import android.content.Context;

import net.zalnemex.iemsbase.R;

public class ServicesURLRelease implements ServicesURL {
        /**
         * Kept for the object's lifetime because path resources are read on every call. Passing an
         * Activity therefore keeps that Activity referenced as long as this object lives.
         */
        private Context ctx;
        /*发布服务器的主机*/
        private String urlPre="";
        /*系统设置*/
        private String systemurl="";
        /*登录使用的主机*/
        private String urlspre="";

        /**
         * The chart host, returned as-is by tuBiaoUrl.
         */
        private String tubiaourl="";
        /*公共接口*/
    private String pub="";
        /**
         * The prefix for getVisitLogRecord, getCurrentAdvDetail, getstatClickTimes and
         * getIsQualityInfo.
         */
        private String pub_a="";
    /**
     * The prefix used only by isShowDetails.
     */
    private String publicUrl="";



    /**
     * All prefixes are resolved here at once. A missing resource would fail at construction, not
     * at the first call.
     */
    public ServicesURLRelease(Context context) {
            ctx = context;
            systemurl=ctx.getResources().getString((R.string.systemurl));
            urlPre=ctx.getResources().getString(R.string.preurl);
            tubiaourl=ctx.getResources().getString(R.string.tubiaohost);
            urlspre=ctx.getResources().getString(R.string.preurls);
            pub=ctx.getResources().getString(R.string.public_t);
        pub_a=ctx.getResources().getString(R.string.public_a);
        publicUrl=ctx.getResources().getString(R.string.public_url);


    }

        /**
         * 登录
         */
        public String loginUrl(){
            // The only endpoint built on urlspre, so login can point at a different host from
            // every other call.
            return this.urlspre+this.ctx.getResources().getString(R.string.loginin);

        }
        /**
         * 退出登录
         */
        public String logOutURL() {
            // Logout uses urlPre, not the login host urlspre.
            return this.urlPre+this.ctx.getResources().getString(R.string.loginout);
        }

    /**
     * 检查更新
     */
    public String checkVersion(){

        return this.urlPre+this.ctx.getResources().getString(R.string.autoupdate);
    }

    /**
     * 推送开关
     */
    public String getSwitch(){

        return this.urlPre+this.ctx.getResources().getString(R.string.getswitch);
    }
    public String updateSwitch(){

        return this.urlPre+this.ctx.getResources().getString(R.string.updateswitch);
    }

    /**
     * 用车日志的接口
     * @return
     */
    public String getworklog(){

        return this.urlPre+this.ctx.getResources().getString(R.string.vclLogbook);
    }
    /**
     * 用车日志更多车辆
     * @return
     */
    public String getWorkLogMore(){
        return this.urlPre+this.ctx.getResources().getString(R.string.moreVclLogbook);
    }
    /**
     * 自助报修时获取车辆的状态
     */
    public String getreport(){

        return this.urlPre+this.ctx.getResources().getString(R.string.report);
    }

    public String getAllReport(){

        // Same host as getreport, but with the reportMore path.
        return this.urlPre+this.ctx.getResources().getString(R.string.reportMore);
    }

    /**
     * 获取当前故障的信息
     * @return
     */
    public String curtFlt(){

        return this.urlPre+this.ctx.getResources().getString(R.string.curtFlt);
    }

    /**
     * 获取故障列表信息
     * @return
     */
    public String fltCurList(){

        return this.urlPre+this.ctx.getResources().getString(R.string.fltCurList);
    }

    /**
     * 获取文件列表
     * @return
     */
    public String vclfiles(){

        return this.urlPre+this.ctx.getResources().getString(R.string.vclfiles);
    }

    /**
     * 获取当前车辆落地缓存
     * @return
     */
    public  String vclCache(){


        return this.urlPre+this.ctx.getResources().getString(R.string.vclCache);
    }

    public  String vclMapList(){
        return this.urlPre+this.ctx.getResources().getString(R.string.vclMapList);
    }

    public  String getvclMaplist_ver(){
        // No host is prepended, so the returned string is exactly the vclMapList_ver resource.
        return this.ctx.getResources().getString(R.string.vclMapList_ver);
    }
    /**
     * 查看车辆是否被关注
     * @return
     */
    public  String atnFtn(){
        return urlPre+this.ctx.getResources().getString(R.string.atnFtn);
    }

    /**
     * 关注车辆列表
     * @return
     */
    public  String vclList(){
        return this.urlPre+this.ctx.getResources().getString(R.string.vclList);
    }
    /**
     * 主页信息的接口
     */
    public String msgList() {
        return this.urlPre+this.ctx.getResources().getString(R.string.msgList);
    }
     /**
     * 车辆查询数据
     * @return
     */
    public String getvcdata(){
         return this.urlPre+this.ctx.getResources().getString(R.string.vclInfo);
    }

    /**
     * 查询车辆信息
     * @return
     */
    public String getvcinfo(){

        return this.urlPre+this.ctx.getResources().getString(R.string.getvcinfo);
    }

    /**
     * 查询车辆的具体的信息
     * @return
     */
    public String getcompairdata(){
        return this.urlPre+this.ctx.getResources().getString(R.string.getcompairdata);
    }
    /**
     * 历史数据
     */
    public String getAnayList() {

        return this.urlPre+this.ctx.getResources().getString(R.string.anayList);
    }
    /**
     * 搜索数据
     */
    public String getAutoSearch() {

        return this.urlPre+this.ctx.getResources().getString(R.string.AutoSeVcl);
    }


    /**
     * 最新数据
     */
    public String newsLast() {
        return this.urlPre+this.ctx.getResources().getString(R.string.newsLast);
    }

    /**
     * 查看该车辆是否有故障信息
     * @return
     */
    public String thfltState(){
        return this.urlPre+this.ctx.getResources().getString(R.string.thFltState);
    }

    /**
     * 查询售后网点
     * @return
     */
    public String svSta() {

        return this.urlPre+this.ctx.getResources().getString(R.string.svSta);
    }


    public String trackQuery(){
        return this.urlPre+this.ctx.getResources().getString(R.string.trackQuery);
    }


    public  String systemStat() {
        // The only endpoint that uses the systemurl prefix.
        return systemurl+this.ctx.getResources().getString(R.string.systemstat);

    }




    public String serveClause() {
        return this.urlPre+this.ctx.getResources().getString(R.string.serveClause);

    }

    public String autoReport() {
        return this.urlPre+this.ctx.getResources().getString(R.string.autoReport);

    }

    /**
     * 驾驶行为
     */
    public String getUrlForDrivingBehavior() {
        return this.urlPre+this.ctx.getResources().getString(R.string.drivingbehavior);
    }

    /**
     * 油耗的数据
     * @return
     */
    public String oilDay(){

        return this.urlPre+this.ctx.getResources().getString(R.string.oilday);

    }

    /**
     * 获取车辆的列表接口
     * @return
     */
    public String oilVcl(){
        return this.urlPre+this.ctx.getResources().getString(R.string.oilVcl);

    }

    /**
     *  车辆油耗详细接口
     * @return
     */
    public String oilDayVclCon() {

        return this.urlPre+this.ctx.getResources().getString(R.string.oilDayVclCon);
    }

    /**
     * 获取图表的接口
     * @return
     */
    public String tuBiaoUrl() {

        // Returns the chart host itself with no path appended.
        return tubiaourl;
    }

    public String trackRunOil() {
        return this.urlPre+this.ctx.getResources().getString(R.string.trackRunOil);
    }

    /**
     * 更改aip密码
     * @return
     */
    public String gengGaiMaiMa() {
        return urlPre+this.ctx.getResources().getString(R.string.chanPassword);
    }

    /**
     * 信息录入
     * @return
     */
    public String  xinXiLuRu() {
        return urlPre+this.ctx.getResources().getString(R.string.inputInformation);
    }
    /**
     * 解除绑定的接口
     * @return
     */
    public String  jieChuBangDing() {
        return urlPre+this.ctx.getResources().getString(R.string.cleanBanging);
    }

    public String wifiKaiGuan() {
        // The sysSwitch path on the urlPre host.
        return  urlPre+ctx.getResources().getString(R.string.sysSwitch);
    }

    /**
     * 判断账号是否过期
     * @return
     */
    public String isPassState() {

        // The AccountPassState path on the main urlPre host.
        return  urlPre+ctx.getResources().getString(R.string.AccountPassState);
    }

    public String vclListDetail() {

        return  urlPre+ctx.getResources().getString(R.string.vclListDetail);
    }

    public String registerByself() {

        return  urlPre+ctx.getResources().getString(R.string.RegisterByself);
    }

    public String forgetPwd() {

        return  urlPre+ctx.getResources().getString(R.string.ForgetPwd);
    }

    @Override
    public String getFltCode() {
        return  urlPre+ctx.getResources().getString(R.string.getFltCode);
    }

    @Override
    public String getTelSations() {
        return  urlPre+ctx.getResources().getString(R.string.getTelSations);
    }

    @Override
    public String getFltInfo() {
        return  urlPre+ctx.getResources().getString(R.string.getFltInfo);
    }

    @Override
    public String isVclAtn() {
        return  urlPre+ctx.getResources().getString(R.string.isVclAtn);
    }
    @Override
    public String searchInfo() {
        return  urlPre+ctx.getResources().getString(R.string.searchInfo);
    }
    
    @Override
    public String getVisitLogRecord() {
        // This method and the three after it share the pub_a prefix, so they can change host
        // independently of urlPre.
        return  pub_a+ctx.getResources().getString(R.string.visitLogRecord);
    }

    @Override
    public String getCurrentAdvDetail() {
        return  pub_a+ctx.getResources().getString(R.string.currentAdvDetail);
    }

    @Override
    public String getstatClickTimes() {
        return  pub_a+ctx.getResources().getString(R.string.statClickTimes);
    }

    @Override
    public String getIsQualityInfo() {
        return pub_a+ctx.getResources().getString(R.string.getIsQualityInfo);
    }

    @Override
    public String isShowDetails() {
        // The only endpoint on publicUrl.
        return publicUrl+ctx.getResources().getString(R.string.isShowDetails);
    }

}
