/*
 * Holds registration constants, such as preference key names, extra names, result codes and
 * process-wide flags, together with a lazily created instance whose getters and setters read and
 * write the private "data" SharedPreferences file. Call getInstance with a Context before any
 * accessor, because every read and write goes through the stored context. Each getter re-reads the
 * preference file on every call, and some getters also copy the value into a public field. Each
 * setter commits at once. The Zmxy handler, the authority schema, the authority flag and the
 * authority data live only in memory and are lost when the instance goes away.
 */
package com.ixlavik.intelligenceportal.constants;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;

/**
 * Static fields are shared by the whole process and go back to their initial values when the
 * process restarts; only what the setters below write to "data" survives.
 */
public class ConstRegister {

	public static boolean isShowGrid = false;
	public static boolean blnShowGrid = false;
	// 验证注册
	public static final String Offline_Register_Url = "http://www.mynj.cn/home.html";
	public static final String RetParam = "retParam";
	public static final String ResType = "ResType";
	/**
	 * Distinct codes 1, 2 and 3, so a receiver can tell the three cases apart with a plain switch.
	 */
	public static final int ResBind = 1;
	public static final int ResReg = 2;
	public static final int ResRel = 3;
	/**
	 * These are display labels, mobile phone and landline, compared and shown as text, unlike the
	 * key names below.
	 */
	public final static String CommMatrixTel = "手机";
	public final static String CommMatrixZJ = "座机";
	public final static String CommMatrixEdit = "CommMatrixEdit";
	public final static String CommMatrixSearch = "CommMatrixSearch";
	public final static String KEY_photoAll = "photoAll";
	public final static String KEY_selectPhotoType = "selectPhotoType";
	public static final int SMS_RECEIVER_TYPE = 1;
	public static final int REGISER_TYPE_ZMXY = 18;
	public static final int REGISER_TYPE_PHONE = 100;

	/**
	 * Key names in the "data" preference file used by the accessors below. Changing a value leaves
	 * any entry already saved under the old name unreadable.
	 */
	public final static String Register_regType = "Register_regType";
	public final static String Register_bindType = "Register_bindType";
	public final static String Register_Id = "Register_Id";
	public final static String Register_UserName = "Register_UserName";
	public final static String Register_BindingAccount = "Register_BindingAccount";
	public final static String Register_BindingPassword = "Register_BindingPassword";
	public final static String Register_IdNumber = "Register_IdNumber";
	public final static String Register_CitizenCard = "Register_CitizenCard";
	public final static String Register_Password = "Register_Password";
	public final static String Register_Nfcmail = "Register_Nfcmail";
	public final static String Register_NfcCard = "Register_NfcCard";
	/**
	 * Unlike its neighbours, this key holds an int, so reading it with getString would fail.
	 */
	public final static String Register_Type = "Register_Type";
	public final static String Register_Tel = "Register_Tel";

	// 照片选择
	public final static String KEY_onlyCamera = "onlyCamera";
	public final static String KEY_onlyAlbum = "onlyAlbum";
	// 图片最大
	public static final String Picture_MaxSize = "pic_maxsize";
	/**
	 * The number that goes with the key name above; its unit is not fixed by this class.
	 */
	public static final int Picture_MaxSize_NUM = 600;
	// 图片最小
	public static final String Picture_MinSize = "pic_minsize";
	public static final int Picture_MinSize_NUM = 50;

	public static final String ZMXY_NAME = "zmxy_name";
	public static final String ZMXY_IDNUMBER = "zmxy_idnumber";
	public static final String ZMXY_RETURNSCHEME = "zmxy_returnScheme";
	public static final String ZMXY_OEMID = "zmxy_oemid";
	
	public static final String PartnerFlowNo = "partnerFlowNo";
	
