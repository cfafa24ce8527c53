/*
 * Holds one vehicle row of a group list: identifiers, coordinates kept as strings, display text,
 * int flags, the row's group map and its SlideView. Fields are public and also have getters and
 * setters, so both routes read and write the same state.
 */
package net.zalnemex.iems.statusgroup.model;

import java.util.Map;

import net.zalnemex.iems.utils.SlideView;

/**
 * [孩子model 类]
 *
 */
public class ChildItem {
	/** 车辆ID */
	public String child_vclId;
	/** 车辆号码 */
	public String child_vclNum;
	/** 纬度 */
	public	String child_lat 	= null;
	/** 经度 */
	public	String child_lng	= null;
	/** ESN号 */
	public String child_esnNum;
	/** 里程和状态 */
	public String show;
	/** 存放车辆在组的map */
	public Map<String, Object> map;
	/** 自定义的slideView */
	public SlideView slideView;
	/** 是否关注 */
	public int isAtn;
	/** 是否有故障状态 */
	public int isFlt;
	//ACC
	public int keySta		= 0;
	//时间
	public String time;
	//速度
	public String speed;
	
	public String getChild_vclId() {
		return child_vclId;
	}
	public void setChild_vclId(String child_vclId) {
		this.child_vclId = child_vclId;
	}
	
	public String getChild_vclNum() {
		return child_vclNum;
	}
	public void setChild_vclNum(String child_vclNum) {
		this.child_vclNum = child_vclNum;
	}
	
	/**
	 * Latitude stays a string; DetailsAdapter turns null into 0 and parses anything else as a
	 * float, so it must hold numeric text or null.
	 */
	public String getChild_lat() {
		return child_lat;
	}
	public void setChild_lat(String child_lat) {
		this.child_lat = child_lat;
	}
	
	
	public String getChild_lng() {
		return child_lng;
	}
	public void setChild_lng(String child_lng) {
		this.child_lng = child_lng;
	}
	
	
	public String getChild_esnNum() {
		return child_esnNum;
	}
	public void setChild_esnNum(String child_esnNum) {
		this.child_esnNum = child_esnNum;
	}
	
	
	public String getShow() {
		return show;
	}
	public void setShow(String show) {
		this.show = show;
	}
	
	
	public Map<String, Object> getMap() {
		return map;
	}
	public void setMap(Map<String, Object> map) {
		this.map = map;
	}
	
	
	public SlideView getSlideView() {
		return slideView;
	}
	public void setSlideView(SlideView slideView) {
		this.slideView = slideView;
	}
	
	
	/**
	 * DetailsAdapter shows the attention icon for any nonzero value and hides it for 0.
	 */
	public int getIsAtn() {
		return isAtn;
	}
	public void setIsAtn(int isAtn) {
		this.isAtn = isAtn;
	}
	
	
	/**
	 * A nonzero value marks a fault, but the icon appears only when the fault permission is on.
	 */
	public int getIsFlt() {
		return isFlt;
	}
	public void setIsFlt(int isFlt) {
		this.isFlt = isFlt;
	}
	
	/**
	 * Defaults to 0, which DetailsAdapter shows with the park icon.
	 */
	public int getKeySta() {
		return keySta;
	}
	public void setKeySta(int keySta) {
		this.keySta = keySta;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	public String getTime() {
		return time;
	}
	
	public void setSpeed(String speed) {
		this.speed = speed;
	}
	
	public String getSpeed() {
		return speed;
	}
	
	/**
	 * Gives "title=" plus the vehicle number, so number AB12 gives "title=AB12" and a null number
	 * gives "title=null".
	 */
	@Override
	public String toString() {
		return String.format("title=%s", getChild_vclNum());
	}
	

}
