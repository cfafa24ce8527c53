/*
 * Holds one fault record as plain strings, along with the list row it was last shown in. The
 * fields are public and also have accessors, and both read and write the same fields. The list
 * adapter parses fltLev and state as integers to choose colours, and on every bind it sets
 * slideView to the row view in use.
 */
package net.zalnemex.iems.malfunction.model;

import net.zalnemex.iems.utils.SlideView;

public class MalfunctionMessageBean {

    public String vclNum; // 车辆名称

    public String fltCode; // 故障代码

    public String fltTime; // 故障发生时间

    public String vclId; // 车辆id

    public String esnNum; // 发动机名称

    public String fltCont; // 故障内容

    /**
     * Set on each bind, so after a row view is recycled an earlier record can still point to the
     * same view.
     */
    public SlideView slideView;

    /**
     * Must parse as an integer; the adapter gives levels 1 to 4 their own colours for the fault
     * code.
     */
    public String fltLev;

    public String fltSpn;

    public String getfltSpn() {
        return fltSpn;
    }

    public void setfltSpn(String fltSpn) {
        this.fltSpn = fltSpn;
    }

    public String fltFmi;

    /**
     * Must parse as an integer; "0" shows the row in normal colours and any other value greys it.
     */
    public String state;

    public void setState(String state) {
        this.state = state;
    }

    public String getstate() {
        return state;
    }

    public void setfltFmi(String fltFmi) {
        this.fltFmi = fltFmi;
    }

    public String getfltFmi() {
        return fltFmi;
    }

    public String fltId;

    public String getfltId() {
        return fltId;
    }

    public void setfltId(String fltId) {
        this.fltId = fltId;
    }

    public String getFltLev() {
        return fltLev;
    }

    public void setFltLev(String fltLev) {
        this.fltLev = fltLev;
    }

    public String getFltCont() {
        return fltCont;
    }

    public void setFltCont(String fltCont) {
        this.fltCont = fltCont;
    }

    public String getEsnNum() {
        return esnNum;
    }

    public void setEsnNum(String esnNum) {
        this.esnNum = esnNum;
    }

    public String getVclId() {
        return vclId;
    }

    public void setVclId(String vclId) {
        this.vclId = vclId;
    }

    public SlideView getSlideView() {
        return slideView;
    }

    public void setSlideView(SlideView slideView) {
        this.slideView = slideView;
    }

    public String getVclNum() {
        return vclNum;
    }

    public void setVclNum(String vclNum) {
        this.vclNum = vclNum;
    }

    public String getFltCode() {
        return fltCode;
    }

    public void setFltCode(String fltCode) {
        this.fltCode = fltCode;
    }

    public String getFltTime() {
        return fltTime;
    }

    public void setFltTime(String fltTime) {
        this.fltTime = fltTime;
    }
}