	/**
	 * Codes "0" to "4" are distinct strings, but they are not final, so any code can reassign them
	 * at runtime.
	 */
	public static String FromRenzheng = "2"; // 认证
	public static String FromFastRegister = "1"; // 快速注册
	public static String FromRealName = "3"; // 实名注册
	public static String FromLogin = "0"; // 登录
	public static String FromIdenyity = "4"; // 身份
	// 回退标志
	public static boolean From_Back = false;
	// 是否登录
	public static boolean isLogin = false;
	public static String isSocialSample = "1";
	// 是否是简洁版
	public static String isSample = "1";
	// 社保类型区分，取相关的
	public final static String SocialType_Endownment = "1";
	/**
	 * Only the values 1, 4, 5, 6 and 7 are defined; no other value matches a constant here.
	 */
	public final static String SocialType_Industrialinjury = "4";
	public final static String SocialType_Matemilty = "5";
	public final static String SocialType_Medical = "6";
	public final static String SocialType_Unemployment = "7";
	// 区分是否首页
	public static String ToMain = "0";
	// 区分现在是否是在后台使用状态
	public static boolean isActivityBack = false;
	// noti提醒
	public static PendingIntent pi;
	/**
	 * Kept together with pi so the same alarm can later be reached through static state.
	 */
	public static AlarmManager mAlarmManager;
	// 下划线到身份认证
	public static final String UNDERLINE_NAME_DFZ = "UNDERLINE_NAME_DFZ";
	public static boolean isUnderlineIdentify = false;
	// 从下划线到注册或绑定
	public static boolean isRegToBind = false;
	
	/**
	 * These are message or result codes. UPLOAD_SUCCESS to UPLOAD_TIME_OUT run from 10000 to
	 * 10003, so none of them collides with Progress_Dismiss (10).
	 */
	public static final int Progress_Dismiss = 10; 
	public final static int UPLOAD_SUCCESS = 10000;
	public final static int UPLOAD_FAIL = 10001;
	public final static int UPLOAD_ABORT = 10002;
	public static final int  UPLOAD_TIME_OUT = 10003;
	
	/**
	 * NFC 标志 
	 */
	public static boolean isNFCFinish = false;
	
	/**
	 * Set by getInstance on its first call only. The context passed on that call is kept for the
	 * life of the process, and contexts passed later are ignored.
	 */
	static ConstRegister constRegister;

	/**
	 * Creates the instance lazily. A null Context is stored without a check and only fails on the
	 * first preference access.
	 */
	public static ConstRegister getInstance(Context context) {
		if (constRegister == null) {
			constRegister = new ConstRegister(context);
		}
		return constRegister;
	}

	/**
	 * The constructor is public, so a direct new creates a separate instance. It reads and writes
	 * the same "data" file, but has its own in-memory handler and authority fields.
	 */
	public ConstRegister(Context context) {
		mContext = context;
	}

	/**
	 * Every preference read and write goes through this context, so it must stay usable for as
	 * long as the instance is used.
	 */
	private final Context mContext;
	/** 加号拍照 **/
	public final static int PHOTO = 4;

	/**
	 * These fields are caches filled only by the matching getters. Setters do not update them, so
	 * a field holds the last value read, not the last value written.
	 */
	public String regType = "0";
	public String bindType = "0";
	public String userName = "";
	public String bindingAccount = "";
	public String bindingPassword = "";
	public String idNumber = "";
	public String citizenCard = "";
	public String password = "";
	public String nfcmail = "";
	public String nfcCard = "";
	public String id = "";

	/**
	 * Returns "" when nothing has been saved, not the field's initial "0". The first call
	 * therefore overwrites "0" with "".
	 */
	public String getRegType() {
		SharedPreferences sharedPreference = mContext.getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		regType = sharedPreference.getString(Register_regType, "");
		return regType;
	}

	/**
	 * commit writes to storage synchronously before returning. Its boolean result is discarded
	 * here, so a failed write goes unnoticed.
	 */
	public void setRegType(String regType) {
		SharedPreferences sharedPreference = mContext.getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		Editor editor = sharedPreference.edit();
		editor.putString(Register_regType, regType);
		editor.commit();
	}

	public String getBindType() {
		SharedPreferences sharedPreference = mContext.getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		bindType = sharedPreference.getString(Register_bindType, "");
		return bindType;
	}

