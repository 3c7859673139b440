/*
 * Describes one form field for display in a multi-type list: getItemType picks a layout from
 * indexType, and a copy constructor fills the field from a FlowDetailBean, choosing defaults for
 * the type, placeholder, content list, display value and format. Most String getters turn a null
 * field into an empty string, so callers can compare or show values without null checks, while
 * setters store whatever they receive, null included. The no-arg constructor leaves every field at
 * its Java default, so content stays null and the ints read as 0 until set.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * MultiItemEntity comes from the BaseRecyclerViewAdapterHelper library, whose multi-type adapters
 * call getItemType to pick a layout for each item.
 */
public class ReleaseBean implements MultiItemEntity , Serializable {
    public static final int TYPE_TEXTVIEW = 0;//除number、float外的其他类型都用这种布局
    public static final int TYPE_EDITTEXT = 1;//类型为number或float时用这种布局
    private String indexType;
    private String pushfiled;
    private String operation;
    private int isMust;
    private int issend;
    private String indexName;
    private int isEdit;
    private String linkfield;
    private String defaultValue;
    private String mdefaultValue;//值名


    private List<ValueBean> content;
    private int isShow;
    private String formatType;
    private  int columenum;//列顺序

    private String validatetype;
    private String placeholder;
    private String associatefiled;
    private String associatefiledvalue;
    private String noticeword;
    private String connectfiled;
    private  String range;
    private  String timerange;
    private String fixedvalue;
    private boolean isTitle;
    private String operationfield;
    private String operationflag;
    private String dayJssj;




    /**
     * Compares against literals so a null indexType is safe and yields TYPE_TEXTVIEW; the match is
     * case-sensitive, so "number" or "float" give 1 while "Number", "text" or null give 0.
     */
    @Override
    public int getItemType() {
        int type = TYPE_TEXTVIEW;
        if("number".equals(indexType) || "float".equals(indexType)){
            type = TYPE_EDITTEXT;
        }
        return type;
    }

    public ReleaseBean(){

    }

    /**
     * bean must be non-null, since its getters are called at once. Fields with no source here,
     * such as operation, validatetype, range, timerange, fixedvalue, connectfiled, operationfield,
     * operationflag and dayJssj, stay null and read back as empty strings, and isTitle stays
     * false.
     */
    public ReleaseBean(FlowDetailBean bean) {
        this.setIsEdit(bean.getSfbj());
        this.setIsShow(bean.getSfkj());
        this.setIsMust(bean.getSfbt());
        this.setDefaultValue(bean.getO_value());
        this.setColumenum(bean.getColume_num());
        this.setIndexName(bean.getColume_description());
        this.setPushfiled(bean.getColume_name());
        this.setNoticeword(bean.getNoticeword());
        // When the out default equals the literal here, the type becomes select, which getItemType
        // maps to TYPE_TEXTVIEW; any other out default keeps the column type, so a column type of
        // float gives TYPE_EDITTEXT.
        this.setIndexType("用户".equals(bean.getOut_default())?"select":bean.getColume_type());
        // Built by string concatenation, so a null description yields the prefix followed by the
        // text null rather than an empty suffix.
        this.setPlaceholder("请填写"+bean.getColume_description());
        // Guarantees a non-null content list for beans made this way, unlike the no-arg
        // constructor.
        this.setContent(bean.getContent()==null?new ArrayList<ValueBean>():bean.getContent());
        this.setIssend(bean.getIssend());
        this.setAssociatefiled(bean.getAssociatefiled());
        this.setAssociatefiledvalue(bean.getAssociatefiledvalue());
        this.setLinkfield(bean.getLinkfield());
        // TextUtils.isEmpty treats null and empty alike, so an empty ydefaultvalue falls back to
        // the out default; if that is null too, getMdefaultValue later returns an empty string.
        this.setMdefaultValue(!TextUtils.isEmpty(bean.getYdefaultvalue())?bean.getYdefaultvalue():bean.getOut_default());
        this.setMdefaultValueId(bean.getDefaultvalue());
        // An empty or null format type becomes a single comma, so getFormatType never returns
        // empty for beans built here.
        this.setFormatType(TextUtils.isEmpty(bean.getFormatType())?",":bean.getFormatType());
    }


