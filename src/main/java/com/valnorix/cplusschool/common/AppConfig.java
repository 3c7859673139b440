/*
 * Holds the app's process-wide settings as public static fields that any class can read and
 * reassign: service endpoints, help page paths, status code strings, payment texts, file paths and
 * bits of session state. Many string fields start empty and are filled at run time elsewhere, so
 * readers must cope with an empty value until then. Loading the class reads the release type from
 * a string resource, may adjust it by package name, hands it to e.a(...).a(...) and derives
 * platformType from it. This needs BaseApplication.getInstance() to return a ready application
 * before anything first touches this class.
 */
package com.valnorix.cplusschool.common;

import com.ab.http.e;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean.GroupPersonBean;
import com.valnorix.cplusschool.Utils.BaseApplication;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * There are no instance fields and no methods; every field is static, so a value written from one
 * screen is what every other screen reads next.
 */
public class AppConfig {
	public static boolean networkFlag = false;
	public static int httpOkCode = 200;
	public static int httpRetryCode = 300;
	public static String jpushDbName = "jpush_db";

	public static String appKey = "APP_KEY_PLACEHOLDER";

	/**
	 * Campus portal login state for the life of the process; it starts as false and 0 and changes
	 * only when some caller assigns it.
	 */
	public static boolean portalLoggedIn = false;
	public static int portalLoginAttempts = 0;

	public static String defaultZero = "0";

	public static String textA = "";
	public static String portalUserIndex = "";
	public static String portalBaseUrl = "";
	public static String textD = "";
	public static String textE = "";
	public static String textF = "";
	public static String textG = "";
	public static String textH = "";
	public static String textI = "";

	public static String secretKeyB = "SECRET_KEY_PLACEHOLDER";

	public static String cplusBaseUrl = "https://app.school.example/index.php";
	public static String cplusApiUrl = "https://app.school.example/index.php";
	public static String cplusFileUrl = "https://app.school.example/index.php";
	public static String oaApiUrl = "https://oaweb.school.example/OAWebService/api/";
	public static String oaFileUrl = "https://oaweb.school.example/StationPlatforms/api/file";
	public static String repairApiUrl = "https://repairweb.school.example/RepairService/api/";
	public static String repairFileUrl = "https://repairweb.school.example/api/file";
	public static String ssoBaseUrl = "https://sso.school.example/";
	public static String classRollCallUrl = "https://ktdm.school.example/ClassRollCall/sign.html";

	public static String portalSecret = "PORTAL_SECRET_16";
	public static String portalMailUrl = "https://portal.school.example/appRequestCoreMailApi";
	public static String cipherIv = "IV_PLACEHOLDER16";

	public static String serverIp = "203.0.113.17";
	/** The chat (XMPP) server: it listens on serverIp at this port and serves this domain. */
	public static String xmppPort = "5222";
	public static String xmppDomain = "";
	/** "true" when the update the server offers is forced. */
	public static String forceUpdate = "";
	/** The amount of the payment that just succeeded, as shown. */
	public static String payMoney = "";
	/** The face recognition server (its address comes from the settings). */
	public static String urlC = "";
	// the cloud disk's WebDAV server (its folder URL ends with "/"), user and password
	public static String webdavUrl = "";
	public static String webdavUser = "";
	public static String webdavPassword = "";
	/** The self-service print server: scanned codes that carry its address open the print list (address from the settings). */
	public static String urlD = "";
	/** The app's version name, sent with requests; set when the main screen starts. */
	public static String clientVersion = "";
	public static String schoolCode = "";
	/** An internet page the campus network check loads (the portal intercepts it before login). */
	public static String netCheckUrl = "http://www.baidu.com/";
	/** The address the campus network portal answers on. */
	public static String portalProbeUrl = "http://1.1.1.1/";
	public static String registerUrl = "https://app.school.example/Register.html";

	public static String payFailTip = "支付失败,订单已保存到我的订单,请重试或更换支付方式。";
	public static String payFailed = "支付失败";
	public static String helpListPath = "/help/Helplist.html";//帮助列表
	public static String aboutMePath = "/help/Aboutme.html";//关于我们
	public static String buyHelpPath = "/help/Buy.html";//充值帮助
	public static String loginHelpPath = "/help/Helplogin.html";//登录帮助
	public static String payHelpPath = "/help/Helpbuy.html";//支付帮助
	public static String oneKeyHelpPath = "/help/Helponekey.html";//一键报修帮助