	public void setBindType(String bindType) {
		SharedPreferences sharedPreference = mContext.getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		Editor editor = sharedPreference.edit();
		editor.putString(Register_bindType, bindType);
		editor.commit();
	}

	public String getId() {
		SharedPreferences sharedPreference = mContext.getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		id = sharedPreference.getString(Register_Id, "");
		return id;
	}

	public void setId(String id) {
		SharedPreferences sharedPreference = mContext.getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		Editor editor = sharedPreference.edit();
		editor.putString(Register_Id, id);
		editor.commit();
	}

	public String getUserName() {
		SharedPreferences sharedPreference = mContext.getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		userName = sharedPreference.getString(Register_UserName, "");
		return userName;
	}

	public void setUserName(String userName) {
		SharedPreferences sharedPreference = mContext.getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		Editor editor = sharedPreference.edit();
		editor.putString(Register_UserName, userName);
		editor.commit();
	}

	public String getBindingAccount() {
		SharedPreferences sharedPreference = mContext.getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		bindingAccount = sharedPreference.getString(Register_BindingAccount, "");
		return bindingAccount;
	}

	public void setBindingAccount(String bindingAccount) {
		SharedPreferences sharedPreference = mContext.getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		Editor editor = sharedPreference.edit();
		editor.putString(Register_BindingAccount, bindingAccount);
		editor.commit();
	}

	public String getBindingPassword() {
		SharedPreferences sharedPreference = mContext.getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		bindingPassword = sharedPreference.getString(Register_BindingPassword, "");
		return bindingPassword;
	}

	public void setBindingPassword(String bindingPassword) {
		SharedPreferences sharedPreference = mContext.getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		Editor editor = sharedPreference.edit();
		editor.putString(Register_BindingPassword, bindingPassword);
		editor.commit();
	}

	public String getIdNumber() {
		SharedPreferences sharedPreference = mContext.getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		idNumber = sharedPreference.getString(Register_IdNumber, "");
		return idNumber;
	}

	/**
	 * The parameter is named id, but it is stored under Register_IdNumber, not Register_Id.
	 */
	public void setIdNumber(String id) {
		SharedPreferences sharedPreference = mContext.getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		Editor editor = sharedPreference.edit();
		editor.putString(Register_IdNumber, id);
		editor.commit();
	}

	public String getCitizenCard() {
		SharedPreferences sharedPreference = mContext.getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		citizenCard = sharedPreference.getString(Register_CitizenCard, "");
		return citizenCard;
	}

	public void setCitizenCard(String citizenCard) {
		SharedPreferences sharedPreference = mContext.getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		Editor editor = sharedPreference.edit();
		editor.putString(Register_CitizenCard, citizenCard);
		editor.commit();
	}

	public String getPassword() {
		SharedPreferences sharedPreference = mContext.getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		password = sharedPreference.getString(Register_Password, "");
		return password;
	}

	public void setPassword(String password) {
		SharedPreferences sharedPreference = mContext.getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		Editor editor = sharedPreference.edit();
		editor.putString(Register_Password, password);
		editor.commit();
	}

	public String getNfcmail() {
		SharedPreferences sharedPreference = mContext.getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		nfcmail = sharedPreference.getString(Register_Nfcmail, "");
		return nfcmail;
	}

	public void setNfcmail(String nfcmail) {
		SharedPreferences sharedPreference = mContext.getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		Editor editor = sharedPreference.edit();
		editor.putString(Register_Nfcmail, nfcmail);
		editor.commit();
	}

	public String getNfcCard() {
		SharedPreferences sharedPreference = mContext.getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		nfcCard = sharedPreference.getString(Register_NfcCard, "");
		return nfcCard;
	}

	public void setNfcCard(String nfcCard) {
		SharedPreferences sharedPreference = mContext.getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		Editor editor = sharedPreference.edit();
		editor.putString(Register_NfcCard, nfcCard);
		editor.commit();
	}

	/** 注册或者绑定 **/
	public void setRegisterType(int type) {
		SharedPreferences sharedPreference = mContext.getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		Editor editor = sharedPreference.edit();
		editor.putInt(Register_Type, type);
		editor.commit();
	}

