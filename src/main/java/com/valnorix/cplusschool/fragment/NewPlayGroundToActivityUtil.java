/*
 * Routes a tap on a campus function tile, described by a FunctionBean, to the screen that serves
 * it. Ids above 999 open a web view, id 45 opens a phone-binding step or a dialog, and every other
 * id goes through a switch on its string form that builds one Intent and starts it on the stored
 * Context. The isPublished flag decides, in each branch, between opening the function and showing
 * a coming-soon toast or dialog. Three private helpers, for payment, companion and SMS editing,
 * first send a request with a BaseResponseHandler and pick the target activity inside its
 * callbacks from the returned JSON. Stored preferences such as ROLE_ID, validatePhone, pay_popups,
 * trip1 and yr_type steer several branches, so they should be written before openFunction runs.
 */
package com.valnorix.cplusschool.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ab.http.e;
import com.valnorix.cplusschool.IM.activity.MainActivity;
import com.valnorix.cplusschool.LuckLottery.ActivityEventListActivity;
import com.valnorix.cplusschool.Map.LocationSourceActivity;
import com.valnorix.cplusschool.Pedometer.activity.MyStepListActivity;
import com.valnorix.cplusschool.PhotoWall.PhotoMainActivity;
import com.valnorix.cplusschool.Reimburse.BaomainActivity;
import com.valnorix.cplusschool.SecondMarket.MainMarket;
import com.valnorix.cplusschool.SelfStudyRoom.StudyMainActivity;
import com.valnorix.cplusschool.SendMessage.MessageActivity;
import com.valnorix.cplusschool.SerchFly.SearchFlyActivity;
import com.valnorix.cplusschool.ShakeDetector.ShakeActivity;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.MyApplyActivity;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.PoorStudentReviewListActivity;
import com.valnorix.cplusschool.TeacherContacts.TeacherContactsListActivity;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.Vote.VoteMainActivity;
import com.valnorix.cplusschool.Wage.SelectTypeActivity;
import com.valnorix.cplusschool.Wangyi.MukeActivity;
import com.valnorix.cplusschool.WeekMeeting.WeekMeetingListActivity;
import com.valnorix.cplusschool.activity.BanshiActivity;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.activity.ContactsActivity;
import com.valnorix.cplusschool.activity.FeekBackActivity;
import com.valnorix.cplusschool.activity.FloorListActivity;
import com.valnorix.cplusschool.activity.GradeListActivity;
import com.valnorix.cplusschool.activity.MealsCheckPhoneActivity;
import com.valnorix.cplusschool.activity.NewMealsActivity;
import com.valnorix.cplusschool.activity.NewsListActivity;
import com.valnorix.cplusschool.activity.OneCardPassActivity;
import com.valnorix.cplusschool.activity.PhoneBooksActivity;
import com.valnorix.cplusschool.activity.RepairQuestionListActivity;
import com.valnorix.cplusschool.activity.TestListActivity;
import com.valnorix.cplusschool.activity.WeekListActivity;
import com.valnorix.cplusschool.appwidget.PoliceDetailListActivity;
import com.valnorix.cplusschool.bean.FunctionBean;
import com.valnorix.cplusschool.bus.BusListActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.convenientrepair.ConvenientRepairListActivity;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.excellentStudent.ExcellentStudentsListActivity;
import com.valnorix.cplusschool.faceDetection.FaceCollectionActivity;
import com.valnorix.cplusschool.faceDetection.PhotoGraphMatchActivity;
import com.valnorix.cplusschool.gongwen.DocumentListActivity;
import com.valnorix.cplusschool.guizhangzhidu.RulesListActivity;
import com.valnorix.cplusschool.headMasterMail.HeadMasterMailListActivity;
import com.valnorix.cplusschool.jiankong.KongMainActivity;
import com.valnorix.cplusschool.jobinfo.JobMainActivity;
import com.valnorix.cplusschool.leaveSchool.teacher.LeaveSchoolMainActivity;
import com.valnorix.cplusschool.library.AthorMainlibrary;
import com.valnorix.cplusschool.library.AthorsMainlibrary;
import com.valnorix.cplusschool.library.NewMainlibrary;
import com.valnorix.cplusschool.meetingSign.CodeScanActivity;
import com.valnorix.cplusschool.meetingSign.SignConfirmListActivity;
import com.valnorix.cplusschool.meetingSign.manage.SignListActivity;
import com.valnorix.cplusschool.meetingsnotice.MeetingListActivity;
import com.valnorix.cplusschool.mobileoa.DayScheduleManagerActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeMainActivity;
import com.valnorix.cplusschool.mobileoa.WeekScheduleActivity;
import com.valnorix.cplusschool.newstudent.NewStudentBindPhone1Activity;
import com.valnorix.cplusschool.newstudent.NewStudentBindPhone2Activity;
import com.valnorix.cplusschool.newstudent.NewStudentClassDetailActivity;
import com.valnorix.cplusschool.onlinetest.activity.OnLineTestListActivity;
import com.valnorix.cplusschool.onlinetest.classroomtest.ClassTestListActivity;
import com.valnorix.cplusschool.orderschoolbusactivity.OrderSchoolBusMainActivity;
import com.valnorix.cplusschool.personalAnalysis.PersonalAnalysisListActivity;
import com.valnorix.cplusschool.ranklist.SchoolRestaurantRankActivity;
import com.valnorix.cplusschool.ranklist.StudyStyleRankActivity;
import com.valnorix.cplusschool.ranklist.SuperScholarRankActivity;
import com.valnorix.cplusschool.rewards.PunishListActivity;
import com.valnorix.cplusschool.rewards.ScholarshipListActivity;
import com.valnorix.cplusschool.searchStudentInfo.SearchStudentInfoHomeActivity;
import com.valnorix.cplusschool.shortMessages.ShortMessageApproveListActivity;
import com.valnorix.cplusschool.shortMessages.ShortMessageEditActivity;
import com.valnorix.cplusschool.shortMessages.ShortMessagesListActivity;
import com.valnorix.cplusschool.sign.SignMainActivity;
import com.valnorix.cplusschool.signclock.ClockSignActivity;
import com.valnorix.cplusschool.signclock.ClockSignStatisticsActivity;
import com.valnorix.cplusschool.sleeping.teacher.SleepingTeacherMainActivity;
import com.valnorix.cplusschool.smallPay.SmallPayMainActivity;
import com.valnorix.cplusschool.video.DirectVideoManagerActivity;
import com.valnorix.cplusschool.video.VideoManagerActivity;
import com.valnorix.cplusschool.welcomeNewStudent.MyDigitalStudentCardActivity;
import com.valnorix.cplusschool.welcomeNewStudent.MyQRCodeActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentCompanionActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentCompanionSearchActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentMyDynamicActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentPerfectInfoActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentPhotoCollectionActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentWelBindPhoneActivity;
import com.valnorix.cplusschool.xmail.XmailActivity;

