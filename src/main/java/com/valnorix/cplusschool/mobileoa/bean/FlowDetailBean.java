/*
 * Describes one row of a flow form, either a header or a content field, and implements the adapter
 * library's MultiItemEntity so a list can choose a layout per row. getItemType decides the kind
 * from index and colume_name alone. The other fields are form metadata, stored as set. Some String
 * getters turn null into "" while others return null, so callers should check which kind they
 * call.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class FlowDetailBean implements MultiItemEntity,Serializable{

    private String o_value;
    private String out_default;//是否默认
    private String ci_id;//默认流程内容编号
    private String colume_name;//表单名称
    private String colume_type;//表单类型
    private String colume_description;//默认值
    private int colume_num;//字段编号
    /**
     * sfbt, sfbj and sfkj are ints with no range check, so any value is stored and an unset one
     * reads 0.
     */
    private int sfbt;//是否显示*号
    private int sfbj;//0 不可操作      1TextView
    private int sfkj;//是否显示
    private int issend;//是 短信通知
    private String formatType;//输入框类型
    /**
     * Stored as long, unlike the int colume_num, and reads 0 when never set.
     */
    private long ni_id;//默认流程节点索引
    private String index;
    private String linkfield;//字段属性值(仅简单查询内使用非空时关联表单内指定的字段信息获取值)
    private String defaultvalue;//默认值
    private String ydefaultvalue;//原始默认值
    private String sourcevalue;//原始默认值
    /**
     * Null until setContent is called; getContent returns this same list reference, so changes
     * made through it affect this bean.
     */
    private List<ValueBean> content;//被关联的默认值信息
    private String associatefiled;//被取值常量字段 如:“N$KE001”
    private String associatefiledvalue;//被关联的字段的当前值(未取到默认为空值)
    private String noticeword;//默认值logo
    private int clickType;//弹出框类型
    /**
     * getItemType returns one of these two values, so any layout mapped by item type must use the
     * same numbers: 0 for header and 1 for content.
     */
    public static final int TYPE_HEADER = 0;//表头 即 vi_code 附件
    public static final int TYPE_CONTENT = 1;//内容布局
    @Override
    public int getItemType() {
        // This is a header only when index is set and colume_name is empty. For example, index "1"
        // with no name gives TYPE_HEADER. A row with a name, or with both empty, gives TYPE_CONTENT. The raw
        // field is read, but TextUtils.isEmpty treats null and "" alike, so getIndex's mapping
        // changes nothing here.
        if(!TextUtils.isEmpty(index) && TextUtils.isEmpty(colume_name)){
            return TYPE_HEADER;
        }else{
            return TYPE_CONTENT;
        }
    }

    public long getNi_id() {
        return ni_id;
    }

    public void setNi_id(long ni_id) {
        this.ni_id = ni_id;
    }


    public String getCi_id() {
        return ci_id;
    }

    public void setCi_id(String ci_id) {
        this.ci_id = ci_id;
    }

    public int getSfbj() {
        return sfbj;
    }

    public void setSfbj(int sfbj) {
        this.sfbj = sfbj;
    }

    public int getSfkj() {
        return sfkj;
    }

    public void setSfkj(int sfkj) {
        this.sfkj = sfkj;
    }

    public int getSfbt() {
        return sfbt;
    }

    public void setSfbt(int sfbt) {
        this.sfbt = sfbt;
    }

    public String getColume_name() {
        return colume_name;
    }

    /**
     * Changing colume_name changes getItemType: for a row whose index is "2", a name gives
     * TYPE_CONTENT, and null or "" gives TYPE_HEADER.
     */
    public void setColume_name(String colume_name) {
        this.colume_name = colume_name;
    }

    public String getColume_type() {
        return colume_type;
    }

    public void setColume_type(String colume_type) {
        this.colume_type = colume_type;
    }

    public int getColume_num() {
        return colume_num;
    }

    public void setColume_num(int colume_num) {
        this.colume_num = colume_num;
    }

    public String getColume_description() {
        return colume_description;
    }

    public void setColume_description(String colume_description) {
        this.colume_description = colume_description;
    }


    public String getO_value() {
        return o_value;
    }

    public void setO_value(String o_value) {
        this.o_value = o_value;
    }

    public String getOut_default() {
        return out_default;
    }

    public void setOut_default(String out_default) {
        this.out_default = out_default;
    }

    /**
     * This getter and those for associatefiled, associatefiledvalue, defaultvalue, linkfield,
     * ydefaultvalue, formatType and index return "" for null. The getters for o_value,
     * out_default, ci_id, the colume fields and sourcevalue return null as is.
     */
    public String getNoticeword() {
        return noticeword==null?"":noticeword;
    }

    public void setNoticeword(String noticeword) {
        this.noticeword = noticeword;
    }

    public String getAssociatefiled() {
        return associatefiled==null?"":associatefiled;
    }

    public void setAssociatefiled(String associatefiled) {
        this.associatefiled = associatefiled;
    }

    public String getAssociatefiledvalue() {
        return associatefiledvalue==null?"":associatefiledvalue;
    }

    public void setAssociatefiledvalue(String associatefiledvalue) {
        this.associatefiledvalue = associatefiledvalue;
    }


    public String getDefaultvalue() {
        return defaultvalue==null?"":defaultvalue;
    }

    public void setDefaultvalue(String defaultvalue) {
        this.defaultvalue = defaultvalue;
    }

    public List<ValueBean> getContent() {
        return content;
    }

    public void setContent(List<ValueBean> content) {
        this.content = content;
    }

    public String getLinkfield() {
        return linkfield==null?"":linkfield;
    }

    public void setLinkfield(String linkfield) {
        this.linkfield = linkfield;
    }

    public int getIssend() {
        return issend;
    }

    public void setIssend(int issend) {
        this.issend = issend;
    }

    public String getYdefaultvalue() {
        return ydefaultvalue==null?"":ydefaultvalue;
    }

    public void setYdefaultvalue(String ydefaultvalue) {
        this.ydefaultvalue = ydefaultvalue;
    }

    /**
     * Returns null when unset, unlike getYdefaultvalue just above, so a caller comparing the two
     * must guard against null here.
     */
    public String getSourcevalue() {
        return sourcevalue;
    }

    public void setSourcevalue(String sourcevalue) {
        this.sourcevalue = sourcevalue;
    }

    public String getFormatType() {
        return formatType==null?"":formatType;
    }

    public void setFormatType(String formatType) {
        this.formatType = formatType;
    }

    public String getIndex() {
        return index==null?"":index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    /**
     * An int with no check, so any popup type value is stored; unset, it reads 0.
     */
    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }
}