	/**
	 * Returns 0 when no type has been saved.
	 */
	public int getRegisterType() {
		SharedPreferences sharedPreference = mContext.getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		return sharedPreference.getInt(Register_Type, 0);
	}

	/** 用户手机号码 **/
	public void setRegisterTel(String tel) {
		SharedPreferences sharedPreference = mContext.getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		Editor editor = sharedPreference.edit();
		editor.putString(Register_Tel, tel);
		editor.commit();
	}

	/**
	 * Unlike the earlier getters, this one caches nothing and returns the stored value directly,
	 * or "" if none exists.
	 */
	public String getRegisterTel() {
		SharedPreferences sharedPreference = mContext.getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		return sharedPreference.getString(Register_Tel, "");
	}

	/** 芝麻认证用户姓名 */
	public void setZmxyName(String value) {
		SharedPreferences sharedPreference = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
		Editor editor = sharedPreference.edit();
		editor.putString(ZMXY_NAME, value);
		editor.commit();
	}
	
	/**
	 * The handler is kept only in memory and is never written to preferences, so it is null until
	 * set and after the instance is recreated.
	 */
	public void setZmxyHandler(Handler handler){
		zmxyHandler = handler;
	}
	public Handler getZmxyHandler() {
		return zmxyHandler;
	}
	private Handler zmxyHandler;
	/**
	 * Reads the value stored by setZmxyName, or "" if none exists.
	 */
	public String getZmxyName() {
		SharedPreferences sharedPreference = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
		return sharedPreference.getString(ZMXY_NAME, "");
	}

	/** 芝麻认证用户身份证号 */
	public void setZmxyIdNumber(String value) {
		SharedPreferences sharedPreference = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
		Editor editor = sharedPreference.edit();
		editor.putString(ZMXY_IDNUMBER, value);
		editor.commit();
	}
	
	/**
	 * Returns "" until setZmxyIdNumber has committed a value.
	 */
	public String getZmxyIdNumber() {
		SharedPreferences sharedPreference = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
		return sharedPreference.getString(ZMXY_IDNUMBER, "");
	}

	/** 芝麻认证OEMID */
	public void setZmxyOemId(String value) {
		SharedPreferences sharedPreference = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
		Editor editor = sharedPreference.edit();
		editor.putString(ZMXY_OEMID, value);
		editor.commit();
	}
	
	public String getZmxyOemId() {
		SharedPreferences sharedPreference = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
		return sharedPreference.getString(ZMXY_OEMID, "");
	}

	/** 芝麻认证ReturnScheme */
	public void setZmxyReturnScheme(String value) {
		SharedPreferences sharedPreference = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
		Editor editor = sharedPreference.edit();
		editor.putString(ZMXY_RETURNSCHEME, value);
		editor.commit();
	}
	
	/**
	 * Like the other Zmxy getters, it reads fresh from "data" on every call.
	 */
	public String getZmxyReturnScheme() {
		SharedPreferences sharedPreference = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
		return sharedPreference.getString(ZMXY_RETURNSCHEME, "");
	}

	/** 身份授权，跳转schema */
	private String authoritySchema;

	/**
	 * This value is held only in memory and stays null until it is set.
	 */
	public String getAuthoritySchema() {
		return authoritySchema;
	}

	public void setAuthoritySchema(String authoritySchema) {
		this.authoritySchema = authoritySchema;
	}
	
	/**
	 * The field is public, so it can be changed directly as well as through setFromAuthority; both
	 * routes change the same value.
	 */
	public boolean isFromAuthority;
	
	public boolean isFromAuthority() {
		return isFromAuthority;
	}

	public void setFromAuthority(boolean isFromAuthority) {
		this.isFromAuthority = isFromAuthority;
	}

	/** 推送消息，身份授权 */
	private String authorityDataInfo;

	/**
	 * This value is held only in memory and returns null until setAuthorityDataInfo is called.
	 */
	public String getAuthorityDataInfo() {
		return authorityDataInfo;
	}

	public void setAuthorityDataInfo(String authorityDataInfo) {
		this.authorityDataInfo = authorityDataInfo;
	}

}
