/*
 * Turns a raw response, chosen by an integer task id, into a typed body through a shared
 * BaseParseResponse1 and posts it to the caller's Handler, with a Bundle carrying "userid" and
 * "fromcache". parse first copies its per-call arguments into instance fields, because
 * getMessageInfo and updateCache read them from there. Unless the data came from the cache, the
 * response is also written through CacheManager, and when that write returns false the handler
 * receives a null object instead of the parsed body. The save methods replace rows in ORMLite
 * tables from whatever parseResponse1 holds when they run, so each one must follow the
 * getMessageInfo call that parsed its body type.
 */
package com.ixlavik.intelligenceportal.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.db.DataUtil;
import com.ixlavik.intelligenceportal.model.city.DocReportDetailList;
import com.ixlavik.intelligenceportal.model.city.bike.BikeStationEntity;
import com.ixlavik.intelligenceportal.model.city.bike.BikeStationList;
import com.ixlavik.intelligenceportal.model.city.blood.BloodBankTotalEntity;
import com.ixlavik.intelligenceportal.model.city.blood.BloodBcpEntity;
import com.ixlavik.intelligenceportal.model.city.blood.BloodPointerList;
import com.ixlavik.intelligenceportal.model.city.citymedic.MediList;
import com.ixlavik.intelligenceportal.model.city.citymedic.MedicineList;
import com.ixlavik.intelligenceportal.model.city.config.ConfigList;
import com.ixlavik.intelligenceportal.model.city.docreport.MedicCare;
import com.ixlavik.intelligenceportal.model.city.flight.FlightDynamicBody;
import com.ixlavik.intelligenceportal.model.city.medical.Medical;
import com.ixlavik.intelligenceportal.model.city.medical.MedicalEntity;
import com.ixlavik.intelligenceportal.model.city.module.CityModuleList;
import com.ixlavik.intelligenceportal.model.city.plug.PlugVersionList;
import com.ixlavik.intelligenceportal.model.family.FeeEntity;
import com.ixlavik.intelligenceportal.model.family.GasEntity;
import com.ixlavik.intelligenceportal.model.family.HomeEntity;
import com.ixlavik.intelligenceportal.model.family.HomeFamilyEntity;
import com.ixlavik.intelligenceportal.model.family.HomeListEntity;
import com.ixlavik.intelligenceportal.model.family.WaterEntity;
import com.ixlavik.intelligenceportal.model.family.fee.CompanyList;
import com.ixlavik.intelligenceportal.model.family.fee.electric.PowerAccountList;
import com.ixlavik.intelligenceportal.model.family.fee.electric.PowerDetailList;
import com.ixlavik.intelligenceportal.model.family.fee.electric.PowerFeePlaceList;
import com.ixlavik.intelligenceportal.model.family.fee.electric.PowerMain;
import com.ixlavik.intelligenceportal.model.family.fee.electric.PowerMessageList;
import com.ixlavik.intelligenceportal.model.family.fee.gas.AccountMes;
import com.ixlavik.intelligenceportal.model.family.fee.gas.GasInfoList;
import com.ixlavik.intelligenceportal.model.family.fee.gas.GasItemList;
import com.gardetia.haian.model.main.city.water.WaterAccountList;
import com.gardetia.haian.model.main.city.water.WaterDetailList;
import com.gardetia.haian.model.main.city.water.WaterInfoDetail;
import com.ixlavik.intelligenceportal.model.my.calendar.CommCalendarList;
import com.ixlavik.intelligenceportal.model.my.calendar.HistoryTodayList;
import com.ixlavik.intelligenceportal.model.my.calendar.MyCalendarEntity;
import com.ixlavik.intelligenceportal.model.my.calendar.MyCalendarList;
import com.ixlavik.intelligenceportal.model.my.fund.NewFundInfoList;
import com.ixlavik.intelligenceportal.model.my.fund.NewFundNewInfoEntity;
import com.ixlavik.intelligenceportal.model.my.fund.NewFundTotalEntity;
import com.ixlavik.intelligenceportal.model.my.fund.NewLoanEntity;
import com.ixlavik.intelligenceportal.model.my.gongjijin.FundBaseInfo;
import com.ixlavik.intelligenceportal.model.my.gongjijin.FundInfoList;
import com.ixlavik.intelligenceportal.model.my.gongjijin.FundNewInfoEntity;
import com.ixlavik.intelligenceportal.model.my.gongjijin.GongjijinDetailItem;
import com.ixlavik.intelligenceportal.model.my.gongjijin.GongjijinDetailMain;
import com.ixlavik.intelligenceportal.model.my.gongjijin.GongjijinMain;
import com.ixlavik.intelligenceportal.model.my.main.FundBalanceEntity;
import com.ixlavik.intelligenceportal.model.my.main.GasListMain;
import com.ixlavik.intelligenceportal.model.my.main.MeNewEntity;
import com.ixlavik.intelligenceportal.model.my.main.NewParseMyMain;
import com.ixlavik.intelligenceportal.model.my.main.UnicomEntity;
import com.ixlavik.intelligenceportal.model.my.main.YunXiangEntity;
import com.ixlavik.intelligenceportal.model.my.newsocial.SocialDetailList;
import com.ixlavik.intelligenceportal.model.my.personcenter.PersonInfo;
import com.ixlavik.intelligenceportal.model.my.personcenter.UserRealInfo;
import com.ixlavik.intelligenceportal.model.my.score.QueryScore;
import com.ixlavik.intelligenceportal.model.my.social.SocialList;
import com.ixlavik.intelligenceportal.model.my.social.SocialSecurityDetail;
import com.ixlavik.intelligenceportal.model.my.social.SocialSecurityInDetail;
import com.ixlavik.intelligenceportal.model.my.social.SocialSecurityNewEntity;
import com.ixlavik.intelligenceportal.model.my.social.SocialSecurityOutDetail;
import com.ixlavik.intelligenceportal.model.my.socialInsurance.InsuranceDetail;
import com.ixlavik.intelligenceportal.model.my.socialInsurance.InsuranceInput;
import com.ixlavik.intelligenceportal.model.my.socialInsurance.InsuranceOutput;
import com.ixlavik.intelligenceportal.model.my.socialInsurance.InsuranceOutputData;
import com.ixlavik.intelligenceportal.model.my.socialInsurance.SocialInsuranceMain;
import com.ixlavik.intelligenceportal.model.my.socialInsurance.SocialItem;
import com.ixlavik.intelligenceportal.model.my.wallet.ActivityOneList;
import com.ixlavik.intelligenceportal.model.my.wallet.EpayTradeList;
import com.ixlavik.intelligenceportal.model.my.wallet.EpayUser;
import com.ixlavik.intelligenceportal.model.my.wallet.EpayZFList;
import com.ixlavik.intelligenceportal.model.newcity.HomeInfo;
import com.ixlavik.intelligenceportal.model.newmy.NewPersonInfo;
import com.ixlavik.intelligenceportal.model.personalcenter.ScanRecordList;
import com.ixlavik.intelligenceportal.model.setting.FeedbackList;
import com.ixlavik.intelligenceportal.model.setting.LoginHistoryList;
import com.ixlavik.intelligenceportal.model.setting.MsgList;
import com.ixlavik.intelligenceportal.model.setting.RoleList;
import com.ixlavik.intelligenceportal.model.setting.UserTuijianList;
import com.ixlavik.intelligenceportal.net.CacheManager;
import com.ixlavik.intelligenceportal.utils.AesUtil;
import com.j256.ormlite.dao.Dao;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One instance holds per-call state in plain fields (url, body, userId, parseResponse1, message),
 * so a call to parse overwrites what the previous call left behind.
 */