	/**
	 * Status codes are kept as strings, so checks against them must compare text with equals, not
	 * numbers; "10000" and "100000" differ only by length.
	 */
	public static String codeWaiting = "100000";
	public static String codeProcessing = "10000";
	public static String codeQueued = "30000";
	public static String codeDelayed = "720000";
	public static String codeSuccessA = "700000";
	public static String codeSuccessB = "800000";
	public static String codeSuccessC = "810000";
	public static String codeSuccessD = "850000";
	public static String codeSuccessE = "880000";
	public static String codeSuccessF = "900000";
	public static String codeLimit = "1000000";

	/**
	 * Chinese trade status texts; any comparison with a server value must match these exact
	 * characters.
	 */
	public static String tradeSuccess = "交易成功";
	public static String tradeClosed = "交易关闭";

	public static String cachedTextA = "";
	public static String updateDownloadUrl = "";
	public static String updateNote = "";
	public static String appVersion = "";
	public static String downloadParentPath = "";
	public static String imageCachePath = "";
	public static String alarmAudioPath = "";
	public static String alarmPhotoPath = "";
    public static String clientInfoQuery = "";
	public static String hotFunctionRefreshAction = "refresh_hot_funtion_receiver";
	/**
	 * Parsed once at class load; Integer.parseInt throws NumberFormatException if the resource is
	 * not a plain integer, and the class then fails to initialize. Because this initializer comes
	 * before the static block, the block already sees the parsed value.
	 */
	public static int releaseType = Integer.parseInt(BaseApplication.getInstance().getString(R.string.releaseType));
	/**
	 * Has no initializer, so it reads 0 until the switch in the static block assigns it.
	 */
	public static int platformType;

	/**
	 * Name of the session cookie PHP uses by default.
	 */
	public static String sessionCookieName = "PHPSESSID";

    /**
     * One list for the whole process; it starts empty, and since the field is not final, code may
     * replace the list as well as fill it.
     */
    public static List<GroupPersonBean> groupPersonList = new ArrayList<>();


	static {
		// Runs once, after all the field initializers above, the first time the class is used.
		String packageName = BaseApplication.getInstance().getPackageName();
		// Release type 11 becomes 9 when the package name contains "sdpei"; with that package and
		// a resource of 11, the call below and the switch both see 9, and platformType ends at 0.
		if (11 == releaseType && packageName.contains("sdpei")) {
			releaseType = 9;
		}
        // Runs after the adjustment, so it gets the same release type the switch uses.
        e.a(BaseApplication.getInstance())
                .a(releaseType);
		// Only release types 1, 2 and 3 map to a nonzero platformType; every other value, 9 and 11
		// included, yields 0.
		switch (releaseType) {
			case 1:
				platformType = 34202;
				break;
			case 2:
				platformType = 5222;
				break;
            case 3:
                platformType = 38035;
                break;
            default:
                platformType = 0;
                break;

        }
    }

	/** The key chunks RsaCipher joins; empty, so it joins nothing (the keys stay hidden). */
	public static final String[] keyChunksA = {};
	public static final String[] keyChunksB = {};

	/**
	 * Each of these three arrays holds five hex strings; final fixes only the array reference, so
	 * their elements can still be written.
	 */
	public static final String[] hexChunksA = {"534D4947664D413047435371475349623344514542415155414134474E4144434269514B42675144454953",
			"416B7066355344423330636B763159354A416C59304F354A74745041697642312F47473144596B5A6B7461686C775838",
			"4E32366C427436653743593976306C4F73487277356444456C414775456275356938787A6B73745250387069596D68516F49",
			"424D644A684C37613142633471444C4368326E37675133772B684E48453366784E50585848676753",
			"41535A54785849324A6D51567354707178644B5474783677664F682F2F644C364A77494441514142"};

	public static final String[] hexChunksB = {"534D4947664D413047435371475349623344514542415155414134474E4144434269514B4267514331746276675969",
			"41513466416549505A6F7A3348786C6D674773574C6D36664A454739592F374747536C3474694831724F35576D65",
			"4E526E66376655586D61644330634C56352B2B3853366371694F7151704939772B66546254576D7030736F626E5241425932",
			"4274533671545770667539435A426762545A4F3973304E6437626C4A3878733275786735316D423334477A",
			"41364B7748616B57425141336874447746703874673633415346556577494441514142"};

	public static final String[] hexChunksC = {"4D4947664D413047435371475349623344514542415155414134474E4144434269514B426751436E6B72",
			"66486B3365387942314E38324C4C3677436E47626975566252492B6E4C74354F6D3462394F4F31",
			"746F7058736E5951337A3047366B56493368796A42475538524A635442737A444F76794B4F52595A504D64632F5242",
			"7266463364716E4152786C614D6B3355652F3965496767715341556E35566F53456839506E6242456E5A4A2F",
			"57315A67454976757445786556514242542F59696E592B4161443341614A7336694B73705677494441514142"};
}
