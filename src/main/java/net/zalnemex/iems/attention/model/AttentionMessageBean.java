/*
 * Holds one watched vehicle's row data: ids, int status flags, the speed, coordinates and time as
 * strings, and the row's SlideView. The adapter parses the strings itself, so time must follow
 * "yyyy-MM-dd HH:mm..." and lng and lat must parse as floats or be empty. Each field is public and
 * also has a getter and setter.
 */
package net.zalnemex.iems.attention.model;

import net.zalnemex.iems.utils.SlideView;

/**
 * 关注车辆列表
 *
 */
public class AttentionMessageBean {

	public String vclId;
	public String vclnum;  //车辆车牌号
	public String esnnum;  //设备编号
	/**
	 * 0 makes the adapter show the key-status icon; any other value hides it.
	 */
	public int keySta;   //是否启动
	/**
	 * 0 hides the attention icon; any other value shows it.
	 */
	public int isAtn;    //是否关注
	/**
	 * A non-zero value shows the fault icon, but only when the fault permission is also non-zero.
	 */
	public int isFlt;    //是否故障预警
	public int isMtn;
	public SlideView slideView;
	public String lng;  //经度
	public String lat;  //纬度
	public String speed;//车速
	public String time;//时间

	public String getSpeed() {
		return speed;
	}
	public void setSpeed(String speed) {
		this.speed = speed;
	}
	public String getVclnum() {
		return vclnum;
	}
	public void setVclnum(String vclnum) {
		this.vclnum = vclnum;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public SlideView getSlideView() {
		return slideView;
	}
	public void setSlideView(SlideView slideView) {
		this.slideView = slideView;
	}
	public String getVclId() {
		return vclId;
	}
	public String getTime() {
		return time;
	}
	public void setVclId(String vclId) {
		this.vclId = vclId;
	}
	public String getEsnnum() {
		return esnnum;
	}
	public void setEsnnum(String esnnum) {
		this.esnnum = esnnum;
	}
	public int getKeySta() {
		return keySta;
	}
	public void setKeySta(int keySta) {
		this.keySta = keySta;
	}
	public int getIsAtn() {
		return isAtn;
	}
	public void setIsAtn(int isAtn) {
		this.isAtn = isAtn;
	}
	public int getIsFlt() {
		return isFlt;
	}
	public void setIsFlt(int isFlt) {
		this.isFlt = isFlt;
	}
	public int getIsMtn() {
		return isMtn;
	}
	public void setIsMtn(int isMtn) {
		this.isMtn = isMtn;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
