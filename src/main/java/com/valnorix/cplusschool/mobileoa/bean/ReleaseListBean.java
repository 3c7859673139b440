/*
 * Groups the pieces of one form definition: common fields and named sections of fields as
 * ReleaseBean lists, raw FlowDetailBean entries of the kind ReleaseBean's copy constructor
 * accepts, rules, a state flag with message, an issendsms int and an id. It only stores and
 * returns these; every list and nested object stays null until its setter runs, and getters hand
 * back the stored references. All nested classes here are Serializable so they can be serialized
 * along with the rest of the group.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class ReleaseListBean implements Serializable {
   /**
    * Kept as a String here, while NoteListBean's entries hold ni_id as an int.
    */
   private String ni_id;

    public List<ReleaseBean> getCommon_obj() {
        return common_obj;
    }

    public void setCommon_obj(List<ReleaseBean> common_obj) {
        this.common_obj = common_obj;
    }

    private List<ReleaseBean> common_obj;

    public List<AddObjBean> getAdd_obj() {
        return add_obj;
    }

    public void setAdd_obj(List<AddObjBean> add_obj) {
        this.add_obj = add_obj;
    }

    private List<AddObjBean> add_obj;

    private fjbObjBean fjbdatanew;
    private int issendsms;
    /**
     * FlagBean.getMsg returns null when unset, unlike Rule's String getters, which return an empty
     * string.
     */
    private FlagBean flag;
    private List<Rule> rule;
    /**
     * Only stored here; nothing in this class converts these entries into ReleaseBean objects.
     */
    private List<FlowDetailBean> fjb_obj;

    public List<FlowDetailBean> getFjb_obj() {
        return fjb_obj;
    }

    public fjbObjBean getFjbdatanew() {
        return fjbdatanew;
    }

    public void setFjbdatanew(fjbObjBean fjbdatanew) {
        this.fjbdatanew = fjbdatanew;
    }

    public void setFjb_obj(List<FlowDetailBean> fjb_obj) {
        this.fjb_obj = fjb_obj;
    }

    public int getIssendsms() {
        return issendsms;
    }

    public void setIssendsms(int issendsms) {
        this.issendsms = issendsms;
    }

    public FlagBean getFlag() {
        return flag;
    }

    public void setFlag(FlagBean flag) {
        this.flag = flag;
    }

    public String getNi_id() {
        return ni_id;
    }

    public void setNi_id(String ni_id) {
        this.ni_id = ni_id;
    }

    public List<Rule> getRule() {
        return rule;
    }

    public void setRule(List<Rule> rule) {
        this.rule = rule;
    }

    public static class FlagBean implements Serializable {

        private int state;
        private String msg;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
    /**
     * Pairs a section name with its own list of ReleaseBean fields; both stay null until set.
     */
    public static class AddObjBean implements Serializable {
        private String sectionName;
        private List<ReleaseBean> sectionInfo;

        public String getSectionName() {
            return sectionName;
        }

        public void setSectionName(String sectionName) {
            this.sectionName = sectionName;
        }

        public List<ReleaseBean> getSectionInfo() {
            return sectionInfo;
        }

        public void setSectionInfo(List<ReleaseBean> sectionInfo) {
            this.sectionInfo = sectionInfo;
        }
    }

    /**
     * fc_id and f_id read as 0 when unset, and the String getters turn null into an empty string,
     * matching ReleaseBean's getters.
     */
    public static class Rule implements Serializable{

        private String fc_name;
        private int fc_id;
        private String fc_content;
        private int f_id;

        public String getFc_name() {
            return fc_name==null?"":fc_name;
        }

        public void setFc_name(String fc_name) {
            this.fc_name = fc_name;
        }

        public int getFc_id() {
            return fc_id;
        }

        public void setFc_id(int fc_id) {
            this.fc_id = fc_id;
        }

        public String getFc_content() {
            return fc_content==null?"":fc_content;
        }

        public void setFc_content(String fc_content) {
            this.fc_content = fc_content;
        }

        public int getF_id() {
            return f_id;
        }

        public void setF_id(int f_id) {
            this.f_id = f_id;
        }
    }

}