import edu.cn.sdutcmCSchool.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 玩转校园点击事件的跳转
 */
public class NewPlayGroundToActivityUtil {
    /**
     * Used to build every Intent, start every activity, read string resources, show toasts and
     * dialogs, and create each request handler. Only some cases set FLAG_ACTIVITY_NEW_TASK, and
     * Android refuses to start an activity from a non-Activity context without that flag, so an
     * Activity context is the one that works for every branch.
     */
    private Context context;
    /**
     * Read-only source of the values that choose between screens: ROLE_ID goes into URLs and
     * request params, validatePhone drives id 45, pay_popups and trip1 drive payment, and yr_type
     * drives id 85. Nothing in this class writes to it.
     */
    private SharePreferenceUtils preferences;


    /**
     * Builds the preference helper from the same context, so both fields refer to one context for
     * the object's whole life; a new instance is needed to switch contexts.
     */
    public NewPlayGroundToActivityUtil(Context context) {
        this.context = context;
        preferences = new SharePreferenceUtils(context);
    }

    /**
     * Branches are tested in a fixed order: ids above 999 first, then id 45, then the published
     * switch, then the unpublished toast. Because the id 45 test comes before isPublished, an
     * unpublished 45 gets its own dialog instead of the generic toast. Each case starts at most
     * one activity or one request.
     */
    public void openFunction(boolean isPublished, FunctionBean bean) {
        // Most cases pass this name on as the "functionName" extra, so the opened screen can show
        // the tile's label; it is also captured by the helper callbacks.
        final String functionName = bean.getAi_name();
        // The switch below matches on this decimal string, so ai_id 9 becomes "9" and meets case
        // "9"; string concatenation means the value is never null.
        String id = bean.getAi_id() + "";
        // Tested before the switch, so ids of 1000 and above never reach it. For example, ai_id
        // 1005 always takes this web-view path whatever its case label would be.
        if (bean.getAi_id() > 999) {
            if (isPublished) { //已经发版
                Intent intent = new Intent(context, CommonWebViewActivity.class);
                intent.putExtra("title", bean.getAi_name());
                // The page address is built from the bean's describr value with the user's ROLE_ID
                // appended as a userid query parameter. For example, describr "P" and ROLE_ID "7"
                // give "P?userid=7". A describr that already contains a query string gets a second
                // "?".
                intent.putExtra("url", bean.getAi_describr() + "?userid=" + preferences.getString("ROLE_ID", ""));
                context.startActivity(intent);
            } else {
                // Unpublished web functions only get this toast; no activity starts.
                ToastHelper.getInstance().showToast(context, "即将开放,敬请期待!");
            }
        } else if (id.equals("45")) {
            if (isPublished) { //已经发版
                // The stored value is a comma-separated list, and the number of its parts shows
                // how far phone validation has progressed.
                String validatePhone = preferences.getString("validatePhone", "");
                // No stored value means validation never started, so the flow begins at step 1.
                if (TextUtils.isEmpty(validatePhone)) {
                    Intent intent = new Intent(context, NewStudentBindPhone1Activity.class);
                    context.startActivity(intent);
                } else {
                    // String.split drops trailing empty strings, so "a,b" gives two parts but "a,"
                    // gives one, and the step 1 screen is chosen for it.
                    String[] split = validatePhone.split(",");
                    // One part means the first step is still to be done, so this branch reopens
                    // step 1 just like the empty case above.
                    if (split.length == 1) {
                        Intent intent = new Intent(context, NewStudentBindPhone1Activity.class);
                        context.startActivity(intent);
                    } else if (split.length == 2) {
                        Intent intent = new Intent(context, NewStudentBindPhone2Activity.class);
                        context.startActivity(intent);
                    } else if (split.length > 2) {
                        ToastHelper.getInstance().showToast(context, "您已验证手机号,无需再次验证!");
                    }
                }
            } else {
                // The listener below uses this local, so it must stay effectively final for the
                // anonymous class to capture it.
                CommDialog dialog = new CommDialog(context);
                // The dialog shows only the new_student_jihuoshoujihao string resource. The
                // confirm callback dismisses it whether or not isConfirm is true, so no screen
                // opens from this path.
                dialog.show("", "", context.getString(R.string.new_student_jihuoshoujihao), new CommDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(boolean isConfirm) {
                        dialog.dismiss();
                    }
                });
            }
        } else if (isPublished) {//已经发版
            // The switch has no default, so a published id without a case does nothing: no
            // activity starts and no toast is shown.
            switch (id) {
                case "9"://校车
                    com.umeng.analytics.b.a(context, "schoolBus");
                    // BusListActivity is reached from three cases that differ only in extras: "9"
                    // sends style 1, "8" sends style 2 plus task flags, and "35" sends no style.
                    Intent school_bus = new Intent(context, BusListActivity.class);
                    school_bus.putExtra("functionName", functionName);
                    school_bus.putExtra("style", 1);
                    context.startActivity(school_bus);
                    break;
                case "17":
                    // Unlike most cases, this one sends no functionName extra.
                    Intent wage = new Intent(context, SelectTypeActivity.class);
                    context.startActivity(wage);
                    break;
                case "1":
                    com.umeng.analytics.b.a(context, "pay_select");
                    // The releaseType string resource is fixed at build time, so each build of the
                    // app takes one payment route every time.
                    final String type = context.getString(R.string.releaseType);
                    // For releaseType "1" or "2", the payment screen is chosen only after
                    // openTripDocument asks the server whether a notice must be shown first.
                    if ("1".equals(type) || "2".equals(type)) {
                        openTripDocument(functionName);
                    } else {
                        // pay_popups defaults to 0 when it was never stored, so the
                        // NewMealsActivity flow is the default; only a stored value other than 0
                        // takes the MealsCheckPhoneActivity flow.
                        if (preferences.getInt("pay_popups",0) == 0) {  // new ；；pay_popups == 1，走老流程
                            Intent intent = new Intent(context, NewMealsActivity.class);
                            intent.putExtra("functionName", functionName);
                            context.startActivity(intent);
                        } else {
                            // In the shown code this is the only place that sets the shared static
                            // PlayGroundFragmentNew.functionName, and it happens just before
                            // MealsCheckPhoneActivity is opened. The matching fallback branches in
                            // openTripDocument do not set it.
                            PlayGroundFragmentNew.functionName = functionName;
                            String show = preferences.getString("trip1", "");
                            Intent intent = new Intent(context, MealsCheckPhoneActivity.class);
                            // Tells MealsCheckPhoneActivity that it was opened for payment and not
                            // from some other entry point.
                            intent.putExtra("isPayMealsGo",true);//缴费跳转标志位
                            // Forwards the stored trip1 text, or an empty string when trip1 was
                            // never stored.
                            intent.putExtra("showTrip", show);
                            context.startActivity(intent);
                        }
                    }
                    break;
                case "2"://报修维修
                    Intent repair = new Intent(context, RepairQuestionListActivity.class);
                    context.startActivity(repair);
                    break;
                case "4"://课表娱乐
                    com.umeng.analytics.b.a(context, "timeTable");
                    // This variable is declared at the level of the switch block, so its scope
                    // runs to the end of the switch. Any later case that declares another variable
                    // named intent at that level will not compile.
                    Intent intent = new Intent(context, WeekListActivity.class);
                    context.startActivity(intent);
                    break;
                case "5":
                    com.umeng.analytics.b.a(context, "queryScore");
                    Intent chengji = new Intent(context, GradeListActivity.class);
                    chengji.putExtra("functionName", functionName);
                    context.startActivity(chengji);
                    break;
                case "6"://考试安排
                    com.umeng.analytics.b.a(context, "examPlan");
                    Intent examPlan = new Intent(context, TestListActivity.class);
                    examPlan.putExtra("functionName", functionName);
                    // setFlags replaces every existing flag. NEW_TASK lets the activity start from
                    // a non-Activity context, and EXCLUDE_FROM_RECENTS keeps a task rooted in this
                    // activity out of the recent-apps list.
                    examPlan.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(examPlan);
                    break;
                case "7"://空教室
                    com.umeng.analytics.b.a(context, "emptyRoom");
                    Intent shirou = new Intent(context, FloorListActivity.class);
                    context.startActivity(shirou);
                    break;
                case "8"://校车
                    com.umeng.analytics.b.a(context, "schoolBus");
                    Intent bus = new Intent(context, BusListActivity.class);
                    bus.putExtra("functionName", functionName);
                    bus.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    // Extras and flags are stored separately on the Intent, so putting style after
                    // setFlags does not remove it.
                    bus.putExtra("style", 2);
                    context.startActivity(bus);
                    break;
                case "19":
                    com.umeng.analytics.b.a(context, "kaola");
                    // Opens a fixed external page in CommonWebViewActivity with only a url extra;
                    // unlike the branch for ids above 999, it sends no title and no userid.
                    Intent kaola = new Intent(context, CommonWebViewActivity.class);
                    kaola.putExtra("url", "http://m.kaola.com/");
                    context.startActivity(kaola);
                    break;
                case "20":
                    com.umeng.analytics.b.a(context, "");
                    Intent kaola_blank = new Intent(context, CommonWebViewActivity.class);
                    kaola_blank.putExtra("url", "");
                    context.startActivity(kaola_blank);
                    break;
                case "21":
                    com.umeng.analytics.b.a(context, "manhua");
                    Intent manhua = new Intent(context, CommonWebViewActivity.class);
                    manhua.putExtra("url", "http://manhua.163.com?utm_source=qingcai");
                    context.startActivity(manhua);
                    break;
                case "18":
                    Intent searchFly = new Intent(context, SearchFlyActivity.class);
                    searchFly.putExtra("functionName", functionName);
                    context.startActivity(searchFly);
                    break;
                case "23":
                    Intent banshi = new Intent(context, BanshiActivity.class);
                    banshi.putExtra("functionName", functionName);
                    // BanshiActivity gets type 1 here; no other case opens it, so the screen's
                    // other type values are not reached from this class.
                    banshi.putExtra("type", 1);
                    context.startActivity(banshi);
                    break;
                case "24":
                    Intent message = new Intent(context, MessageActivity.class);
                    message.putExtra("functionName", functionName);
                    message.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    // MessageActivity is opened only with style 1 and the task flags.
                    message.putExtra("style", 1);
                    context.startActivity(message);
                    break;
                case "25":
                    Intent document = new Intent(context, DocumentListActivity.class);
                    document.putExtra("functionName", functionName);
                    document.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(document);
                    break;
                case "26":
                    // Cases "26" and "27" open the same list activity and differ only in the type
                    // extra, 1 or 2, which selects the list's mode.
                    Intent weekMeeting = new Intent(context, WeekMeetingListActivity.class);
                    weekMeeting.putExtra("functionName", functionName);
                    weekMeeting.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    weekMeeting.putExtra("type", 1);
                    context.startActivity(weekMeeting);
                    break;
                case "27":
                    Intent weekMeeting2 = new Intent(context, WeekMeetingListActivity.class);
                    weekMeeting2.putExtra("functionName", functionName);
                    weekMeeting2.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    weekMeeting2.putExtra("type", 2);
                    context.startActivity(weekMeeting2);
                    break;
                case "28":
                    Intent kong = new Intent(context, KongMainActivity.class);
                    kong.putExtra("functionName", functionName);
                    kong.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(kong);
                    break;
                case "10"://新闻
                    // NewsListActivity serves two tiles: "10" sends style 0 and "11" sends style
                    // 1.
                    Intent xinwen = new Intent(context, NewsListActivity.class);
                    xinwen.putExtra("functionName", functionName);
                    xinwen.putExtra("style", 0);
                    context.startActivity(xinwen);
                    break;
                case "11":
                    Intent intent_cjxw = new Intent(context, NewsListActivity.class);
                    intent_cjxw.putExtra("functionName", functionName);
                    intent_cjxw.putExtra("style", 1);
                    context.startActivity(intent_cjxw);
                    break;
                case "12":
                    Intent oneCardPass = new Intent(context, OneCardPassActivity.class);
                    oneCardPass.putExtra("functionName", functionName);
                    context.startActivity(oneCardPass);
                    break;
                case "13":
                    Intent books = new Intent(context, PhoneBooksActivity.class);
                    books.putExtra("functionName", functionName);
                    context.startActivity(books);
                    break;
                case "14":
                    // Case "14" opens ContactsActivity with type 1, while case "22" opens the
                    // separate TeacherContactsListActivity with type 2.
                    Intent quick = new Intent(context, ContactsActivity.class);
                    quick.putExtra("functionName", functionName);
                    quick.putExtra("type", 1);
                    context.startActivity(quick);
                    break;
                case "22":
                    Intent contacts = new Intent(context, TeacherContactsListActivity.class);
                    contacts.putExtra("functionName", functionName);
                    contacts.putExtra("type", 2);
                    context.startActivity(contacts);
                    break;
                case "16":
                    Intent bao = new Intent(context, BaomainActivity.class);
                    bao.putExtra("functionName", functionName);
                    context.startActivity(bao);
                    break;
                case "更多":
                    ToastHelper.getInstance().showToast(context, "");
                    break;
                case "15":
                    Intent location = new Intent(context, LocationSourceActivity.class);
                    location.putExtra("functionName", functionName);
                    context.startActivity(location);
                    break;
                case "29":
                    // business is declared here at switch-block level and only reassigned in cases
                    // "30" and "31". Moving case "29" below them, or deleting it, would leave
                    // those cases without a declaration and break compilation.
                    Intent business = new Intent(context, MainMarket.class);
                    // MainMarket gets one screen for three tiles, chosen by module: "29" sends 2,
                    // "30" sends 1 and "31" sends 3. None of them sends functionName.
                    business.putExtra("module", 2);
                    context.startActivity(business);
                    break;
                case "30"://特产展
                    business = new Intent(context, MainMarket.class);
                    business.putExtra("module", 1);
                    context.startActivity(business);
                    break;
                case "31": //文艺世界
                    business = new Intent(context, MainMarket.class);
                    business.putExtra("module", 3);
                    context.startActivity(business);
                    break;
                case "32"://益课
                    Intent classCourse = new Intent(context, MukeActivity.class);
                    classCourse.putExtra("functionName", functionName);
                    context.startActivity(classCourse);
                    com.umeng.analytics.b.a(context, "muke");
                    break;
                case "34": //校园圈
                    Intent campusCircle = new Intent(context, PhotoMainActivity.class);
                    context.startActivity(campusCircle);
                    break;
                case "35":
                    Intent intents = new Intent(context, BusListActivity.class);
                    intents.putExtra("functionName", functionName);
                    context.startActivity(intents);
                    break;
                case "36":  //院校院务
                    Intent intent_school = new Intent(context, NewMainlibrary.class);
                    intent_school.putExtra("functionName", functionName);
                    context.startActivity(intent_school);
                    break;
                case "39":
                    Intent intents_admin = new Intent(context, JobMainActivity.class);
                    intents_admin.putExtra("functionName", functionName);
                    context.startActivity(intents_admin);
                    break;
                case "37":  //院系院务
                    Intent facultyAffairs = new Intent(context, AthorsMainlibrary.class);
                    facultyAffairs.putExtra("functionName", functionName);
                    context.startActivity(facultyAffairs);
                    break;
                case "38":  //统计查询
                    Intent statistics = new Intent(context, AthorMainlibrary.class);
                    statistics.putExtra("functionName", functionName);
                    context.startActivity(statistics);
                    break;
                case "41"://一唤即开
                    // This MainActivity is the one imported from the IM package.
                    Intent intent_door = new Intent(context, MainActivity.class);
                    context.startActivity(intent_door);
                    break;
                case "40":  //智慧课堂powerpoint
                    // The fully qualified name is required because the simple name MainActivity
                    // already refers to the imported IM class used in case "41".
                    Intent class_house = new Intent(context, com.valnorix.cplusschool.TianXiaShi.MainActivity.class);
                    class_house.putExtra("functionName", functionName);
                    context.startActivity(class_house);
                    break;
                case "42":  //运动步数
                    Intent step_number = new Intent(context, MyStepListActivity.class);
                    step_number.putExtra("functionName", functionName);
                    context.startActivity(step_number);
                    break;
                case "43":  //摇一摇
                    Intent intent_shark = new Intent(context, ShakeActivity.class);
                    intent_shark.putExtra("functionName", functionName);
                    context.startActivity(intent_shark);
                    break;
                case "44": //幸运抽奖
                    Intent intents_lucky = new Intent(context, ActivityEventListActivity.class);
                    intents_lucky.putExtra("functionName", functionName);
                    context.startActivity(intents_lucky);
                    break;
                case "46": // 校巴订票
                    Intent intents_bus = new Intent(context, OrderSchoolBusMainActivity.class);
                    intents_bus.putExtra("functionName", functionName);
                    context.startActivity(intents_bus);
                    break;
                case "47": //我的班级
                    Intent intents_class = new Intent(context, NewStudentClassDetailActivity.class);
                    intents_class.putExtra("functionName", functionName);
                    context.startActivity(intents_class);
                    break;
                case "48"://学霸排行榜
                    Intent intent_superschlor = new Intent(context, SuperScholarRankActivity.class);
                    intent_superschlor.putExtra("functionName", functionName);
                    context.startActivity(intent_superschlor);
                    break;
                case "49"://校园食神排行榜
                    Intent intent_schoolsuperstar = new Intent(context, SchoolRestaurantRankActivity.class);
                    intent_schoolsuperstar.putExtra("functionName", functionName);
                    context.startActivity(intent_schoolsuperstar);
                    break;
                case "50" : //习惯排行榜
                    Intent intent_schoolhabit = new Intent(context, StudyStyleRankActivity.class);
                    intent_schoolhabit.putExtra("functionName", functionName);
                    context.startActivity(intent_schoolhabit);
                    break;
                case "51"://移动办公
                    Intent intent_mobilework = new Intent(context, MobileOfficeMainActivity.class);
                    intent_mobilework.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    intent_mobilework.putExtra("functionName", functionName);
                    context.startActivity(intent_mobilework);
                    break;
                case "52"://自习运动
                    Intent intent_study = new Intent(context, StudyMainActivity.class);
                    intent_study.putExtra("functionName", functionName);
                    context.startActivity(intent_study);
                    break;
                case "54"://投票签到
                    Intent intent_votesign = new Intent(context, VoteMainActivity.class);
                    intent_votesign.putExtra("functionName", functionName);
                    context.startActivity(intent_votesign);
                    break;
                case "53"://签到
                    Intent intent_signmain = new Intent(context, SignMainActivity.class);
                    intent_signmain.putExtra("functionName", functionName);
                    intent_signmain.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent_signmain);
                    break;
                case "55": //通知公告
                    Intent intent_noti = new Intent(context, ShortMessagesListActivity.class);
                    intent_noti.putExtra("functionName", functionName);
                    context.startActivity(intent_noti);
                    break;
                case "56":  //维修保修
                    Intent glrs_facility_repair = new Intent(context, ConvenientRepairListActivity.class);
                    glrs_facility_repair.putExtra("functionName", functionName);
                    glrs_facility_repair.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(glrs_facility_repair);
                    break;
                case "57": // xmail
                    Intent glrs_xmail = new Intent(context, XmailActivity.class);
                    glrs_xmail.putExtra("functionName", functionName);
                    context.startActivity(glrs_xmail);
                    break;
                case "58":  //宿舍情况
                    Intent jsmgrs_dormitory = new Intent(context, SleepingTeacherMainActivity.class);
                    jsmgrs_dormitory.putExtra("functionName", functionName);
                    jsmgrs_dormitory.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(jsmgrs_dormitory);
                    break;
                case "60": //小程序缴费
                    Intent jsmgrs_small_payment = new Intent(context, SmallPayMainActivity.class);
                    jsmgrs_small_payment.putExtra("functionName", functionName);
                    context.startActivity(jsmgrs_small_payment);
                    break;
                case "59":  //备案离校
                    Intent jsmgrs_leave_school = new Intent(context, LeaveSchoolMainActivity.class);
                    jsmgrs_leave_school.putExtra("functionName", functionName);
                    context.startActivity(jsmgrs_leave_school);
                    break;
                case "61": // 校长信箱
                    Intent headMasterMail = new Intent(context, HeadMasterMailListActivity.class);
                    headMasterMail.putExtra("functionName", functionName);
                    context.startActivity(headMasterMail);
                    break;
                case "33"://规章制度
                    Intent intent_rules = new Intent(context, RulesListActivity.class);
                    intent_rules.putExtra("functionName", functionName);
                    intent_rules.putExtra("type", 2);
                    context.startActivity(intent_rules);
                    break;
                case "62": //优优学员
                    Intent xfyh_excellent = new Intent(context, ExcellentStudentsListActivity.class);
                    xfyh_excellent.putExtra("functionName", functionName);
                    context.startActivity(xfyh_excellent);
                    break;
                case "63"://个人数据分析
                    Intent xfyh_learning_analysis = new Intent(context, PersonalAnalysisListActivity.class);
                    xfyh_learning_analysis.putExtra("functionName", functionName);
                    context.startActivity(xfyh_learning_analysis);
                    break;
                case "64":  //电子学生证
                    Intent xfyh_student_card = new Intent(context, MyDigitalStudentCardActivity.class);
                    xfyh_student_card.putExtra("functionName", functionName);
                    context.startActivity(xfyh_student_card);
                    break;
                case "65": //我的二维码
                    Intent xfyh_my_qr_code = new Intent(context, MyQRCodeActivity.class);
                    xfyh_my_qr_code.putExtra("functionName", functionName);
                    xfyh_my_qr_code.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(xfyh_my_qr_code);
                    break;
                case "66": //绑定手机
                    Intent xfyh_bind_phone = new Intent(context, NewStudentWelBindPhoneActivity.class);
                    xfyh_bind_phone.putExtra("functionName", functionName);
                    context.startActivity(xfyh_bind_phone);
                    break;
                case "67"://新生同行
                    // The target screen depends on the user's companion status, so the choice is
                    // made in openCompanionPage after a server reply.
                    openCompanionPage(functionName);
                    break;
                case "68":  //我的动态
                    Intent xfyh_my_dynamic = new Intent(context, NewStudentMyDynamicActivity.class);
                    xfyh_my_dynamic.putExtra("functionName", functionName);
                    context.startActivity(xfyh_my_dynamic);
                    break;
                case "69":  //完善资料
                    Intent xfyh_perfect_info = new Intent(context, NewStudentPerfectInfoActivity.class);
                    xfyh_perfect_info.putExtra("functionName", functionName);
                    context.startActivity(xfyh_perfect_info);
                    break;
                case "70":  //直播管理
                    Intent intent_videos = new Intent(context, VideoManagerActivity.class);
                    intent_videos.putExtra("functionName", functionName);
                    context.startActivity(intent_videos);
                    break;
                case "71":  //我的视频
                    Intent intent_myvideos = new Intent(context, DirectVideoManagerActivity.class);
                    intent_myvideos.putExtra("functionName", functionName);
                    context.startActivity(intent_myvideos);
                    break;
                case "72"://在线考试
                    Intent intent_examination = new Intent(context, OnLineTestListActivity.class);
                    intent_examination.putExtra("functionName", functionName);
                    intent_examination.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent_examination);
                    break;
                case "73":  //安全公报
                    Intent intent_bulletin = new Intent(context, PoliceDetailListActivity.class);
                    intent_bulletin.putExtra("functionName", functionName);
                    context.startActivity(intent_bulletin);
                    break;
                case "74"://周安排
                    Intent intent_week_schedule = new Intent(context, WeekScheduleActivity.class);
                    intent_week_schedule.putExtra("functionName", functionName);
                    intent_week_schedule.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent_week_schedule);
                    break;
                case "75"://日安排
                    Intent intent_day_schedule = new Intent(context, DayScheduleManagerActivity.class);
                    intent_day_schedule.putExtra("functionName", functionName);
                    context.startActivity(intent_day_schedule);
                    break;
                case "76"://人脸识别录入
                    Intent intent_collection = new Intent(context, FaceCollectionActivity.class);
                    intent_collection.putExtra("functionName", functionName);
                    context.startActivity(intent_collection);
                    break;
                case "77"://扫码签到
                    Intent intent_code = new Intent(context, CodeScanActivity.class);
                    intent_code.putExtra("functionName", functionName);
                    // CodeScanActivity serves cases "77", "78" and "79"; toType 1, 2 or 3 tells it
                    // which flow to run after scanning.
                    intent_code.putExtra("toType", 1);
                    context.startActivity(intent_code);
                    break;

                case "78"://会议签到管理
                    Intent intent_code2 = new Intent(context, CodeScanActivity.class);
                    intent_code2.putExtra("functionName", functionName);
                    intent_code2.putExtra("toType", 2);
                    context.startActivity(intent_code2);
                    break;
                case "79"://请假审批
                    Intent intent_code3 = new Intent(context, CodeScanActivity.class);
                    intent_code3.putExtra("functionName", functionName);
                    intent_code3.putExtra("toType", 3);
                    context.startActivity(intent_code3);
                    break;
                case "80"://审核短信
                    Intent intent_short_message = new Intent(context, ShortMessageApproveListActivity.class);
                    intent_short_message.putExtra("functionName", functionName);
                    intent_short_message.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent_short_message);
                    break;
                case "81"://编写短信

                    // Whether the editor opens depends on a server check of send permission, made
                    // in openSmsEditor.
                    openSmsEditor(functionName);
                    break;
                case "84"://功能意见反馈
                    Intent feedback = new Intent(context, FeekBackActivity.class);
                    feedback.putExtra("functionName", functionName);
                    context.startActivity(feedback);
                    break;
                case "85":
                    // yr_type defaults to -1 when it was never stored.
                    int role = preferences.getInt("yr_type", -1);
                    // Only a stored 0 opens the applicant's own application list. Any other value,
                    // including the default -1, opens the review list, so a user without a stored
                    // role lands on review.
                    if (role == 0) {//0贫困生 1审核者
                        Intent poor_student = new Intent(context, MyApplyActivity.class);
                        poor_student.putExtra("functionName", functionName);
                        context.startActivity(poor_student);
                    } else {
                        Intent poor_student = new Intent(context, PoorStudentReviewListActivity.class);
                        poor_student.putExtra("functionName", functionName);
                        context.startActivity(poor_student);
                    }
                    break;
                case "87":
                    Intent photographmatch = new Intent(context, PhotoGraphMatchActivity.class);
                    photographmatch.putExtra("functionName", functionName);
                    photographmatch.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(photographmatch);
                    break;
                case "86"://签到管理
                    Intent intent_signmanager = new Intent(context, SignListActivity.class);
                    intent_signmanager.putExtra("functionName", functionName);
                    intent_signmanager.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent_signmanager);
                    break;
                case "88"://签到确认
                    Intent intent_signconfirm = new Intent(context, SignConfirmListActivity.class);
                    intent_signconfirm.putExtra("functionName", functionName);
                    intent_signconfirm.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent_signconfirm);
                    break;
                case "89"://新生照片采集
                    Intent intent_studentphoto = new Intent(context, NewStudentPhotoCollectionActivity.class);
                    intent_studentphoto.putExtra("functionName", functionName);
                    intent_studentphoto.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent_studentphoto);
                    break;
                case "90": //会议通知
                    Intent intent_meeting = new Intent(context, MeetingListActivity.class);
                    intent_meeting.putExtra("functionName", functionName);
                    intent_meeting.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent_meeting);
                    break;
                case "91": //奖学金记录
                    Intent intent_scholarshipRecord = new Intent(context, ScholarshipListActivity.class);
                    intent_scholarshipRecord.putExtra("functionName", functionName);
                    intent_scholarshipRecord.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent_scholarshipRecord);
                    break;

                case "92": //处分记录
                    Intent intent_punishmentRecord = new Intent(context, PunishListActivity.class);
                    intent_punishmentRecord.putExtra("functionName", functionName);
                    intent_punishmentRecord.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent_punishmentRecord);
                    break;
                case "93": //学生信息查询
                    Intent intent_searchStudentInfo = new Intent(context, SearchStudentInfoHomeActivity.class);
                    intent_searchStudentInfo.putExtra("functionName", functionName);
                    intent_searchStudentInfo.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent_searchStudentInfo);
                    break;
                case "94": //课堂在线测试
                    Intent intent_classTest = new Intent(context, ClassTestListActivity.class);
                    intent_classTest.putExtra("functionName", functionName);
                    intent_classTest.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent_classTest);
                    break;
                case "95": //课堂在线测试管理员
                    Intent intent_classTest_admin = new Intent(context, ClassTestListActivity.class);
                    // Case "95" differs from "94" only by isAdmin true, which opens the same test
                    // list in its administrator mode.
                    intent_classTest_admin.putExtra("isAdmin", true);
                    intent_classTest_admin.putExtra("functionName", functionName);
                    intent_classTest_admin.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent_classTest_admin);
                    break;
                case "96": //校园打卡
                    // Cases "96" and "97" open separate clock-in activities, the clock-in page and
                    // its statistics page, each with the same task flags as the other list
                    // screens.
                    Intent intent_apply_sign = new Intent(context, ClockSignActivity.class);
                    intent_apply_sign.putExtra("functionName", functionName);
                    intent_apply_sign.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent_apply_sign);
                    break;
                case "97": //打卡签到统计
                    Intent intent_punch_card = new Intent(context, ClockSignStatisticsActivity.class);
                    intent_punch_card.putExtra("functionName", functionName);
                    intent_punch_card.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent_punch_card);
                    break;
            }
        } else {
            // Published ids with a case open their screen; everything not published ends here with
            // a toast.
            ToastHelper.getInstance().showToast(context, "即将开放,敬请期待!");
        }
    }


    /**
     * 新生同行的权限
     *
     * @param functionName
     */
    private void openCompanionPage(String functionName) {
        // Asks the server whether the current user is a companion and opens a different screen for
        // each answer. Nothing opens until onDataReceived runs.
        String url = AppConfig.cplusApiUrl;
        // The action name selects the server operation; the same AppConfig.cplusApiUrl is shared
        // by all three helpers.
        CommonRequestParams params = new CommonRequestParams("getTogetherStateByUserid");
        // The user is identified by the stored ROLE_ID, the same value appended to URLs in
        // openFunction.
        params.put("userid", preferences.getString("ROLE_ID", ""));
        // Only onDataReceived is overridden here. Any other outcome is left to
        // BaseResponseHandler, so this method starts no activity on a request failure.
        e.a(context).a(url, params, new BaseResponseHandler(context, true, params) {

            @Override
            public void onDataReceived(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // The top-level "data" field holds the status as an integer.
                    int data = Function.getInstance().getInteger(json, "data");
                    // A value of 0 means the user is not a companion, and the companion page opens
                    // with the tile name.
                    if (data == 0) { //非伴学人员
                        Intent intent = new Intent(context, NewStudentCompanionActivity.class);
                        intent.putExtra("functionName", functionName);
                        context.startActivity(intent);
                    } else { //伴学人员
                        Intent intent = new Intent(context, NewStudentCompanionSearchActivity.class);
                        context.startActivity(intent);
                    }

                } catch (JSONException e) {
                    // Inside this catch, e is the JSONException and hides the class e used for the
                    // request. A malformed reply is only logged and no screen opens.
                    e.printStackTrace();

                }
            }

        });
    }

    /**
     * 缴费前查询提示信息
     *
     * @param functionName
     */
    private void openTripDocument(String functionName) {
        // Asks the server whether a notice must be shown before payment. Every path except a
        // declined notice, including parse errors, showMessage and onFailure, falls back to the
        // same pay_popups choice used in openFunction.
        String url = AppConfig.cplusApiUrl;
        // Unlike the other two helpers, this request sends no userid, so the answer does not
        // depend on the user.
        CommonRequestParams params = new CommonRequestParams("getTripDocument");
        // showMessage and onFailure are overridden so that server messages and request failures
        // still lead to a payment screen instead of stopping.
        e.a(context).a(url, params, new BaseResponseHandler(context, true, params) {

            @Override
            public void onDataReceived(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // The "data" field is read as a string and then parsed as a second JSON
                    // object, so the reply nests a JSON document inside a string field. A plain
                    // object there only works if getString returns its text.
                    String data = Function.getInstance().getString(json, "data");
                    JSONObject jsonObject = new JSONObject(data);
                    // isTrip 1 means a notice must be shown first; any other value goes straight
                    // to payment.
                    int isTrip = Function.getInstance().getInteger(jsonObject, "isTrip");
                    if (isTrip == 1) {
                        String content = Function.getInstance().getString(jsonObject, "content");
                        // This local hides the method's url variable; from here on url means the
                        // link taken from the reply, not the API address.
                        final String url = Function.getInstance().getString(jsonObject, "url");
                        final CommDialog dialog = new CommDialog(context);
                        dialog.show("", "", content, new CommDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(boolean isConfirm) {
                                // The dialog closes before any link is opened, on both confirm and
                                // cancel.
                                dialog.dismiss();
                                // Only confirmation opens the link. Declining closes the dialog
                                // and opens no payment screen at all.
                                if (isConfirm == true) {
                                    Uri uri = Uri.parse(url);//指定网址
                                    // ACTION_VIEW hands the link to whichever app the system
                                    // picks, such as a browser, instead of the app's own web view.
                                    Intent intentWeb = new Intent(Intent.ACTION_VIEW, uri);//指定Action
                                    context.startActivity(intentWeb);    //启动Activity
                                }
                            }
                        });
                    } else {
                        // Same choice as in openFunction: pay_popups 0, or never stored, opens
                        // NewMealsActivity and any other value opens MealsCheckPhoneActivity.
                        if (preferences.getInt("pay_popups",0) == 0) {  // new ；；pay_popups == 1，走老流程
                            Intent intent = new Intent(context, NewMealsActivity.class);
                            intent.putExtra("functionName", functionName);
                            context.startActivity(intent);
                        } else {
                            String show = preferences.getString("trip1", "");
                            Intent intent = new Intent(context, MealsCheckPhoneActivity.class);
                            intent.putExtra("isPayMealsGo",true);//缴费跳转标志位
                            intent.putExtra("showTrip", show);
                            context.startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed, at either JSON level, is logged and the user
                    // is still sent to payment through the same pay_popups choice.
                    e.printStackTrace();
                    if (preferences.getInt("pay_popups",0) == 0) {  // new ；；pay_popups == 1，走老流程
                        Intent intent = new Intent(context, NewMealsActivity.class);
                        intent.putExtra("functionName", functionName);
                        context.startActivity(intent);
                    } else {
                        String show = preferences.getString("trip1", "");
                        Intent intent = new Intent(context, MealsCheckPhoneActivity.class);
                        intent.putExtra("isPayMealsGo",true);//缴费跳转标志位
                        intent.putExtra("showTrip", show);
                        context.startActivity(intent);
                    }

                }
            }

            // When the handler reports a message instead of data, this override sends the user on
            // to payment and does not display the message.
            @Override
            public void showMessage(String msg) {
                if (preferences.getInt("pay_popups",0) == 0) {  // new ；；pay_popups == 1，走老流程
                    Intent intent = new Intent(context, NewMealsActivity.class);
                    intent.putExtra("functionName", functionName);
                    context.startActivity(intent);
                } else {
                    String show = preferences.getString("trip1", "");
                    Intent intent = new Intent(context, MealsCheckPhoneActivity.class);
                    intent.putExtra("isPayMealsGo",true);//缴费跳转标志位
                    intent.putExtra("showTrip", show);
                    context.startActivity(intent);
                }
            }

            // A failed request also falls back to the payment screen. The status code, content and
            // error are not used.
            @Override
            public void onFailure(int statuscode, String content,
                                  Throwable error) {
                if (preferences.getInt("pay_popups",0) == 0) {  // new ；；pay_popups == 1，走老流程
                    Intent intent = new Intent(context, NewMealsActivity.class);
                    intent.putExtra("functionName", functionName);
                    context.startActivity(intent);
                } else {
                    String show = preferences.getString("trip1", "");
                    Intent intent = new Intent(context, MealsCheckPhoneActivity.class);
                    intent.putExtra("isPayMealsGo",true);//缴费跳转标志位
                    intent.putExtra("showTrip", show);
                    context.startActivity(intent);
                }
            }

        });
    }


    /**
     * 短信发送的权限
     *
     * @param functionName
     */
    private void openSmsEditor(final String functionName) {
        // Asks the server whether the user may send SMS messages, and opens the editor only on a
        // positive answer.
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getSmsMessageSendAuth");
        // The user is identified by ROLE_ID, as in openCompanionPage.
        params.put("userid", preferences.getString("ROLE_ID", ""));
        // Only onDataReceived is overridden, so request failures go to BaseResponseHandler's own
        // handling and nothing here shows a toast for them.
        e.a(context).a(url, params, new BaseResponseHandler(context, true, params) {

            @Override
            public void onDataReceived(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Exactly 1 grants the editor. Any other integer, and also a reply that fails
                    // to parse, gets the same no-permission toast.
                    int data = Function.getInstance().getInteger(json, "data");
                    if (data == 1) { //有短信发送权限的人
                        Intent intent = new Intent(context, ShortMessageEditActivity.class);
                        intent.putExtra("functionName", functionName);
                        context.startActivity(intent);
                    } else { //无发送权限的人
                        ToastHelper.getInstance().showToast(context, "您没有发送短信的权限!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply is logged and treated as no permission.
                    ToastHelper.getInstance().showToast(context, "您没有发送短信的权限!");
                }
            }

        });
    }


}
