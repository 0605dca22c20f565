/*
 * Holds application-wide state as public static fields: server addresses, session and user
 * details, device and screen facts, UI navigation flags, drawing constants and counters. Any class
 * can read or write the mutable fields directly, and the setters at the end only assign. Touch
 * handling reads canvasBigX/Y and TRANSLATEX/Y to turn screen coordinates into logical canvas
 * coordinates, so a change to them applies from the next touch.
 */
package com.ixlavik.intelligenceportal.view.elecsocialcard.graphics;

import android.graphics.Paint;

public class Macro {
	public static boolean isDebugOpen = false;
	public static boolean factoryFinished = false;
	public static final boolean USB_CHECK = false;
	public static String sysVersion = "";
	public static boolean isPcSuiteConnect = false;
	public static boolean isUsbDevicesConnected = false;
	public static boolean isLock = false;
	public static boolean isInstall = false;
	public static boolean isTypeNew = false;
	public static String reInstallAppId;
	public static String installAppName = "";
	public static String deletedId = "";
	public static String pausedAppId = "";
	public static String stoppedAppId = "";
	public static boolean boolHasMacBinded = false;
	public static boolean blnMacUploaded;
	// URL dcs服务端
	public static final String URL_BASE = "http://portal.example:4040";
	// 最新版本信息
	public static final String URL_VERSION = URL_BASE + "/ITRRMS/update/version.xml";
	// 测试服务器
	public static final String URL_LAND_BIT = "10.20.107.115:8080/mobileService/download.action?id=";
	// 主要URL
	public static final String URL_LAND = "10.20.107.115:8080/mobileService/dataService.action";

	// 版本更新b2bURL
	public static final String URL_APKB2B = URL_BASE + "/ITRRMS/update/ITRRMS_ANDROID.apk";
	/**
	 * Unlike the final addresses above, url is a mutable literal and is not built from URL_BASE,
	 * so it does not follow changes there.
	 */
	public static String url = "http://portal.example:4040/ITRRMS/services/ChService?wsdl";
	public final static String PHONE_INFO = "Android";
	public static final String SUPER_PWD = "SUPER_PWD_PLACEHOLDER";
	/**
	 * Upload status codes run from -1 through 3, and macUploadStatus starts at -1.
	 */
	public static final int MAC_UPLOAD_STATUS_UNUPLOAD = -1;
	public static final int MAC_UPLOAD_STATUS_UPLOADING = 0;
	public static final int MAC_UPLOAD_STATUS_UPLOADED = 1;
	public static final int MAC_UPLOAD_STATUS_ALREADYUPLOADED = 2;
	/**
	 * reInstall starts at -1, which is neither REINSTALL_TRUE nor REINSTALL_FALSE, so the unset
	 * state stays distinguishable.
	 */
	public static final int REINSTALL_TRUE = 1;
	public static final int REINSTALL_FALSE = 2;

	public static final int MAC_UPLOAD_STATUS_ALREADYUPLOADEDANDSAVED = 3;
	public static int macUploadStatus = MAC_UPLOAD_STATUS_UNUPLOAD;
	public static int reInstall = -1;
	public static String mac = "";
	public static String username;
	public static String deviceId = "";
	public static String password;
	public static String strPHONE;
	public static String memberID = "";
	public static String email;
	public static String version = "0.00";
	// 用户真实姓名
	public static String nicename;
	public static String strTitle = "";
	public static String strTodayDate;
	public static boolean isConnect = false;

	public static boolean hasWifi;
	public static int wifiStrength;
	public static int headsetState;

	// 用户余额
	public static double userBalance;

	public static byte bytMESSAGE = 0;
	public static String strMESSAGE = "";
	public static String phonenumber;

	/**
	 * These divide raw touch x and y; 1.0 leaves coordinates unscaled. A value of 0 makes the
	 * float division infinite, which the int cast then clamps to the int limit.
	 */
	public static float canvasBigX = 1.0f;
	public static float canvasBigY = 1.0f;

	public static final String tempFileName = "/sdcard/tempApp.apk";
	public static final String tempFileDir = "/sdcard/myFileDir/";

	/**
	 * Pointer codes: 0 for released and 1 for pressed, the same numbers stateKeypress uses for
	 * release and press.
	 */
	public static final int POINTERREALEASED = 0;
	public static final int POINTERPRESSED = 1;