public class BasePaserMessageUtil {

	/**
	 * Copied from parse and passed unchanged to both BaseParseResponse1.parseResponse and
	 * BaseParseResponse1.getDataType.
	 */
	private int cacheMethod;
	/**
	 * Sent in every outgoing Bundle under "userid" and passed to the cache write; the save methods
	 * take their user id from IpApplication.getUserId_2 instead of this field.
	 */
	private String userId;

	/**
	 * url and body form part of the arguments to CacheManager.createOrUpdateCache; parse fills
	 * body from its imgName parameter.
	 */
	String url, body;
	/**
	 * 是否是从服务器拿的数据，如果是则为否
	 */
	private boolean isFromCache = false;

	/**
	 * Parsed result of the latest getMessageInfo call, or null if that parse threw; the save
	 * methods cast its body to the type they expect.
	 */
	ParseResponse1 parseResponse1 = null;
	/**
	 * A single parser reused for every task; it is also handed to CacheManager when the cache is
	 * updated.
	 */
	BaseParseResponse1 baseParseResponse1 = new BaseParseResponse1();
	/**
	 * Last Message built for the handler; both getMessageInfo and the default branch of parse
	 * reassign it.
	 */
	Message message;

	class OtherThread extends Thread {

		Context context;
		String method;

		public OtherThread(Context context, String method) {
			this.context = context;
			this.method = method;
		}

		@Override
		public void run() {
		}

	}