    public String getIndexType() {
        return indexType==null?"":indexType;
    }

    public void setIndexType(String indexType) {
        this.indexType = indexType;
    }

    public String getPushfiled() {
        return pushfiled==null?"":pushfiled;
    }

    public void setPushfiled(String pushfiled) {
        this.pushfiled = pushfiled;
    }

    public String getOperation() {
        return operation==null?"":operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public int getIsMust() {
        return isMust;
    }

    public void setIsMust(int isMust) {
        this.isMust = isMust;
    }

    public int getIssend() {
        return issend;
    }

    public void setIssend(int issend) {
        this.issend = issend;
    }

    public String getIndexName() {
        return indexName==null?"":indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public int getIsEdit() {
        return isEdit;
    }

    public void setIsEdit(int isEdit) {
        this.isEdit = isEdit;
    }

    public String getLinkfield() {
        return linkfield==null?"":linkfield;
    }

    public void setLinkfield(String linkfield) {
        this.linkfield = linkfield;
    }

    public String getDefaultValue() {
        return defaultValue==null?"":defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getMdefaultValueId() {
        return mdefaultValueId==null?"":mdefaultValueId;
    }

    public void setMdefaultValueId(String mdefaultValueId) {
        this.mdefaultValueId = mdefaultValueId;
    }

    /**
     * Declared among the methods, but it is an ordinary instance field, serialized like the rest
     * and null until setMdefaultValueId runs.
     */
    private String mdefaultValueId;
    public String getMdefaultValue() {
        return mdefaultValue==null?"":mdefaultValue;
    }

    public void setMdefaultValue(String mdefaultValue) {
        this.mdefaultValue = mdefaultValue;
    }


    /**
     * Unlike the String getters this returns null when content was never set, which happens with
     * the no-arg constructor.
     */
    public List<ValueBean> getContent() {
        return content;
    }

    public void setContent(List<ValueBean> content) {
        this.content = content;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getFormatType() {
        return formatType==null?"":formatType;
    }

    public void setFormatType(String formatType) {
        this.formatType = formatType;
    }


    public int getColumenum() {
        return columenum;
    }

    public void setColumenum(int columenum) {
        this.columenum = columenum;
    }

    public String getValidatetype() {
        return validatetype==null?"":validatetype;
    }

    public void setValidatetype(String validatetype) {
        this.validatetype = validatetype;
    }

    public String getPlaceholder() {
        return placeholder==null?"":placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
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

    public String getNoticeword() {
        return noticeword==null?"":noticeword;
    }

    public void setNoticeword(String noticeword) {
        this.noticeword = noticeword;
    }

    public String getConnectfiled() {
        return connectfiled==null?"":connectfiled;
    }

    public void setConnectfiled(String connectfiled) {
        this.connectfiled = connectfiled;
    }

    public String getRange() {
        return range==null?"":range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getTimerange() {
        return timerange==null?"":timerange;
    }

    public void setTimerange(String timerange) {
        this.timerange = timerange;
    }

    public String getFixedvalue() {
        return fixedvalue==null?"":fixedvalue;
    }

    public void setFixedvalue(String fixedvalue) {
        this.fixedvalue = fixedvalue;
    }


    /**
     * Boolean accessors named isTitle and setTitle, so accessor-based tools see a property called
     * title.
     */
    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }

    public String getOperationfield() {
        return operationfield==null?"":operationfield;
    }

    public void setOperationfield(String operationfield) {
        this.operationfield = operationfield;
    }

    public String getOperationflag() {
        return operationflag==null?"":operationflag;
    }

    public void setOperationflag(String operationflag) {
        this.operationflag = operationflag;
    }

    public String getDayJssj() {
        return dayJssj==null?"":dayJssj;
    }

    public void setDayJssj(String dayJssj) {
        this.dayJssj = dayJssj;
    }
}