	// 屏幕原点偏移量
	public static float TRANSLATEX = 0;
	/**
	 * Subtracted after scaling. With scale 1, a touch at y 50 maps to logical y 14, and touches
	 * above y 36 become negative.
	 */
	public static float TRANSLATEY = 36f;
	// summary 画布是否放大
	public static final boolean canvasBig = false;

	public static final int SEND_TIMEOUT = 20;
	public static int TIMEOUT = 10;

	public static String sessionID = "";

	// 以下是屏幕常量
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	// 以下是手机系统状态
	public static boolean hasTitle = false;
	public static short FRAME_HEIGHT = 0;
	public static int nextUIID = -1;
	public static float fGravityX = 0;
	public static float fGravityY = 0;
	public static float fGravityZ = 0;
	public static int TSCREEN_HEIGHT;
	public static int TSCREEN_WIDTH;

	public static int status = 0;
	public static int level = 0;

	public static int health = 0;

	public static final int inputMode = 1;// 0 为触摸　　１为按键

	public static final boolean isWakeLock = false;

	public static int totalTaskCount;
	public static long speed = 0L;
	public static long availAbleBlockCount = 0;
	public static final int MAX_SPEED_BUSY = 500;
	public static final int MAX_SPEED_FREE = 3000;
	/**
	 * currMaxSpeed starts at 2000, between the busy limit of 500 and the free limit of 3000.
	 */
	public static int currMaxSpeed = 2000;

	// SD卡是否存在
	public static boolean blnHasSD = false;

	public static byte bytNet = 0;

	// 安装方式
	public final static int INSTALLTYPE_BYINTENT = 1;
	public final static int INSTALLTYPE_BYSHELL = 2;
	public final static int INSTALLTYPE_BYINTENT_QUEUE = 3;
	/**
	 * installType is fixed at 3, the same value as INSTALLTYPE_BYINTENT_QUEUE.
	 */
	public static final int installType = 3;

	public static final boolean isBackgroudLogic = true; // 是否开启后台实时接受消息

	public static final int MAX_DOWNLOAD = 2;

	public static final int bigBalloonFrameCount = 10;

	// 以下是颜色
	public static final int COLOR_BACKGROUNDGRAY = 15132390;
	public static final int COLOR_BLUE = 4229603;
	public static final int COLOR_BOTTLEGREEN = 5139550;
	public static final int COLOR_DARKGRAY = 3892375;
	public static final int COLOR_DARKGREEN = 488000;
	public static final int COLOR_GRAY = 4934475;
	public static final int COLOR_GREEN = 2803772;
	public static final int COLOR_HINT = 15000804;
	public static final int COLOR_IVORY = 15988731;
	public static final int COLOR_LIGHTBLUE = 3892375;
	public static final int COLOR_LIGHTGRAY = 10202810;
	public static final int COLOR_ORANGE = 15820057;
	public static final int COLOR_RED = 16711680;
	public static final int COLOR_SHADOWGRAY = 4678773;
	public static final int COLOR_WHITE = 16777215;

	// 以下是ALIGN
	public final static byte CANVAN_LEFT = 1 << 2;
	public final static byte CANVAN_TOP = 1 << 4;
	public final static byte CANVAN_RIGHT = 1 << 3;
	public final static byte CANVAN_BOTTOM = 1 << 5;
	public final static byte CANVAN_HCENTER = 1 << 0;
	public final static byte CANVAN_VCENTER = 1 << 1;

	/**
	 * Transform flags form a separate set that reuses the alignment bits (CANVAN_MIRROR equals
	 * CANVAN_HCENTER, and CANVAN_ROT180 equals CANVAN_LEFT). A value therefore means something
	 * only with the parameter it belongs to. For example, CANVAN_MIRROR_ROT270 = 1 | 8 = 9.
	 */
	public final static byte CANVAN_MIRROR = 1 << 0;
	public final static byte CANVAN_ROT180 = 1 << 2;
	public final static byte CANVAN_ROT90 = 1 << 1;
	public final static byte CANVAN_ROT270 = 1 << 3;
	public final static byte CANVAN_MIRROR_180 = 1 << 4;
	public final static byte CANVAN_MIRROR_ROT270 = CANVAN_MIRROR | CANVAN_ROT270;
	public final static byte CANVAN_MIRROR_ROT180 = CANVAN_MIRROR | CANVAN_ROT180;
	public final static byte CANVAN_MIRROR_ROT90 = CANVAN_MIRROR | CANVAN_ROT90;

