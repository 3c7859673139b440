/*
 * Holds one flow-form record as stored fields with getters and setters. No getter substitutes
 * defaults, so unset strings read null and numbers read 0. fi_id, node_id and the two times are
 * long, and the two status codes, oi_state and sp_state, are separate ints.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

public class FormBean implements Serializable {
    /**
     "oi_id": "1558611086854",--流程id
     "fi_id": 5,--应用编号
     "fi_name": "岗位津贴申请",--应用名称
     "node_id": 781,--当前审批节点
     "ni_name": "结束节点",--当前审批节点
     "create_time": 1558611087,--创建时间
     "oi_state": 1,--审批状态 [0：退回发起人,1:未审批,2：已审批,3.审批中,4:作废]
     "new_time": 1558611087,--最后更新时间
     "yhbh": "...",--审批人
     "xm": "...",--审批人姓名
     "spxm": "..."--审批人姓名
     "sp_state":审批状态
     **/

    private String oi_id;
    /**
     * oi_id, above, is a String even though the sample value is all digits; its thirteen digits
     * would overflow an int, and as a String it passes through unchanged.
     */
    private long fi_id;
    private String fi_name;
    private long node_id;
    private String ni_name;
    private long create_time;
    /**
     * Reads 0 when absent from the payload, and 0 in the code list above is the
     * returned-to-initiator state, so a missing value cannot be told apart from that state.
     */
    private int oi_state;
    private long new_time;
    private String yhbh;
    private String xm;
    private String spxm;

    /**
     * A second status field, separate from oi_state; nothing here links the two, so each must be
     * set and read on its own.
     */
    private int sp_state;

    public String getOi_id() {
        return oi_id;
    }

    public void setOi_id(String oi_id) {
        this.oi_id = oi_id;
    }

    public long getFi_id() {
        return fi_id;
    }

    public void setFi_id(long fi_id) {
        this.fi_id = fi_id;
    }

    public String getFi_name() {
        return fi_name;
    }

    public void setFi_name(String fi_name) {
        this.fi_name = fi_name;
    }

    public long getNode_id() {
        return node_id;
    }

    public void setNode_id(long node_id) {
        this.node_id = node_id;
    }

    public String getNi_name() {
        return ni_name;
    }

    public void setNi_name(String ni_name) {
        this.ni_name = ni_name;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getOi_state() {
        return oi_state;
    }

    public void setOi_state(int oi_state) {
        this.oi_state = oi_state;
    }

    public long getNew_time() {
        return new_time;
    }

    public void setNew_time(long new_time) {
        this.new_time = new_time;
    }

    public String getYhbh() {
        return yhbh;
    }

    public void setYhbh(String yhbh) {
        this.yhbh = yhbh;
    }

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getSpxm() {
        return spxm;
    }

    public void setSpxm(String spxm) {
        this.spxm = spxm;
    }

    public int getSp_state() {
        return sp_state;
    }

    public void setSp_state(int sp_state) {
        this.sp_state = sp_state;
    }

}
