/*
 * Holds operation names as static string constants grouped by feature: workflow, groups, leave,
 * repair, mailbox, common calls, reporting, version checks, weekly logs, agenda, approval and
 * dispatch. Each value is spelled exactly like its field name, so referencing the field gives the
 * same text as the literal. The fields are public but not final, so any code can reassign them at
 * runtime. For the same reason they are not compile-time constants and cannot be used as switch
 * case labels.
 */
package com.valnorix.cplusschool.mobileoa.http;

public class ApiMethods {
    /**
     * A changed value here changes the name seen by every caller that reads the field, since
     * nothing copies it at startup.
     */
    public static String sendWorkFlow = "sendWorkFlow";//新建
    public static String getWeekInfo = "getWeekInfo";//周信息
    public static String getDepartmentInfoByScode = "getDepartmentInfoByScode";
    public static String getUserInfoByDepart = "getUserInfoByDepart";
    public static String getUserInfoZwByZgh = "getUserInfoZwByZgh";
    public static String getIfExitEmail = "getIfExitEmail";
    public static String findTimeIfOk = "findTimeIfOk";
    public static String deleteFlowNoState = "deleteFlowNoState";
    //群组
    public static String getGroup = "getGroup";//分组
    public static String getGroupUser = "getGroupUser";//分组下成员;
    //我的请假
    public static String getLeaveInfo = "getLeaveInfo";//我的请假信息
    //维修
    public static String getMyRepairAll = "getMyRepairAll";//我的维修事项
    public static String getRepairInfoById = "getRepairInfoById";//维修详情
    public static String getArea = "getArea";//维修区域
    public static String getWxyOrArea = "getWxyOrArea";//维修人员response
    public static String delRepairInfoById = "delRepairInfoById";//维修删除
    public static String saveInfoPj = "saveInfoPj";//验收提交
    public static String getAddrArea = "getAddrArea";//报修区域
    public static String saveRepairInfo = "saveRepairInfo";//提交报修
    //邮箱
    public static String getMyMailBoxInfoAll = "getMyMailBoxInfoAll";//我的邮箱
    public static String getMailBoxAreaByScode = "getMailBoxAreaByScode";//邮箱领取区域
    public static String saveMailBoxInfo = "saveMailBoxInfo";

    //公共
    public static String getDaiChuLiCount = "getDaiChuLiCount";//待处理count
    public static String getTimeAll = "getTimeAll";
    public static String getPhoneVerificationCode = "getPhoneVerificationCode";
    public static String login = "login";//登录


    /*报事*/
    public static String getOrderCountByUserAndScode = "getOrderCountByUserAndScode";
    public static String getInfoToAdminByYh = "getInfoToAdminByYh";
    public static String getInfoToAdminList = "getInfoToAdminList";
    public static String saveHfInfo = "saveHfInfo";
    public static String getInfohfById = "getInfohfById";
    public static String getQuickreply = "getQuickreply";
    public static String editAreaByInfoId = "editAreaByInfoId";
    public static String getTimLine = "getTimLine";


    //版本更新
    public static String getVersion = "getVersion";
    public static String getCondition = "getCondition";


    /*周工作日志*/
    public static String getAreaAllByYhbh = "getAreaAllByYhbh";
    public static String getWeekTitleList = "getWeekTitleList";
    public static String getWeekContentList = "getWeekContentList";


    /**
     * The agenda entries sit apart from the grouped blocks above, and their inline notes give
     * their purpose.
     */
    public static String getAgenda = "getAgenda";//代办通报
    public static String delPersonalAgendaById = "delPersonalAgendaById";//日程删除
    public static String editPersonalAgendaById = "editPersonalAgendaById";//日程增加
    public static String getPersonalAgendaById = "getPersonalAgendaById";//日程查看编辑


    //审批申请、查询
    public static String getName = "getName";//模块title
    public static String getIndexQx = "getIndexQx";//模块图标
    public static String getUserQx = "getUserQx";//权限


    /**
     * The approval entries continue without section breaks. Order here has no meaning to the code,
     * since each field is read by name.
     */
    public static String getFlowForm = "getFlowForm";//流程列表
    public static String getMyFormList = "getMyFormList";//我发起的，我相关的
    public static String getFlowFormInfoByFidAndOid = "getFlowFormInfoByFidAndOid";
    public static String getFlowTimeByOid = "getFlowTimeByOid";
    public static String getFlowHistoryByOid = "getFlowHistoryByOid";
    public static String getFlowNodeByOid = "getFlowNodeByOid";
    public static String getFlowNextNode = "getFlowNextNode";
    public static String getNextSprListMrtj = "getNextSprListMrtj";
    public static String saveFlowForm = "saveFlowForm";
    public static String getAllFlowNodeByOid = "getAllFlowNodeByOid";
    public static String getUserTypeByNode = "getUserTypeByNode";
    public static String getUserByUserType = "getUserByUserType";
    public static String getMyFlowName = "getMyFlowName";
    public static String getBtnByOidAndUserAndScode = "getBtnByOidAndUserAndScode";
    public static String editBackUpNode = "editBackUpNode";
    public static String getExMessage = "getExMessage";


    //教育链日志
    public static String getWeekList = "getWeekList";//获取周列表
    public static String getWeekInfoById = "getWeekInfoById";//获取周详情
    public static String getfjByOid = "getfjByOid";
    public static String getDispatchListByPage = "getDispatchListByPage";
    public static String saveDispatchRead = "saveDispatchRead";
    /**
     * Declared with the same public static modifiers as the rest, so they are equally mutable.
     */
    public static  String getIssueBaseListByPage="getIssueBaseListByPage";
    public static  String getIssueInfoListByPage="getIssueInfoListByPage";
}