	public final static byte LT = CANVAN_LEFT | CANVAN_TOP;
	public final static byte RT = CANVAN_RIGHT | CANVAN_TOP;
	public final static byte HT = CANVAN_HCENTER | CANVAN_TOP;

	public final static byte LB = CANVAN_LEFT | CANVAN_BOTTOM;
	public final static byte HB = CANVAN_HCENTER | CANVAN_BOTTOM;
	public final static byte RB = CANVAN_RIGHT | CANVAN_BOTTOM;

	public final static byte LV = CANVAN_LEFT | CANVAN_VCENTER;
	public final static byte RV = CANVAN_RIGHT | CANVAN_VCENTER;
	public final static byte HV = CANVAN_HCENTER | CANVAN_VCENTER;

	/**
	 * Every user shares this one Paint, so colour, style or text settings left by one drawer carry
	 * over to the next.
	 */
	public static final Paint paint = new Paint();

	public static long uiThreadId = 0;

	public static long totalMemSize = 0;
	public static long availMemSize = 0;
	public static long blockSize = 0;
	public static long blockCount = 0;

	public static String cpuName;

	public static boolean FIRSTUI = true;

	public static byte UISTATE = 0;
	public static boolean ISUIINTENTING = false;
	public static byte FOCUSUIID = 0;
	public static int FOCUSUICOUNT = 0;

	public static byte TEMPUIINDEX = 0;

	public static boolean ISFOWARD = true;
	public static boolean TARGETISFULL = true;
	public static boolean ISBACK = false;

	public static boolean ISMAINMENU = false;
	// 0：左滑 1：右滑
	public static byte INTENTTYPE = 0;
	public static byte ADVERTICEINDEX = 0;
	public static int immAdjust = 0;

	public static boolean backRefreshFlag = false;
	/**
	 * page_Size and MAX_PAGE_SIZE both start at 100; both are mutable.
	 */
	public static int page_Size = 100;
	public static int MAX_PAGE_SIZE = 100;

	public static boolean CLIENT_TYPE = true;

	/**
	 * Each setter only assigns, so writing the public field directly has the same effect.
	 */
	public static void setUiThreadId(long uiThreadId) {
		Macro.uiThreadId = uiThreadId;
	}

	public static void setSCREEN_WIDTH(int screenWidth) {
		Macro.SCREEN_WIDTH = screenWidth;
	}

	public static void setSCREEN_HEIGHT(int screenHeight) {
		Macro.SCREEN_HEIGHT = screenHeight;
	}

	public static void setBlnHasSD(boolean blnHasSD) {
		Macro.blnHasSD = blnHasSD;
	}

	public static void setTEMPUIINDEX(byte tempuiindex) {
		Macro.TEMPUIINDEX = tempuiindex;
	}

	public static void setHasTitle(boolean hastitle) {
		Macro.hasTitle = hastitle;
	}

	public static void setISFOWARD(boolean isfoward) {
		Macro.ISFOWARD = isfoward;
	}

	public static void setISBACK(boolean isback) {
		Macro.ISBACK = isback;
	}

	public static void setISMAINMENU(boolean ismainmenu) {
		Macro.ISMAINMENU = ismainmenu;
	}

	public static void setFRAME_HEIGHT(short frame_height) {
		Macro.FRAME_HEIGHT = frame_height;
	}

	public static void setBytMESSAGE(byte bytmessage) {
		Macro.bytMESSAGE = bytmessage;
	}

	public static void setStrMESSAGE(String strMessage) {
		Macro.strMESSAGE = strMessage;
	}

	public static void setTIMEOUT(int timeout) {
		Macro.TIMEOUT = timeout;
	}

	public static void setISUIINTENTING(boolean isintenting) {
		Macro.ISUIINTENTING = isintenting;
	}

	public static void setFOCUSUIID(byte focusuiid) {
		Macro.FOCUSUIID = focusuiid;
	}

}