	/**
	 * 执行数据库保存
	 * 
	 * @param context
	 * @param method
	 */
	private synchronized void saveDb(Context context, String method) {
		// Looks up a method on this class by name and calls it with the context, so method must
		// name a member declared here that takes exactly one Context, e.g. "saveWater" resolves to
		// saveWater(Context).
		try {
			// With no parse result held, no save is looked up or run.
			if (parseResponse1 != null && !"".equals(parseResponse1)) {
				Method m;
				// getDeclaredMethod sees only members declared on this class; a wrong name or
				// signature ends in NoSuchMethodException, which is printed and swallowed.
				m = this.getClass().getDeclaredMethod(method, Context.class);
				// An exception thrown inside the invoked method reaches here wrapped in
				// InvocationTargetException and is printed; the method is synchronized, so two
				// reflective saves on one instance cannot overlap.
				m.invoke(this, context);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Entry point: the task id picks the body class handed to getMessageInfo, a null class for
	 * many ids, and for some ids also a save step. isImg is not read in this method.
	 */
	public void parse(int taskId, Object result, Handler mHandler,
			Context context, String url, int cacheMethod, boolean isImg,
			String imgName, boolean isFromCache, String userId) {
		// These assignments must come before the switch, because updateCache, getMessageInfo and
		// the default branch read the fields rather than the parameters.
		this.cacheMethod = cacheMethod;
		this.isFromCache = isFromCache;
		this.url = url;
		this.body = imgName;
		this.userId = userId;
		switch (taskId) {

		// responses that are neither parsed nor forwarded
		case 1:
		case 9:
		case 24:
		case 25:
		case 49:
		case 66:
		case 103:
		case 106:
		case 107:
		case 108:
		case 109:
		case 110:
		case 111:
		case 118:
		case 119:
		case 122:
		case 123:
		case 124:
		case 125:
		case 133:
		case 134:
		case 220:
		case 294:
		case 295:
		case 2626:
		case 2627:
		case 2628:
		case 2629:
		case 2630:
		case 2903:
		case 2942:
		case 4097:
		case 4100:
		case 4101:
		case 4131:
		case 4352:
		case 4353:
			// Nothing is sent for these ids, so a handler waiting on one of them gets no message,
			// and the cache is not written.
			break;

		// Pattern for the ids that persist data: parse and post first, so parseResponse1 holds
		// this body, then start an OtherThread that carries the name of the matching save method.
		case 2:
			getMessageInfo(GongjijinMain.class, taskId, result, mHandler);
			new OtherThread(context, "saveGongjijinDb").start();
			break;
		case 3:
			getMessageInfo(GongjijinDetailMain.class, taskId,
					result, mHandler);
			new OtherThread(context, "saveGongjijinDetail").start();
			break;
		case 4:// 家庭列表获取
			getMessageInfo(HomeListEntity.class, taskId, result,
					mHandler);
			break;
		case 5:// 水费
			getMessageInfo(WaterEntity.class, taskId, result, mHandler);
			new OtherThread(context, "saveWater").start();
			break;
		case 10:// 燃气
			getMessageInfo(GasEntity.class, taskId, result, mHandler);
			new OtherThread(context, "saveGas").start();
			break;
		case 32:
			getMessageInfo(AccountMes.class, taskId, result,
					mHandler);
			break;
		case 33:// 体检查询
			getMessageInfo(Medical.class, taskId, result, mHandler);
			break;

		// Six calendar ids share one body type; the handler tells them apart only by message.what,
		// which is the task id.
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 18:
			getMessageInfo(MyCalendarEntity.class, taskId, result, mHandler);
			break;
		case 17:
			getMessageInfo(CommCalendarList.class, taskId, result, mHandler);
			break;
		case 20:
		case 21:
			getMessageInfo(MyCalendarList.class, taskId, result, mHandler);
			break;
		case 22:
			getMessageInfo(SocialInsuranceMain.class, taskId, result,
					mHandler);
			new OtherThread(context, "saveSocialInsuranceMain").start();
			break;
		case 23:
			getMessageInfo(InsuranceDetail.class, taskId, result, mHandler);
			new OtherThread(context, "saveSocilaDetail").start();
			break;

		case 127:
		case 128:
		case 129:
		case 130:
		case 135:
		case 136:
		case 137:
		case 138:
		case 139:
		case 140:
		case 141:
		case 144:
		case 146:
			// These ids pass a null class to parseResponse; the message object is whatever the
			// parser returns for a null class.
			getMessageInfo(null, taskId, result, mHandler);
			break;
		case 145:
			getMessageInfo(null, taskId, result, mHandler);
			new OtherThread(context, "saveBusiness").start();
			break;

		case 151:
			getMessageInfo(GasInfoList.class, taskId, result, mHandler);
			break;
		case 152:// 公立医院
			getMessageInfo(MedicineList.class, taskId, result, mHandler);
			break;
		case 153:// 智能体检
			getMessageInfo(MediList.class, taskId, result, mHandler);
			break;
		case 156:
			getMessageInfo(GasItemList.class, taskId, result, mHandler);
			break;

		case 275:
			getMessageInfo(null, taskId, result, mHandler);
			new OtherThread(context, "saveSubwayLineList").start();
			break;
		case 276:
			getMessageInfo(null, taskId, result, mHandler);
			new OtherThread(context, "saveSubwaySiteList").start();
			break;
		case 278:
			getMessageInfo(null, taskId, result, mHandler);
			new OtherThread(context, "saveSubwaySiteExitList").start();
			break;
		case 277:
		case 279:
		case 280:
		case 288:
		case 289:
		case 290:
		case 305:
			getMessageInfo(null, taskId, result, mHandler);
			break;

		case 306:
			getMessageInfo(MedicCare.class, taskId, result, mHandler);
			break;
		case 308:
			getMessageInfo(ConfigList.class, taskId, result, mHandler);
			break;
		case 509:
			getMessageInfo(WaterAccountList.class, taskId, result, mHandler);
			break;
		case 512:
			getMessageInfo(PlugVersionList.class, taskId, result, mHandler);
			break;
		case 513:
			getMessageInfo(WaterDetailList.class, taskId, result, mHandler);
			break;
		// Unlike the other save cases there is no getMessageInfo call here, so no message is
		// posted and parseResponse1 keeps what the previous call on this instance left.
		case 800:
			new OtherThread(context, "saveAngleListDb").start();
			break;
		case 1024:
			getMessageInfo(NewParseMyMain.class, taskId, result, mHandler);
			break;
		case 1500:
			getMessageInfo(NewFundInfoList.class, taskId, result, mHandler);
			break;
		case 1501:
			getMessageInfo(NewFundTotalEntity.class, taskId, result,
					mHandler);
			break;
		case 1502:
			getMessageInfo(NewFundNewInfoEntity.class, taskId, result,
					mHandler);
			break;
		// Ids 1503 and 1504 parse to the same NewLoanEntity body.
		case 1503:
			getMessageInfo(NewLoanEntity.class, taskId, result, mHandler);
			break;
		case 1504:
			getMessageInfo(NewLoanEntity.class, taskId, result, mHandler);
			break;
		case 2048:
			getMessageInfo(FeedbackList.class, taskId, result, mHandler);
			break;

		case 2600:
		case 2601:
		case 2603:
		case 2604:
		case 2605:
		case 2606:
		case 2607:
		case 2608:
		case 2609:
		case 2612:
		case 2613:
			getMessageInfo(null, taskId, result, mHandler);
			break;

		case 2622:
			getMessageInfo(RoleList.class, taskId, result, mHandler);
			break;
		case 2623:
			getMessageInfo(CityModuleList.class, taskId, result, mHandler);
			break;
		case 2624:
			getMessageInfo(MsgList.class, taskId, result, mHandler);
			break;
		case 2625:
			getMessageInfo(UserTuijianList.class, taskId, result, mHandler);
			break;
		case 2703:
			getMessageInfo(SocialDetailList.class, taskId, result, mHandler);
			break;

		case 2808:
		case 2809:
		case 2810:
		case 2811:
		case 2812:
		case 2813:
		case 2820:
		case 2821:
			getMessageInfo(null, taskId, result, mHandler);
			break;

		case 2908:
			getMessageInfo(LoginHistoryList.class, taskId, result, mHandler);
			break;
		case 2914:
			 getMessageInfo(YunXiangEntity.class, taskId, result,
						mHandler);
			 break;
		case 2915:
			 getMessageInfo(MeNewEntity.class, taskId, result,
						mHandler);
			 break;
		case 2916:
			 getMessageInfo(FundBalanceEntity.class, taskId, result,
						mHandler);
			 break;
		case 2917:
			 getMessageInfo(UnicomEntity.class, taskId, result,
						mHandler);
			 break;
		// Ids 2922, 2923 and 2937 all parse to PowerDetailList.
		case 2922:
		case 2923:
			getMessageInfo(PowerDetailList.class, taskId, result, mHandler);
			break;
		case 2924:
			getMessageInfo(PowerMessageList.class, taskId, result, mHandler);
			break;
		case 2927:
			getMessageInfo(PowerMain.class, taskId, result, mHandler);
			break;
		case 2928:
			getMessageInfo(PowerAccountList.class, taskId, result, mHandler);
			break;
		case 2929:
			getMessageInfo(PersonInfo.class, taskId, result, mHandler);
			break;
		case 2930:
			getMessageInfo(UserRealInfo.class, taskId, result, mHandler);
			break;
		case 2933:
			getMessageInfo(ScanRecordList.class, taskId, result, mHandler);
			break;
		case 2937:
			getMessageInfo(PowerDetailList.class, taskId, result, mHandler);
			break;
		case 2938:
			getMessageInfo(CompanyList.class, taskId, result,
					mHandler);
			break;
		case 2940:
			getMessageInfo(PowerFeePlaceList.class, taskId, result,
					mHandler);
			break;
		case 2943:
			getMessageInfo(GasListMain.class, taskId, result, mHandler);
			break;
		case 2944:
			getMessageInfo(WaterInfoDetail.class, taskId, result, mHandler);
			break;
		case 2946:
			getMessageInfo(DocReportDetailList.class, taskId, result,
					mHandler);
			break;
		case 2947:
			getMessageInfo(EpayUser.class, taskId, result,
					mHandler);
			break;
		case 2949:
			getMessageInfo(EpayZFList.class, taskId, result,
					mHandler);
			break;
		case 2952:
		case 2960:
			getMessageInfo(EpayTradeList.class, taskId, result,
					mHandler);
			break;
		case 2955:
			getMessageInfo(null, taskId, result,
					mHandler);
			break;
		case 2956:
			getMessageInfo(ActivityOneList.class, taskId, result,
					mHandler);
			break;
		case 2973:
			getMessageInfo(BikeStationList.class, taskId, result,
					mHandler);
			break;
		case 2982:
			getMessageInfo(HomeInfo.class, taskId, result, mHandler);
			break;
		case 2983:
			getMessageInfo(NewPersonInfo.class, taskId, result,
					mHandler);
			break;

		case 4098:
			getMessageInfo(FlightDynamicBody.class, taskId, result,
					mHandler);
			break;
		case 4099:
		case 4102:
		case 4103:
		case 4104:
		case 4112:
		case 4113:
			getMessageInfo(null, taskId, result, mHandler);
			break;
		case 4105:
			// Object.class is passed here rather than null, so the parser is given a concrete
			// target class for this id.
			getMessageInfo(Object.class, taskId, result, mHandler);
			break;
		case 4114:
			getMessageInfo(QueryScore.class, taskId, result, mHandler);
			break;

		case 7777:
			getMessageInfo(SocialList.class, taskId, result, mHandler);
			new OtherThread(context, "saveSocialList").start();
			break;
		case 7778:
		case 7779:
			getMessageInfo(SocialSecurityDetail.class, taskId, result,
					mHandler);
			new OtherThread(context, "saveSocialDetail").start();
			break;
		// The bike list is saved on the calling thread right after parsing, so parseResponse1 is
		// known to hold this BikeStationList when saveBikeListDb reads it.
		case 8000:
			getMessageInfo(BikeStationList.class, taskId, result, mHandler);
			saveBikeListDb(context);
			break;
		case 65539:
			getMessageInfo(WeatherIndexEntity.class, taskId, result,
					mHandler);
			new OtherThread(context, "saveIndexWeather").start();
			break;
		case 100001:
			getMessageInfo(FundInfoList.class, taskId, result, mHandler);
			new OtherThread(context, "saveFundList").start();
			break;
		case 100002:
			getMessageInfo(FundNewInfoEntity.class, taskId, result,
					mHandler);
			new OtherThread(context, "saveFundEntity").start();
			break;

		case 1000000:
		case 1000001:
		case 1000002:
			getMessageInfo(null, taskId, result, mHandler);
			break;
		case 1000003:
			getMessageInfo(UserCiticardEntity.class, taskId, result,
					mHandler);
			break;
		case 1000004:
			getMessageInfo(BloodBankTotalEntity.class, taskId, result,
					mHandler);
			break;
		case 1000005:
			getMessageInfo(BloodPointerList.class, taskId, result,
					mHandler);
			new OtherThread(context, "saveBloodPointDb").start();
			break;
		case 1000008:
			getMessageInfo(HistoryTodayList.class, taskId, result, mHandler);
			break;

		default:
			// forward the raw JSON, tagged with where the data came from
			try {
				// result is cast to String; if it is not a String, is not JSON, or has no "body"
				// object, the exception is printed and the original result is forwarded unchanged.
				// Example: {"body":{"a":1}} becomes {"body":{"a":1,"data_type_cache":X}}, where X
				// is what getDataType returns for isFromCache and cacheMethod.
				JSONObject object = new JSONObject((String) result);
				object.getJSONObject("body").put("data_type_cache",
						BaseParseResponse1.getDataType(isFromCache,
								cacheMethod));
				result = object.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The tagged string, not the original, is what goes to the cache write; when that
			// write returns false the handler gets a null object but the same Bundle.
			if (updateCache(taskId, result)) {
				message = mHandler.obtainMessage(taskId, result);
				Bundle bundle = new Bundle();
				bundle.putString("userid", userId);
				bundle.putBoolean("fromcache", isFromCache);
				message.setData(bundle);
				message.sendToTarget();
			} else {
				message = mHandler.obtainMessage(taskId, null);
				Bundle bundle = new Bundle();
				bundle.putString("userid", userId);
				bundle.putBoolean("fromcache", isFromCache);
				message.setData(bundle);
				message.sendToTarget();
			}
			System.out.println("走这");
			break;
		}

	}

	/**
	 * Data read from the cache is reported as a success without being written back; otherwise the
	 * result of CacheManager.createOrUpdateCache decides whether the caller forwards the payload
	 * or a null.
	 */
	private boolean updateCache(int taskId, Object result) {
		if (isFromCache) {
			return true;
		} else {
			return CacheManager.getInstance().createOrUpdateCache(taskId, url,
					body, result, baseParseResponse1, userId);
		}
	}

	/**
	 * Parses result into c, builds a message for taskId, then lets updateCache decide whether that
	 * message goes out as is or is replaced by one with a null object. The handler therefore sees
	 * a null object both when parsing threw and when the cache write returned false.
	 */
	private void getMessageInfo(Class c, int taskId, Object result,
			Handler mHandler) {

		try {
			// parseResponse1 is set here and kept even if the message later sent is the null
			// replacement, so a save method run afterwards still finds the parsed body.
			parseResponse1 = baseParseResponse1.parseResponse(result, c,
					cacheMethod, isFromCache);
			message = mHandler.obtainMessage(taskId, parseResponse1);

		} catch (Exception e) {
			e.printStackTrace();
			// If parsing throws, parseResponse1 is cleared, so no value from an earlier call is
			// sent.
			parseResponse1 = null;
			message = mHandler.obtainMessage(taskId, parseResponse1);
		}
		// updateCache runs after parsing and receives the raw result, not the parsed object.
		if (updateCache(taskId, result)) {
			Bundle bundle = new Bundle();
			bundle.putString("userid", userId);
			bundle.putBoolean("fromcache", isFromCache);
			message.setData(bundle);
			message.sendToTarget();
		} else {
			// The message built above is dropped without being sent, and a fresh one with a null
			// object replaces it.
			message = mHandler.obtainMessage(taskId, null);
			Bundle bundle = new Bundle();
			bundle.putString("userid", userId);
			bundle.putBoolean("fromcache", isFromCache);
			message.setData(bundle);
			message.sendToTarget();
		}
		System.out.println("获取缓存成功!");
	}

	private void getImageMessageInfo(Class c, int taskId, Object result,
			Handler mHandler) {
	}

	/**
	 * Keeps at most one local WaterEntity per account: rows whose "account" column equals the new
	 * entity's account are deleted, then the new one is created. Example: two stored rows for
	 * account A become one row holding the latest values.
	 */
	public void saveWater(Context context) {
		try {
			if (parseResponse1 != null) {
				WaterEntity waterEntity = (WaterEntity) parseResponse1
						.getBody();
				Dao<WaterEntity, String> waterDao = DataUtil.GetInstance()
						.getDao(context, WaterEntity.class);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("account", waterEntity.getAccount());
				// queryForFieldValues matches every row whose "account" column equals the value in
				// the map.
				List<WaterEntity> list = waterDao.queryForFieldValues(map);

				if (list != null && list.size() > 0) {

					waterDao.delete(list);
					waterDao.create(waterEntity);
				} else {

					waterDao.create(waterEntity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same replace-by-account steps as saveWater, applied to GasEntity rows.
	 */
	public void saveGas(Context context) {
		try {
			if (parseResponse1 != null) {
				GasEntity gasEntity = (GasEntity) parseResponse1.getBody();
				Dao<GasEntity, String> gasDao = DataUtil.GetInstance().getDao(
						context, GasEntity.class);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("account", gasEntity.getAccount());
				List<GasEntity> list = gasDao.queryForFieldValues(map);

				if (list != null && list.size() > 0) {

					gasDao.delete(list);
					gasDao.create(gasEntity);
				} else {

					gasDao.create(gasEntity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears every stored MedicalEntity, across all users, then inserts each item from the parsed
	 * Medical. With no parse result the NullPointerException is caught before anything is deleted.
	 */
	public void saveMedicalDb(Context context) {
		try {
			Medical medical = (Medical) parseResponse1.getBody();
			Dao<MedicalEntity, String> medicalDao = DataUtil.GetInstance()
					.getDao(context, MedicalEntity.class);
			List<MedicalEntity> localList = medicalDao.queryForAll();

			// The delete comes before getMedis is read, so a null medis list leaves the table
			// empty once the exception is caught.
			medicalDao.delete(localList);
			List<MedicalEntity> medis = medical.getMedis();
			int size = medis.size();
			for (int i = 0; i < size; i++) {
				medicalDao.create(medis.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only empties the table behind getTrafficDao; no rows are written back here.
	 */
	public void saveTrafficViolationDb(Context context) {
		try {
			Dao trafficDao = DataUtil
					.GetInstance().getTrafficDao(context);
			List localList = trafficDao.queryForAll();
			trafficDao.delete(localList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the current user's homes and their electricity fees from a HomeListEntity body. The
	 * user id comes from IpApplication, not from the userId field.
	 */
	public void saveHomeInfo(Context context) {
		try {
			if (parseResponse1 != null) {
				String _user = IpApplication.getInstance().getUserId_2();
				Dao<HomeEntity, String> homeDao = DataUtil.GetInstance()
						.getHomeDao(context);
				Dao<FeeEntity, String> feeDao = DataUtil.GetInstance()
						.getHelper(context).getDao(FeeEntity.class);
				Dao<HomeFamilyEntity, String> homeFamlDao = DataUtil.GetInstance()
						.getHelper(context).getDao(HomeFamilyEntity.class);

				HomeListEntity homeEList = (HomeListEntity) parseResponse1
						.getBody();
				List<HomeEntity> homes = homeEList.getHomes();

				
				// 删除本地数据
				List<HomeEntity> homesPresents = homeDao.queryBuilder().where()
						.eq("_user", _user).query();
				homeDao.delete(homesPresents);
				
				// Fee rows are read with queryForAll, so this delete removes FeeEntity rows for
				// every user, not only for _user.
				List<FeeEntity> homefeesPresents = feeDao.queryForAll();
				feeDao.delete(homefeesPresents);
				
				// HomeFamilyEntity rows for this user are removed here, and this method creates
				// none in their place.
				List<HomeFamilyEntity> homesPresentsFaml = homeFamlDao.queryBuilder().where()
				.eq("_user", _user).query();
				homeFamlDao.delete(homesPresentsFaml);

				// 保存数据
				for (int i = 0; i < homes.size(); i++) {
					// Each fee row is tied to its home through the familyId of the nested home
					// object. Example: with two homes where the first has three electricity
					// entries, two HomeEntity rows and three FeeEntity rows with the first home's
					// familyId are created.
					String familyId = homes.get(i).getHome().getFamilyId();
					
					HomeEntity home = homes.get(i);
					// Both the outer HomeEntity and its nested home object are stamped with the
					// user.
					home.getHome().set_user(_user);
					home.set_user(_user);
					homeDao.create(home);
					for (int j = 0; j < homes.get(i).getElectricitys().size(); j++) {
						
						FeeEntity electricity = homes.get(i).getElectricitys()
								.get(j);
			
						electricity.setFamilyId(familyId);
						electricity.set_user(_user);
						// Every fee stored by this loop is marked with type 2.
						electricity.setType(2);
						feeDao.create(electricity);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces this user's GongjijinMain row and then its FundBaseInfo row. Each table is cleared
	 * by the "_user" column before the new row is created.
	 */
	public void saveGongjijinDb(Context context) {
		try {
			String userId = IpApplication.getInstance().getUserId_2();
			

			GongjijinMain gjj = (GongjijinMain) parseResponse1.getBody();
			Dao<GongjijinMain, String> gjjDao = DataUtil.GetInstance().getDao(
					context, GongjijinMain.class);
			List<GongjijinMain> localList = gjjDao.queryBuilder().where()
					.eq("_user", userId).query();
			gjjDao.delete(localList);
			gjj.set_user(userId);
			gjjDao.create(gjj);

			Dao<FundBaseInfo, String> fundBaseInfoDao = DataUtil
					.GetInstance().getDao(context, FundBaseInfo.class);
			// If the body has no FundBaseInfo, the NullPointerException is caught after the main
			// row is already saved, and the user's old base-info rows are left in place.
			FundBaseInfo fundBaseInfo = gjj.getFundBaseInfo();
			List<FundBaseInfo> localFundBaseInfoList = fundBaseInfoDao
					.queryBuilder().where().eq("_user", userId).query();
			fundBaseInfoDao.delete(localFundBaseInfoList);
			fundBaseInfo.set_user(userId);
			fundBaseInfoDao.create(fundBaseInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces all GongjijinDetailItem rows for the current user with the funds list from the
	 * parsed body, stamping each item with that user first.
	 */
	public void saveGongjijinDetail(Context context) {
		try {
			String userId = IpApplication.getInstance().getUserId_2();
			
			
			GongjijinDetailMain mainDetail = (GongjijinDetailMain) parseResponse1
					.getBody();

			Dao<GongjijinDetailItem, String> detailDao = DataUtil.GetInstance()
					.getDao(context, GongjijinDetailItem.class);
			List<GongjijinDetailItem> funds = mainDetail.getFunds();

			List<GongjijinDetailItem> localDetailList = detailDao
					.queryBuilder().where().eq("_user", userId).query();
			detailDao.delete(localDetailList);
			int size = funds.size();
			for (int i = 0; i < size; i++) {
				GongjijinDetailItem item = funds.get(i);
				item.set_user(userId);
				detailDao.create(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the user's SocialInsuranceMain row and its five SocialItem rows: pension, medical,
	 * unemployment, injury and bear.
	 */
	public void saveSocialInsuranceMain(Context context) {
		try {
			String userId = IpApplication.getInstance().getUserId_2();

			SocialInsuranceMain main = (SocialInsuranceMain) parseResponse1
					.getBody();

			// save main
			Dao<SocialInsuranceMain, String> mainEntityDao = DataUtil
					.GetInstance().getDao(context, SocialInsuranceMain.class);
			List<SocialInsuranceMain> localMainEntityList = mainEntityDao
					.queryBuilder().where().eq("_user", userId).query();
			mainEntityDao.delete(localMainEntityList);
			main.set_user(userId);
			mainEntityDao.create(main);

			// save detail
			Dao<SocialItem, String> socialItemDao = DataUtil.GetInstance()
					.getDao(context, SocialItem.class);
			List<SocialItem> localSocialItemList = socialItemDao.queryBuilder()
					.where().eq("_user", userId).query();
			socialItemDao.delete(localSocialItemList);

			// All five items are stamped before any is created, so a null item throws before the
			// first SocialItem insert; the main row saved above stays.
			SocialItem pension = main.getPension();
			pension.set_user(userId);
			SocialItem medical = main.getMedical();
			medical.set_user(userId);
			SocialItem unemployment = main.getUnemployment();
			unemployment.set_user(userId);
			SocialItem injury = main.getInjury();
			injury.set_user(userId);
			SocialItem bear = main.getBear();
			bear.set_user(userId);

			socialItemDao.create(pension);
			socialItemDao.create(medical);
			socialItemDao.create(unemployment);
			socialItemDao.create(injury);
			socialItemDao.create(bear);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the user's InsuranceDetail row, then its input rows, then its output rows along
	 * with each output's nested data row.
	 */
	public void saveSocilaDetail(Context context) {
		try {
			String userId = IpApplication.getInstance().getUserId_2();

			InsuranceDetail detail = (InsuranceDetail) parseResponse1.getBody();

			// save detail
			Dao<InsuranceDetail, String> detailEntityDao = DataUtil
					.GetInstance().getDao(context, InsuranceDetail.class);
			List<InsuranceDetail> localDetailList = detailEntityDao
					.queryBuilder().where().eq("_user", userId).query();
			detailEntityDao.delete(localDetailList);
			detail.set_user(userId);
			detailEntityDao.create(detail);

			// save input
			Dao<InsuranceInput, String> socialInputDao = DataUtil
					.GetInstance().getDao(context, InsuranceInput.class);
			List<InsuranceInput> localSocialInputList = socialInputDao
					.queryBuilder().where().eq("_user", userId).query();
			socialInputDao.delete(localSocialInputList);

			// Old input rows are deleted even when the new list is null or empty, so the user then
			// has no input rows.
			if (detail.getInput() != null && detail.getInput().size() != 0
					&& detail != null) {
				int size = detail.getInput().size();
				for (int i = 0; i < size; i++) {
					InsuranceInput input = detail.getInput().get(i);
					input.set_user(userId);
					socialInputDao.create(input);
				}
			}

			// save output
			Dao<InsuranceOutput, String> socialOutputDao = DataUtil
					.GetInstance().getDao(context, InsuranceOutput.class);
			List<InsuranceOutput> localSociaOutList = socialOutputDao
					.queryBuilder().where().eq("_user", userId).query();
			socialOutputDao.delete(localSociaOutList);
			Dao<InsuranceOutputData, String> insuranceOutDataDao = DataUtil
					.GetInstance().getDao(context, InsuranceOutputData.class);
			List<InsuranceOutputData> localInsuranceOutList = insuranceOutDataDao
					.queryBuilder().where().eq("_user", userId).query();
			insuranceOutDataDao.delete(localInsuranceOutList);

			// For each output one InsuranceOutput row and one InsuranceOutputData row are created,
			// so after the loop the two tables hold equal counts for the user.
			if (detail.getOutput() != null && detail.getOutput().size() != 0
					&& detail != null) {
				int size = detail.getOutput().size();
				for (int i = 0; i < size; i++) {
					InsuranceOutput output = detail.getOutput().get(i);
					output.set_user(userId);
					socialOutputDao.create(output);

					InsuranceOutputData data = detail.getOutput().get(i)
							.getData();
					data.set_user(userId);
					insuranceOutDataDao.create(data);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the user's FundInfoList row and stores an encrypted copy of each listed fund. The
	 * user's GongjijinDetailItem rows are cleared as well.
	 */
	public void saveFundList(Context context) {
		try {
			String userId = IpApplication.getInstance().getUserId_2();
			
			

			FundInfoList localFundList = (FundInfoList) parseResponse1
					.getBody();

			Dao<FundInfoList, String> fundListDao = DataUtil
					.GetInstance().getDao(context, FundInfoList.class);
			List<FundInfoList> localMainEntityList = fundListDao
					.queryBuilder().where().eq("_user", userId).query();
			fundListDao.delete(localMainEntityList);
			localFundList.set_user(userId);
			fundListDao.create(localFundList);

			Dao<FundNewInfoEntity, String> fundDao = DataUtil
					.GetInstance().getDao(context, FundNewInfoEntity.class);
			List<FundNewInfoEntity> localSocialItemList = fundDao
					.queryBuilder().where().eq("_user", userId).query();
			fundDao.delete(localSocialItemList);

			Dao<GongjijinDetailItem, String> fundDetailDao = DataUtil
					.GetInstance().getDao(context, GongjijinDetailItem.class);
			List<GongjijinDetailItem> localFundDetailList = fundDetailDao
					.queryBuilder().where().eq("_user", userId).query();
			fundDetailDao.delete(localFundDetailList);

			// getInfoList is called before the null check on localFundList, so a null body fails
			// here and the exception is caught.
			List<FundNewInfoEntity> infoList = localFundList.getInfoList();
			if (localFundList != null && infoList.size() != 0) {

				for (int i = 0; i < infoList.size(); i++) {
					FundNewInfoEntity fund = infoList.get(i);

					// A new entity is built rather than changing the parsed one, so the parsed
					// body keeps plain values while the stored row holds the AesUtil.encrypt
					// output of each string field.
					FundNewInfoEntity newFund = new FundNewInfoEntity();
					newFund.set_user(userId);
					newFund.setAddr(AesUtil.encrypt(fund.getAddr(), "dbkey"));
					newFund.setBindingId(AesUtil.encrypt(fund.getBindingId(), "dbkey"));
					newFund.setCreateDate(AesUtil.encrypt(fund.getCreateDate(), "dbkey"));
					newFund.setCurrentBalance(AesUtil.encrypt(fund.getCurrentBalance(), "dbkey"));
					newFund.setFundId(AesUtil.encrypt(fund.getFundId(), "dbkey"));
					newFund.setGender(AesUtil.encrypt(fund.getGender(), "dbkey"));
					newFund.setIdNumber(AesUtil.encrypt(fund.getIdNumber(), "dbkey"));
					newFund.setIscurr(AesUtil.encrypt(fund.getIscurr(), "dbkey"));
					newFund.setLastPaymentDate(AesUtil.encrypt(fund.getLastPaymentDate(), "dbkey"));
					newFund.setPassword(AesUtil.encrypt(fund.getPassword(), "dbkey"));
					newFund.setPayment(AesUtil.encrypt(fund.getPayment(), "dbkey"));
					newFund.setProportion(AesUtil.encrypt(fund.getProportion(), "dbkey"));
					newFund.setReturnflag(AesUtil.encrypt(fund.getReturnflag(), "dbkey"));
					newFund.setReturnMsg(AesUtil.encrypt(fund.getReturnMsg(), "dbkey"));
					newFund.setStatus(AesUtil.encrypt(fund.getStatus(), "dbkey"));

					newFund.setUserName(AesUtil.encrypt(fund.getUserName(), "dbkey"));
					// The ID is copied without encryption, so it stays comparable with the ID on
					// the parsed entity.
					newFund.setID(fund.getID());

					fundDao.create(newFund);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the user's single FundNewInfoEntity and its GongjijinDetailItem rows with encrypted
	 * copies built from the parsed body.
	 */
	public void saveFundEntity(Context context) {
		try {
			String userId = IpApplication.getInstance().getUserId_2();
		
			
			FundNewInfoEntity localFund = (FundNewInfoEntity) parseResponse1
					.getBody();

			Dao<FundNewInfoEntity, String> fundDao = DataUtil
					.GetInstance().getDao(context, FundNewInfoEntity.class);
			List<FundNewInfoEntity> localMainEntityList = fundDao
					.queryBuilder().where().eq("_user", userId).query();
			fundDao.delete(localMainEntityList);
			// As in saveFundList, every string field is passed through AesUtil.encrypt into a
			// fresh entity and only the ID is copied as is.
			FundNewInfoEntity newFust = new FundNewInfoEntity();
			newFust.set_user(userId);
			newFust.setAddr(AesUtil.encrypt(localFund.getAddr(), "dbkey"));
			newFust.setBindingId(AesUtil.encrypt(
					localFund.getBindingId(), "dbkey"));
			newFust.setCreateDate(AesUtil.encrypt(
					localFund.getCreateDate(), "dbkey"));
			newFust.setCurrentBalance(AesUtil.encrypt(
					localFund.getCurrentBalance(), "dbkey"));
			newFust.setFundId(AesUtil
					.encrypt(localFund.getFundId(), "dbkey"));
			newFust.setGender(AesUtil
					.encrypt(localFund.getGender(), "dbkey"));
			newFust.setIdNumber(AesUtil.encrypt(
					localFund.getIdNumber(), "dbkey"));
			newFust.setIscurr(AesUtil
					.encrypt(localFund.getIscurr(), "dbkey"));
			newFust.setLastPaymentDate(AesUtil.encrypt(
					localFund.getLastPaymentDate(), "dbkey"));
			newFust.setPassword(AesUtil.encrypt(
					localFund.getPassword(), "dbkey"));
			newFust.setPayment(AesUtil.encrypt(
					localFund.getPayment(), "dbkey"));
			newFust.setProportion(AesUtil.encrypt(
					localFund.getProportion(), "dbkey"));
			newFust.setReturnflag(AesUtil.encrypt(
					localFund.getReturnflag(), "dbkey"));
			newFust.setReturnMsg(AesUtil.encrypt(
					localFund.getReturnMsg(), "dbkey"));
			newFust.setStatus(AesUtil
					.encrypt(localFund.getStatus(), "dbkey"));
			newFust.setUserName(AesUtil.encrypt(
					localFund.getUserName(), "dbkey"));
			newFust.setID(localFund.getID());
			fundDao.create(newFust);

			Dao<GongjijinDetailItem, String> fundDetailDao = DataUtil
					.GetInstance().getDao(context, GongjijinDetailItem.class);
			List<GongjijinDetailItem> localFundDetailList = fundDetailDao
					.queryBuilder().where().eq("_user", userId).query();
			fundDetailDao.delete(localFundDetailList);

			// Detail rows are cleared above whether or not the new list is empty, so a null or
			// empty fund list leaves the user with no detail rows.
			List<GongjijinDetailItem> infoList = localFund.getFundList();

			if (infoList != null && infoList.size() != 0) {

				for (int i = 0; i < infoList.size(); i++) {
					GongjijinDetailItem fund = infoList.get(i);
					GongjijinDetailItem newEntity = new GongjijinDetailItem();
					newEntity.set_user(userId);
					newEntity.setAmount(AesUtil.encrypt(fund.getAmount(), "dbkey"));
					newEntity.setBalance(AesUtil.encrypt(fund.getBalance(), "dbkey"));
					newEntity.setBizInfo(AesUtil.encrypt(fund.getBizInfo(), "dbkey"));
					newEntity.setBizType(AesUtil.encrypt(fund.getBizType(), "dbkey"));
					newEntity.setCreateDate(AesUtil.encrypt(fund.getCreateDate(), "dbkey"));
					newEntity.setTransactionDate(AesUtil.encrypt(fund.getTransactionDate(), "dbkey"));
					newEntity.setUnit(AesUtil.encrypt(fund.getUnit(), "dbkey"));
					newEntity.setUnitAccount(AesUtil.encrypt(fund.getUnitAccount(), "dbkey"));
					// The ID of each detail item is copied without encryption; every other field
					// in the stored copy is encrypted.
					newEntity.setID(fund.getID());

					fundDetailDao.create(newEntity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the user's SocialList row and, for every SocialSecurityDetail in it, the detail row
	 * plus its entity, in-list and out-list child rows.
	 */
	public void saveSocialList(Context context) {
		try {
			String userId = IpApplication.getInstance().getUserId_2();
			
			
			SocialList localAllSocial = (SocialList) parseResponse1
					.getBody();
			// The info list is read before the list row is saved, so a null body throws here,
			// before anything is deleted.
			List<SocialSecurityDetail> infoList = localAllSocial
					.getInfoList();

			Dao<SocialList, String> socialDao = DataUtil
					.GetInstance().getDao(context, SocialList.class);
			List<SocialList> localAllSocialList = socialDao.queryBuilder()
					.where().eq("_user", userId).query();
			socialDao.delete(localAllSocialList);
			localAllSocial.set_user(userId);
			socialDao.create(localAllSocial);

			if (localAllSocial != null && infoList != null
					&& infoList.size() > 0) {

				for (int i = 0; i < infoList.size(); i++) {
					SocialSecurityDetail socialDetailEntity = infoList.get(i);
					Dao<SocialSecurityDetail, String> detailDao = DataUtil
							.GetInstance().getDao(context,
									SocialSecurityDetail.class);
					// The user's old rows in each child table are deleted only on the first pass
					// (i == 0), so rows from all details pile up instead of each pass wiping the
					// one before. Example: three details clear each table once, then insert all
					// three. An empty or null info list skips the loop, so these tables keep their
					// old rows.
					if (i == 0) {
						List<SocialSecurityDetail> localDetailClassList = detailDao
								.queryBuilder().where().eq("_user", userId).query();
						detailDao.delete(localDetailClassList);
					}
					socialDetailEntity.set_user(userId);
					detailDao.create(socialDetailEntity);

					Dao<SocialSecurityNewEntity, String> socialDao1 = DataUtil
							.GetInstance().getDao(context,
									SocialSecurityNewEntity.class);
					if (i == 0) {
						List<SocialSecurityNewEntity> localSocialList = socialDao1
								.queryBuilder().where().eq("_user", userId).query();
						socialDao1.delete(localSocialList);
					}
					List<SocialSecurityNewEntity> newEntos = socialDetailEntity
							.getSocialSecurityEntity();

					// A detail with a null or empty entity list adds nothing to that table, but
					// later details in the loop are still processed.
					if (socialDetailEntity != null && newEntos != null
							&& newEntos.size() != 0) {

						for (int j = 0; j < newEntos.size(); j++) {
							SocialSecurityNewEntity socialEntity = newEntos
									.get(j);
							socialEntity.set_user(userId);
							socialDao1.create(socialEntity);
						}
					}

					Dao<SocialSecurityInDetail, String> inDao = DataUtil
							.GetInstance().getDao(context,
									SocialSecurityInDetail.class);
					if (i == 0) {
						List<SocialSecurityInDetail> localinList = inDao
								.queryBuilder().where().eq("_user", userId).query();
						inDao.delete(localinList);
					}

					List<SocialSecurityInDetail> inLists = socialDetailEntity
							.getSocialSecurityInList();
					if (socialDetailEntity != null && inLists != null
							&& inLists.size() != 0) {

						for (int k = 0; k < inLists.size(); k++) {
							SocialSecurityInDetail inDetail = inLists.get(k);
							inDetail.set_user(userId);
							inDao.create(inDetail);
						}
					}

					Dao<SocialSecurityOutDetail, String> outDao = DataUtil
							.GetInstance().getDao(context,
									SocialSecurityOutDetail.class);
					if (i == 0) {
						List<SocialSecurityOutDetail> localOutList = outDao
								.queryBuilder().where().eq("_user", userId).query();
						outDao.delete(localOutList);
					}

					List<SocialSecurityOutDetail> outLists = socialDetailEntity
							.getSocialSecurityOutList();

					if (socialDetailEntity != null && outLists != null
							&& outLists.size() != 0) {

						for (int k = 0; k < outLists.size(); k++) {
							SocialSecurityOutDetail outDetail = outLists.get(k);
							outDetail.set_user(userId);
							outDao.create(outDetail);
						}
					}

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the user's single SocialSecurityDetail row and all of its entity, in-list and
	 * out-list child rows.
	 */
	public void saveSocialDetail(Context context) {
		try {
			String userId = IpApplication.getInstance().getUserId_2();
		
			
			SocialSecurityDetail localDetail = (SocialSecurityDetail) parseResponse1
					.getBody();

			Dao<SocialSecurityDetail, String> socialDetailDao = DataUtil
					.GetInstance().getDao(context,
							SocialSecurityDetail.class);
			List<SocialSecurityDetail> localDetailClassList = socialDetailDao
					.queryBuilder().where().eq("_user", userId).query();
			socialDetailDao.delete(localDetailClassList);
			localDetail.set_user(userId);
			socialDetailDao.create(localDetail);

			Dao<SocialSecurityNewEntity, String> socialDao = DataUtil
					.GetInstance().getDao(context,
							SocialSecurityNewEntity.class);
			// Each child table is cleared for the user before its new list is checked, so a null
			// or empty list leaves that table with no rows for the user.
			List<SocialSecurityNewEntity> localSocialList = socialDao
					.queryBuilder().where().eq("_user", userId).query();
			socialDao.delete(localSocialList);
			List<SocialSecurityNewEntity> newEntos = localDetail
					.getSocialSecurityEntity();

			if (localDetail != null && newEntos != null
					&& newEntos.size() != 0) {

				for (int i = 0; i < newEntos.size(); i++) {
					SocialSecurityNewEntity socialDetail = newEntos.get(i);
					socialDetail.set_user(userId);
					socialDao.create(socialDetail);
				}
			}

			Dao<SocialSecurityInDetail, String> inDao = DataUtil
					.GetInstance().getDao(context,
							SocialSecurityInDetail.class);
			List<SocialSecurityInDetail> localinList = inDao.queryBuilder()
					.where().eq("_user", userId).query();
			inDao.delete(localinList);

			List<SocialSecurityInDetail> inLists = localDetail.getSocialSecurityInList();
			if (localDetail != null && inLists != null
					&& inLists.size() != 0) {

				for (int i = 0; i < inLists.size(); i++) {
					SocialSecurityInDetail inDetail = inLists.get(i);
					inDetail.set_user(userId);
					inDao.create(inDetail);
				}
			}

			Dao<SocialSecurityOutDetail, String> outDao = DataUtil
					.GetInstance().getDao(context,
							SocialSecurityOutDetail.class);
			List<SocialSecurityOutDetail> localOutList = outDao.queryBuilder()
					.where().eq("_user", userId).query();
			outDao.delete(localOutList);

			List<SocialSecurityOutDetail> outLists = localDetail.getSocialSecurityOutList();

			if (localDetail != null && outLists != null
					&& outLists.size() != 0) {

				for (int i = 0; i < outLists.size(); i++) {
					SocialSecurityOutDetail outDetail = outLists.get(i);
					outDetail.set_user(userId);
					outDao.create(outDetail);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps one weather index locally: all rows are deleted, then the new one is written with
	 * createOrUpdate.
	 */
	public void saveIndexWeather(Context context) {
		try {
			WeatherIndexEntity weatherIndex = (WeatherIndexEntity) parseResponse1
					.getBody();

			Dao<WeatherIndexEntity, String> weaitherDao = DataUtil
					.GetInstance().getDao(context, WeatherIndexEntity.class);
			List<WeatherIndexEntity> localWeatherList = weaitherDao
					.queryForAll();
			weaitherDao.delete(localWeatherList);
			weaitherDao.createOrUpdate(weatherIndex);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces every stored bike station with the parsed list; a null station list throws after
	 * the delete, leaving the table empty.
	 */
	public void saveBikeListDb(Context context) {
		try {
			BikeStationList bikeStation = (BikeStationList) parseResponse1
					.getBody();

			Dao<BikeStationEntity, String> bikeStationDao = DataUtil
					.GetInstance().getDao(context, BikeStationEntity.class);
			List<BikeStationEntity> localBikeStationList = bikeStationDao
					.queryForAll();
			bikeStationDao.delete(localBikeStationList);

			List<BikeStationEntity> bicycleEntities = bikeStation
					.getBicycleEntities();

			int size = bicycleEntities.size();
			for (int i = 0; i < size; i++) {
				bikeStationDao.create(bicycleEntities.get(i));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces every stored BloodBcpEntity with the parsed list, in list order; a null list throws
	 * after the delete, leaving the table empty.
	 */
	public void saveBloodPointDb(Context context) {
		try {
			BloodPointerList bloodPointer = (BloodPointerList) parseResponse1
					.getBody();

			Dao<BloodBcpEntity, String> bloodBcpDao = DataUtil
					.GetInstance().getDao(context, BloodBcpEntity.class);
			List<BloodBcpEntity> localBloodBcpList = bloodBcpDao
					.queryForAll();
			bloodBcpDao.delete(localBloodBcpList);

			List<BloodBcpEntity> bloodBcpEntityList = bloodPointer
					.getBloodBcpEntityList();

			int size = bloodBcpEntityList.size();
			for (int i = 0; i < size; i++) {
				bloodBcpDao.create(bloodBcpEntityList.get(i));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveBusiness(Context context) {
	}

	public void saveCarNumDb(Context context) {
	}

	public void saveSubwayLineList(Context context) {
	}

	public void saveSubwaySiteExitList(Context context) {
	}

	public void saveSubwaySiteList(Context context) {
	}
	
}
