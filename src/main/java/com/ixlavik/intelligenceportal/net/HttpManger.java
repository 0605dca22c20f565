/*
 * Builds and dispatches the app's server requests. Each request method turns an integer request
 * type into an endpoint through initUrl. The enveloped paths wrap the caller's map in a JSON
 * object whose header comes from wrapHeader and whose body is AES-encrypted with
 * Constants.NET_KEY, then pass it to a RestClient along with the shared Handler and the optional
 * ControlcurrentThread. In the httpRequest overloads, types that ZjsyNetUtil recognises go to a
 * separate HttpManager instead, and every other non-login type passes through IpApplication's
 * token step first. The mClient field and the cacheMethod setting are shared state that later
 * calls read or replace.
 */
package com.ixlavik.intelligenceportal.net;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.constants.Constants;
import com.ixlavik.intelligenceportal.interfaces.ControlcurrentThread;
import com.ixlavik.intelligenceportal.model.BaseParseResponse1;
import com.ixlavik.intelligenceportal.model.ParseResponse1;
import com.ixlavik.intelligenceportal.utils.AesUtil;
import com.ixlavik.intelligenceportal.utils.LogUtil;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.utils.ZjsyNetUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance is bound to one Context and Handler. The Handler is forwarded to every RestClient
 * send, and the cached httpRequest overload also posts its work to it.
 */
public class HttpManger {
	
	/**
	 * The default of 4 means httpRequest(type, body), uploadRequest and dbRequset build
	 * RestClient(mContext, 4). setCacheMethod changes this for all later calls of those three. The
	 * httpRequest overload that takes an int parameter shadows this field with its own argument.
	 */
	int cacheMethod = 4;
	
	/**
	 * Reassigned by the cached httpRequest overload and by the upload, db, picture, map and image
	 * methods, so it only ever refers to the client of the most recent such call.
	 * httpRequest(type, body) uses a local client and leaves this field alone.
	 */
	private  RestClient mClient;
	
	
	
	private final Context mContext;
	private final Handler mHandler;
	
	/**
	 * Stays null when the two-argument constructor is used, and is forwarded unchanged to every
	 * RestClient send in this class.
	 */
	private  ControlcurrentThread  controlcurrentThread;
	
	ParseResponse1 parseResponse1 = null;
	/**
	 * Secondary client used only by zjsyHttpRequest. Both constructors build it from the same
	 * Context and Handler as this object.
	 */
	private HttpManager http;
	
	BaseParseResponse1 baseParseResponse1 = new BaseParseResponse1();
	
	NoChacheCallbackListener noChacheCallbackListener;
	
	public HttpManger(Context context,Handler handler)
	{
		mContext=context;
		this.mHandler=handler;	
		http=new HttpManager(context, handler);
	}
	
	/**
	 * Same as the two-argument constructor, but also keeps the ControlcurrentThread that each send
	 * passes to RestClient.
	 */
	public HttpManger(Context context,Handler handler,ControlcurrentThread  controlcurrentThread)
	{
		mContext=context;
		this.mHandler=handler;	
		this.controlcurrentThread= controlcurrentThread;
		http=new HttpManager(context, handler);
	}
	
	
	boolean only_usechache = false;
	public void setOnlyUseCache(boolean only_usechache)
	{
		this.only_usechache = only_usechache;
	}
	
	/**
	 * Only requests that read the field see the new value: httpRequest(type, body), uploadRequest
	 * and dbRequset. The cached overload takes its method as an argument, and the picture, map and
	 * image paths use the one-argument RestClient.
	 */
	public void setCacheMethod(int method)
	{
		this.cacheMethod = method;
	}

	public NoChacheCallbackListener getNoChacheCallbackListener() {
		return noChacheCallbackListener;
	}

	public void setNoChacheCallbackListener(
			NoChacheCallbackListener noChacheCallbackListener) {
		this.noChacheCallbackListener = noChacheCallbackListener;
	}

	public interface NoChacheCallbackListener
	{
		public void noCallback();
	}
	
	/**
	 * When ZjsyNetUtil classes the type as its own, the request goes to the secondary HttpManager
	 * and true is returned. Each httpRequest overload returns at once on true, so such types never
	 * reach initUrl, the envelope or the token step here.
	 */
	public  boolean zjsyHttpRequest(int requestType, Map requestBody){
		if(ZjsyNetUtil.isZjsyRequest(requestType)){
			http.httpRequest(requestType, requestBody);
			return true;
		}
		return false;
	}

	/**
	 * 请求网络数据
	 * 
	 * @param requestType
	 *            : 请求类型
	 * @param requestBody
	 *            : 请求body
	 * @param isFromcache
	 *            : 是否从缓存里取
	 */
	public void httpRequest(final int requestType,final Map requestBody,boolean isFromcache) {
		if(zjsyHttpRequest(requestType, requestBody)){
			return;
		}
		LogUtil.d("", "httpRequest");
		LogUtil.d("requestType", requestType + "   "
				+ IpApplication.getInstance().getUserId_2());
		
		// Maps the flag onto the int overload's scheme. true gives 2, which keeps
		// RestClient(mContext, 2). false gives 4, which there is replaced by the one-argument
		// RestClient.
		final int cache_method = isFromcache?2:4;
		
		// Delegating means the boolean form gets the same zjsy check, token step and posted send
		// as the int form. The zjsy check therefore runs a second time there with the same
		// arguments.
		httpRequest(requestType, requestBody, cache_method);
	}
	
	/**
	 * 请求网络数据
	 * 
	 * @param requestType
	 *            : 请求类型
	 * @param requestBody
	 *            : 请求body
	 * @param cacheMethod
	 *            :缓存方式 
	 */
	public void httpRequest(final int requestType,final Map requestBody,final int cacheMethod) {
		if(zjsyHttpRequest(requestType, requestBody)){
			return;
		}
		// Types 37 and 2990, which initUrl maps to user/userLogin.action and
		// user/guestUserLogin.action, skip this block. Every other type is first handed to
		// setTokenMap. If isRefreshToken then reports true, the method returns and nothing is
		// posted or sent.
		if (requestType != 37 && requestType!=2990) {
			IpApplication.getInstance().setTokenMap(requestType, requestBody);
			boolean isRefreshToken = IpApplication.getInstance()
					.isRefreshToken();
			if (isRefreshToken) {
				return;
			}
		}
		LogUtil.d("", "httpRequest");
		LogUtil.d("requestType", requestType + "   "
				+ IpApplication.getInstance().getUserId_2());
		// Everything below runs later on the thread of mHandler's Looper, not in this call.
		// requestBody is only serialised when the Runnable runs, so changes the caller makes to
		// the map before then are included in the request.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Gson gson = new Gson();
				// The client first takes the cacheMethod argument. For 4 the else branch below
				// replaces it with RestClient(mContext), so only non-4 values reach RestClient
				// with their cache setting.
				mClient = new RestClient(mContext, cacheMethod);
				// Non-4 values compute an MD5 over the resolved URL, the current user id and the
				// JSON of requestBody. This ties that digest to user and payload, e.g. the same
				// body for two users gives two different inputs.
				if(cacheMethod!=4){
					//USERID
					String tempcacheUserId = IpApplication.getInstance().getUserId_2();
					MD5.getMD5(initUrl(requestType)+tempcacheUserId+gson.toJson(requestBody));
				}else{
					mClient=new RestClient(mContext);
				}
				// With cacheMethod 1 the Runnable ends here and neither builds an envelope nor
				// calls SendRequest. Every other value, including 2 and 4, goes on to POST.
				if(cacheMethod!=1){
					Map jsonMap = new HashMap();
					// The header map is serialised to a JSON string first and stored as a string
					// value. The final text therefore nests escaped JSON, e.g.
					// {"header":"{\"devType\":\"1\",...}","body":"<ciphertext>"}. The body is
					// requestBody's Gson JSON encrypted with Constants.NET_KEY.
					jsonMap.put("header", gson.toJson(wrapHeader()));
					jsonMap.put("body", AesUtil.encrypt(gson.toJson(requestBody),
							Constants.NET_KEY));

					// The outer serialisation turns the two-entry map into the request text, whose
					// two values are already plain strings at this point.
					String json = gson.toJson(jsonMap);
					mClient.SendRequest(requestType, mHandler,
							initUrl(requestType), "POST", json,controlcurrentThread
									);
				}
			}
		});

	}
	
	
	/**
	 * 请求网络数据
	 * 
	 * @param requestType
	 *            : 请求类型
	 * @param requestBody
	 *            : 请求body
	 */
	public void httpRequest(final int requestType,final Map requestBody) {
		// Unlike the cached overload, this runs synchronously on the calling thread. It reads the
		// cacheMethod field and uses a local RestClient, so it neither posts to mHandler nor
		// replaces mClient. It also has no cacheMethod 1 branch, so any call that passes the
		// checks is sent.
		if (zjsyHttpRequest(requestType, requestBody)) {
			return;
		}
		// Same token step as the cached overload: login types 37 and 2990 skip it, and every other
		// type may stop here when isRefreshToken is true.
		if (requestType != 37 && requestType!=2990) {
			IpApplication.getInstance().setTokenMap(requestType, requestBody);
			boolean isRefreshToken = IpApplication.getInstance()
					.isRefreshToken();
			if (isRefreshToken) {
				return;
			}
		}

		LogUtil.d("requestType", requestType + "   "
				+ IpApplication.getInstance().getUserId_2());

		Gson gson = new Gson();
		// The shared cacheMethod field sets this client's mode; with the default it is 4, unlike
		// the cached overload, which swaps 4 for the one-argument constructor.
		RestClient client = new RestClient(mContext, cacheMethod);
		Map jsonMap = new HashMap();
		// Built per call, so the header reflects IpApplication state at the moment of sending.
		jsonMap.put("header", gson.toJson(wrapHeader()));
		// 如果body body体对象
		if (requestType == 2804 || requestType == 2902
				|| requestType == 2713 || requestType == 2977) {
			// For types 2804, 2902, 2713 and 2977, the map's own toString() text is encrypted
			// instead of Gson JSON. The body format then depends on the Map implementation the
			// caller passes; e.g. 2977, which goes to log/uploadClientLog.action, carries that
			// text.
			jsonMap.put("body", AesUtil.encrypt(requestBody.toString(),
					Constants.NET_KEY));
		} else {
			jsonMap.put("body", AesUtil.encrypt(gson.toJson(requestBody),
					Constants.NET_KEY));
		}
		String json = gson.toJson(jsonMap);
		// The endpoint comes from initUrl. A type without a case there gets the default URL, and
		// 510 or 511 gets an empty string.
		client.SendRequest(requestType, mHandler, initUrl(requestType),
				"POST", json, controlcurrentThread);
	}
	
	/**
	 * 
	 * @param requestType 请求类型
	 * @param params 文件对象 picType 
	 */
	
	public void uploadRequest(final int requestType,Map<String, Object> params)
	{
		// Uploads skip the zjsy check, the token step and the JSON envelope. The params map goes
		// straight to sendUploadRequest with a null body and the method label POST_UPLOADFILE. The
		// client is built with the shared cacheMethod field.
		mClient = new RestClient(mContext, cacheMethod);
		mClient.sendUploadRequest(requestType, mHandler, initUrl(requestType),
				"POST_UPLOADFILE", null, controlcurrentThread, params);
	}
	
	public void dbRequset(final int requestType,Map<String, Object> params)
	{
		// Same shape as uploadRequest: no zjsy check, no token step and no envelope, with a null
		// body, the label DBOPERATE, and the params map passed through to sendDbRequset.
		mClient = new RestClient(mContext, cacheMethod);
		mClient.sendDbRequset(requestType, mHandler, initUrl(requestType),
				"DBOPERATE", null, controlcurrentThread, params);
	}
	
	
	/**
	 * 上传头像
	 * 
	 * @param requestType
	 *            : 请求类型
	 * @param requestBody
	 *            : 请求body
	 * @param picType
	 *            :图片类型
	 */
	public void httpPicRequest(final int requestType,final Map requestBody,final int picType) {
		LogUtil.d("", "httpRequest");
		// Always uses the one-argument RestClient, whatever cacheMethod is set to, and skips the
		// zjsy and token checks. picType is only forwarded to SendPicRequest.
		mClient = new RestClient(mContext);
		Map jsonMap = new HashMap();
		Gson gson = new Gson();
		jsonMap.put("header", gson.toJson(wrapHeader()));
		// Only 2804 uses the map's toString() text on this path. Types 2902, 2713 and 2977 still
		// get Gson JSON here, unlike in httpRequest(type, body).
		if(requestType == 2804) {
			jsonMap.put("body", AesUtil.encrypt(requestBody.toString(),
					Constants.NET_KEY));
		}else {
			jsonMap.put("body", AesUtil.encrypt(gson.toJson(requestBody),
					Constants.NET_KEY));
		}
		// The envelope shape matches the other POST paths: a JSON string under header and
		// ciphertext under body.
		String json = gson.toJson(jsonMap);
		mClient.SendPicRequest(requestType, mHandler,
				initUrl(requestType), "POST", json,controlcurrentThread,picType);
	}
	
	/**
	 * 获取百度地图
	 * 
	 * @param requestType
	 * @param params
	 */
	public void httpMapRequest(final int requestType, final String params,final int type){
		LogUtil.d("", "httpMapRequest");
		// params goes to SendMapRequest as the GET payload without a header envelope or
		// encryption. For type 8888, initUrl returns a full external geocoding URL whose location
		// is read from Constants at call time.
		mClient = new RestClient(mContext);
		mClient.SendMapRequest(requestType, mHandler, initUrl(requestType),
				"GET", params, controlcurrentThread,type);
	}
	
	public void sendSearchImgRequest(final String url, final String body) {
		LogUtil.d("", "sendSearchImgRequest");
		 // The caller supplies the full URL, so initUrl is not consulted. The fixed type 101 is
		 // only passed on to SendImageRequest and has no case of its own in initUrl.
		 mClient=new RestClient(mContext);
		    mClient.SendImageRequest(101, mHandler, url, 
					"GET",body);
	}

	
	

	/**
	 * 拼接URL地址
	 * 
	 * @param requestType
	 * @return url：请求URL
	 */
	public String initUrl(int requestType) {
		/** 上传照片URL **/
		Constants.UPLOAD_PIC_URL = "https://portal.example:13002/znmh_FEP/"
				+ "commons/upload.action";

		// Every initUrl call rewrites these shared static fields in Constants. Any code that reads
		// UPLOAD_PIC_URL, UPLOAD_PIC_URL_UNDERLINE or URLPRE sees these values after a URL has
		// been built here.
		Constants.UPLOAD_PIC_URL_UNDERLINE = "https://portal.example:13002/znmh_FEP/"
				+ "commons/uploadPicXianXia.action";
		
		/**接口地址**/
		Constants.URLPRE = "https://portal.example:13002/znmh_FEP/";
		// Every case below assigns url before breaking, so the initial empty string only survives
		// through the explicit 510 and 511 case.
		String url = "";
		// Several types share one endpoint, so the server can only tell them apart by payload, and
		// only the type passed to RestClient differs. Examples: 127–130, 135–148, 304–305 and
		// 77756–77770 all go to home/community/sendReqToEpoint.action; 106–109 and 111 go to
		// home/health/queryHealthInfo.action; 544 and 2911 share getCurVersionByType.
		switch (requestType) {
		// 我的页面
		case 1:
			url = Constants.URLPRE + "me/me.action";
			break;
		// 公积金-公共列表
		case 2:
			url = Constants.URLPRE + "fund/fund.action";
			break;
		// 公积金-个人公积金信息
		case 3:
			url = Constants.URLPRE + "fund/fundDetail.action";
			break;
		// 公共服务-公共列表
		case 4:
			url = Constants.URLPRE + "home/home.action";
			break;
		// 供水-公共列表
		case 5:
			url = Constants.URLPRE + "water/water.action";
			break;
		// 公共服务-供水-供水明细
		case 6:
			url = Constants.URLPRE + "water/waterDetail.action";
			break;
		// 公共服务-供电
		case 7:
			url = Constants.URLPRE + "power/power.action";
			break;
		case 8:
			url = Constants.URLPRE + "power/powerDetail.action";
			break;
		// 税收-税票明细
		case 9:
			url = Constants.URLPRE + "tax/personTaxDetPerMon.action";
			break;
		// 天然气-公共列表
		case 10:
			url = Constants.URLPRE + "gas/gas.action";
			break;
		// 天然气-缴费查询明细(交纳情况)
		case 11:
			url = Constants.URLPRE + "gas/gasDetail.action";
			break;
		// 公共服务-日历-新增任务页面
		case 12:
			url = Constants.URLPRE + "calendar/addCalendarTask.action";
			break;
		// 公共服务-日历-查看个人周期日历任务详情
		case 13:
			url = Constants.URLPRE + "calendar/queryTaskDetail.action";
			break;
		// 公共服务-日历-修改个人周期日历任务
		case 14:
			url = Constants.URLPRE + "calendar/updateCalendarTask.action";
			break;
		// 公共服务-日历-删除个人周期日历任务
		case 15:
			url = Constants.URLPRE + "calendar/deleteCalendarTask.action";
			break;
		// 公共服务-日历-查看公共周期日历任务
		case 16:
			url = Constants.URLPRE + "calendar/queryCommonTaskDetail.action";
			break;
		// 公共服务-日历-公共周期下日历任务列表
		case 17:
			url = Constants.URLPRE + "calendar/queryCommCalTaskByDay.action";
			break;
		// 公共服务-日历-添加公共任务到我的日历中(加入我的)
		case 18:
			url = Constants.URLPRE + "calendar/changeCommToMyCal.action";
			break;
		// 公共服务-日历-设置提醒
		case 19:
			url = Constants.URLPRE + "calendar/setMyRemindCalendarTask.action";
			break;
		// 公共服务-日历-查询移动客户端某月个人日历
		case 20:
			url = Constants.URLPRE + "calendar/queryMyCalendarByMonth.action";
			break;
		// 公共服务-日历-查询移动客户端某天个人日历
		case 21:
			url = Constants.URLPRE + "calendar/queryMyCalendarByDay.action";
			break;
		// 社保-五险一金
		case 22:
			url = Constants.URLPRE + "me/socialSecurity/queryAll.action";
			break;
		// 社保-单项信息
		case 23:
			url = Constants.URLPRE + "me/socialSecurity/query.action";
			break;
		// 违章-车辆信息查看
		case 24:
			url = Constants.URLPRE + "me/peccancy/queryCarInfo.action";
			break;
		// 违章-车辆处理信息查看
		case 25:
			url = Constants.URLPRE + "me/peccancy/queryPeccancyInfo.action";
			break;
		// 公共服务-社区服务
		case 26:
			url = Constants.URLPRE + "community/service.action";
			break;
		// 公共服务-社区服务中心
		case 27:
			url = Constants.URLPRE + "community/station.action";
			break;
		// 公共服务-物业
		case 28:
			url = Constants.URLPRE + "community/property.action";
			break;
		// 公共服务-养老服务站
		case 29:
			url = Constants.URLPRE + "community/social.action";
			break;
		// 公共服务-志愿者服务项目
		case 30:
			url = Constants.URLPRE + "community/volunteer.action";
			break;
		// 语音控制-意图理解
		case 31:
			url = Constants.URLPRE + "speechContent/parse.action";
			break;
		// 首页-查询可绑定的业务
		case 32:
			url = Constants.URLPRE + "home/getNotBandBizs.action";
			break;
		// 城市-淮安便民-药品页面-药品访问
		case 33:
			url = Constants.URLPRE + "city/mediprice/queryMediPrice.action";
			break;
		case 34:
			url = Constants.URLPRE + "city/agritainment/query.action";
			break;
		// 城市-淮安便民-天气页面-天气和aqi信息
		case 35:
			url = Constants.URLPRE + "city/weather/queryWeaAndAqi.action";
			break;
		// 用户服务-用户注册
		case 36:
			url = Constants.URLPRE + "user/registerUser.action";
			break;
		// 用户服务-用户登陆
		case 37:
			url = Constants.URLPRE + "user/userLogin.action";
			break;
		// 用户服务-发送短信
		case 38:
			url = Constants.URLPRE + "user/sendSms.action";
			break;
		// 用户服务-实名认证或删除绑定
		case 39:
			url = Constants.URLPRE + "user/createUserRealname.action";
			break;
		// 用户服务-修改页面初始化
		case 40:
			url = Constants.URLPRE + "user/queryRegUserForModify.action";
			break;
		// 用户服务-修改密码
		case 41:
			url = Constants.URLPRE + "user/modifyUserPassword.action";
			break;
		// 首页-守护宝-删除安全区域
		case 42:
			url = Constants.URLPRE + "home/guard/deleteAlarmScope.action";
			break;
		// 首页-守护宝-查询安全区域
		case 49:
			url = Constants.URLPRE + "home/guard/getAlarmScope.action";
			break;
		case 57:
			url = Constants.URLPRE + "home/guard/getPath2.action";
			break;
		case 58:
			url = Constants.URLPRE + "home/guard/insertAlarmScope.action";
			break;
			// 首页查询地址
		case 59:
			url = Constants.URLPRE + "home/guard/getLocate.action";
			break;
			// 首页搬家跳转
		case 61:
			url = Constants.URLPRE + "home/move.action";
			break;
			// 首页添加亲情号码
		case 62:
			url = Constants.URLPRE + "home/addFamily.action";
			break;
			// 首页修改亲情号码
		case 63:
			url = Constants.URLPRE + "home/modifyFamily.action";
			break;
			// 首页删除亲情号码
		case 64:
			url = Constants.URLPRE + "home/deleteFamily.action";
			break;
			// 首页添加生活业务绑定
		case 65:
			url = Constants.URLPRE + "home/addBandBiz.action";
			break;
		//城市-淮安便民-农家乐	
		case 66:
			url = Constants.URLPRE + "city/agritainment/queryDetail.action";
			break;
			// 首页删除生活业务绑定
		case 67:
			url = Constants.URLPRE + "home/deleteBandBiz.action";
			break;
		case 80:
			// Types 80, 99, 100, 121, 330, 508, 660 and 8002 all resolve to commons/download. It
			// is the only URLPRE endpoint here without the .action suffix.
			String uri=Constants.URLPRE + "commons/download";
			url=uri;
			break;
		case 81:
			String urlPre = Constants.URLPRE
					+ "me/peccancy/queryPeccancyPics.action";
			url = urlPre;
			break;
		// 城市-淮安便民-农家乐-用户收藏
		case 88:
			url = Constants.URLPRE + "city/agritainment/addFaver.action";
			break;
		case 99:
			/** 下载用户头像URL **/
			url = Constants.URLPRE + "commons/download";
			break;

		case 100:
			/** 下载用户照片URL **/
			url = Constants.URLPRE + "commons/download";
			break;
			// 查询健康成员信息列表
		case 103:
			url = Constants.URLPRE + "home/health/queryMember.action";
			break;
			// 删除健康成员信息
		case 104:
			url = Constants.URLPRE + "home/health/deleteMember.action";
			break;
			// 添加健康成员信息
		case 105:
			url = Constants.URLPRE + "home/health/createMember.action";
			break;
			// 自己
		case 106:
			// Same endpoint as 107, 108, 109 and 111; only the request type handed back through
			// RestClient differs.
			url = Constants.URLPRE + "home/health/queryHealthInfo.action";
			break;
			// 健康小明
		case 107:
			url = Constants.URLPRE + "home/health/queryHealthInfo.action";
			break;
			// 爸爸
		case 108:
			url = Constants.URLPRE + "home/health/queryHealthInfo.action";
			break;
			// 妈妈
		case 109:
			url = Constants.URLPRE + "home/health/queryHealthInfo.action";
			break;
		// 查询所有码头
		case 110:
			url = Constants.URLPRE + "city/wharf/queryAllWharf.action";
			break;
			// 老人
		case 111:
			url = Constants.URLPRE + "home/health/queryHealthInfo.action";
			break;
			// 编辑健康成员信息
		case 112:
			url = Constants.URLPRE + "home/health/modifyMember.action";
			break;
		case 118:
			url = Constants.URLPRE + "dLicense/queryDriverCarByUserId.action";
			break;
		case 119:
			url = Constants.URLPRE + "dLicense/queryPeccancyList.action";
			break;
		case 121:
			url = Constants.URLPRE + "commons/download";
			break;
		case 122:
			url = Constants.URLPRE + "school/districts.action";
			break;
		// 123, 124 and 125 fall through to one school/queryDistrict.action endpoint, while 122 and
		// 1000000 both use school/districts.action.
		case 123:
		case 124:
		case 125:
			url = Constants.URLPRE + "school/queryDistrict.action";
			break;
		case 126:
			url = Constants.URLPRE + "home/addFamily.action";
			break;
		case 127:
		case 128:
		case 129:
		case 130:
			url = Constants.URLPRE + "home/community/sendReqToEpoint.action";
			break;
		case 131:
			url = Constants.URLPRE + "user/createUserRealname.action";
			break;
		case 132:
			url = Constants.URLPRE + "user/unbindUserRealname.action";
			break;
		case 133:
			url = Constants.URLPRE + "dLicense/queryDriverCarByUserId.action";
			break;
		case 134:
			url = Constants.URLPRE + "dLicense/queryDLicenseById.action";
			break;
		case 135:
		case 136:
		case 137:
		case 138:
		case 139:
		case 140:
		case 141:
		case 142:
		case 143:
		case 144:
		case 145:
		case 146:
		case 147:
		case 148:
			url = Constants.URLPRE + "home/community/sendReqToEpoint.action";
			break;
		case 149:
			url = Constants.URLPRE + "speechContent/parse.action";
			break;
		case 150:
			// 语音录音分类接口
			url = Constants.URLPRE + "speechContent/queryCatagory.action";
			break;
		case 151:
			url = Constants.URLPRE + "gas/gasDetail.action";
			break;
		case 152:
			//城市-淮安便民-药品页面-模糊查询
			url = Constants.URLPRE + "city/mediprice/queryMedi.action";
			break;
		case 153:
			//城市-淮安便民-药品页面-热诊药品
			url = Constants.URLPRE + "city/mediprice/queryMediHot.action";
			break;
		case 154:
			url = Constants.URLPRE + "commons/queryPicList.action";
			break;
		case 155:
			// 语音录音积分接口
			url = Constants.URLPRE + "score/inserVoiceUserScore.action";
			break;
		case 156:
			// 新版本燃气--
			url = Constants.URLPRE + "gas/gasList.action";
			break;
		case 157:
			// 日志接口
			url = Constants.URLPRE + "log/addLogByClient.action";
			break;
		case 220:
			url = Constants.URLPRE + "city/wharf/queryWharfDetailById.action";
			break;
		case 263:
			url = Constants.URLPRE + "hotspot/queryHotspotList.action";
			break;
		case 264:
			url = Constants.URLPRE + "hotspot/queryHotspotDetail.action";
			break;
		case 272:
			url = Constants.URLPRE + "home/guard/createProtected.action";
			break;
		case 273:
			url = Constants.URLPRE + "home/guard/deleteProtected.action";
			break;
		case 274:
			url = Constants.URLPRE + "home/guard/updateProtected.action";
			break;
		case 275:
			url = Constants.URLPRE + "subway/queryAllSubwayLine.action";
			break;
		case 276:
			url = Constants.URLPRE + "subway/querySubwayLineById.action";
			break;
		case 277:
			url = Constants.URLPRE + "subway/querySubwaySiteById.action";
			break;
		case 278:
			url = Constants.URLPRE + "subway/querySubwayExportById.action";
			break;
		case 279:
			url = Constants.URLPRE + "subway/queryAllSubwayLineBySiteid.action";
			break;
		case 280:
			url = Constants.URLPRE + "subway/querySubwaySiteByName.action";
			break;
		case 288:
			url = Constants.URLPRE + "home/queryAllWeather.action";
			break;
		case 289:
			url = Constants.URLPRE + "home/queryHomeWeather.action";
			break;
		case 290:
			url = Constants.URLPRE + "home/queryWeatherMes.action";
			break;
		case 291:
			url = Constants.URLPRE + "user/modifyUserPwd.action";
			break;
		case 292:
			url = Constants.URLPRE + "user/createFeedback.action";
			break;
		case 293:
			url = Constants.URLPRE + "home/deleteWeatherBiz.action";
			break;
		case 294:
			url = Constants.URLPRE + "dLicense/queryDLicenseList.action";
			break;
		case 295:
			url = Constants.URLPRE + "dLicense/queryDriverCarList.action";
			break;
		case 296:
			url = Constants.URLPRE + "home/modifyHomeWeather.action";
			break;
		case 297:
			url = Constants.URLPRE + "user/modifyUserNickName.action";
			break;
		case 304:
		case 305:
			url = Constants.URLPRE + "home/community/sendReqToEpoint.action";
			break;
		case 306:
			url = Constants.URLPRE + "medicare/queryMedicareByName.action";
			break;
		case 307:
			url = Constants.URLPRE + "medicare/uploadMedicare.action";
			break;
		case 308:
			url = Constants.URLPRE + "config/queryConfig.action";
			break;
		case 309:
			url = Constants.URLPRE + "city/weather/getAqiForYear.action";
			break;
		case 310:
			url = Constants.URLPRE + "city/weather/getAqiFor24.action";
			break;
		case 330:
			url = Constants.URLPRE + "commons/download";
			break;
		case 500:
			url = Constants.URLPRE + "user/checkRealname.action";
			break;
		case 501:
			url = Constants.URLPRE + "user/registerUserNew.action";
			break;
		case 502:
			url = Constants.URLPRE + "user/checkRandom.action";
			break;
		case 503:
			url = Constants.URLPRE + "user/sendSmsNew.action";
			break;
		case 504:
			url = Constants.URLPRE + "user/userLoginForsmk.action";
			break;
		case 505:
			url = Constants.URLPRE + "user/checkQuickAccount.action";
			break;
		case 506:
			url = Constants.URLPRE + "user/checkSmsAndLogin.action";
			break;
		case 507:
			url = Constants.URLPRE + "user/checkSmsAndRealname.action";
			break;
		case 508:
			url = Constants.URLPRE + "commons/download";
			break;
		case 509:
			url = Constants.URLPRE + "water/water.action";
			break;
		// 510 and 511 deliberately yield an empty string rather than falling to default, so any
		// send for them receives "" as its URL.
		case 510:
		case 511:
			url = "";
			break;
		case 512:
			url = Constants.URLPRE + "version/getPlugVersion.action";
			break;
		case 513:
			url = Constants.URLPRE + "water/waterDetail.action";
			break;
		case 544:
		case 2911:
			url = Constants.URLPRE + "version/getCurVersionByType.action";
			break;
		case 545:
			url = Constants.URLPRE + "home/queryFamilyIsBand.action";
			break;
		case 546:
			url = Constants.URLPRE + "me/bandMeMap.action";
			break;
		case 660:
			url = Constants.URLPRE + "commons/download";
			break;
		case 800:
			url = Constants.URLPRE + "home/guard/getProtected.action";
			break;
		case 1024:
			url = Constants.URLPRE + "me/meIOS.action";
			break;
		case 1500:
			url = Constants.URLPRE + "fund/fundList.action";
			break;
		case 1501:
			url = Constants.URLPRE + "fund/queryFundBypas.action";
			break;
		case 1502:
			url = Constants.URLPRE + "fund/findFundDetail.action";
			break;
		case 1503:
			url = Constants.URLPRE + "fund/queryFundLoan.action";
			break;
		case 1504:
			url = Constants.URLPRE + "fund/queryFundLoanList.action";
			break;
		case 2048:
			url = Constants.URLPRE + "user/queryFeedback.action";
			break;
		case 2300:
			url = Constants.URLPRE + "user/userLogout.action";
			break;
		case 2301:
			url = Constants.URLPRE + "barcode/queryBarcode.action";
			break;
		case 2302:
			url = Constants.URLPRE + "barcode/queryPayResult.action";
			break;
		case 2303:
			url = Constants.URLPRE + "barcode/queryCitizenCard.action";
			break;
		case 2305:
			url = Constants.URLPRE + "ewallet/queryPayoutUrl.action";
			break;
		// 个人中心-我的预约-查询单个科室标示性信息——淮安
		case 2600:
			url = Constants.URLPRE + "reservation/queryReservationBind.action";
			break;
		// 个人中心-我的预约-生成绑定信息数据，初次预约时先调用此接口，生成一下信息——淮安
		case 2601:
			url = Constants.URLPRE + "reservation/createReservationBind.action";
			break;
		// 个人中心-我的预约-门诊预约——淮安
		case 2602:
			url = Constants.URLPRE + "reservation/callReservationForAdd.action";
			break;
		// 个人中心-我的预约-查询某地区医院
		case 2603:
			url = Constants.URLPRE + "reservation/queryAllHospital.action";
			break;
		// 个人中心-我的预约-查询某医院的科室列表
		case 2604:
			url = Constants.URLPRE + "reservation/queryHospitalDepart.action";
			break;
		// 个人中心-我的预约-查询某科室的医生列表
		case 2605:
			url = Constants.URLPRE + "reservation/queryHospitalDoctor.action";
			break;
		// 个人中心-我的预约-专家预约加号
		case 2606:
			url = Constants.URLPRE + "reservation/callReservationForDoctor.action";
			break;
		// 个人中心-我的预约-网上预约记录
		case 2607:
			url = Constants.URLPRE + "reservation/queryAllReservationBind.action";
			break;
		// 个人中心-我的预约-预约挂号——淮安
		case 2608:
			url = Constants.URLPRE + "reservation/callReservationForYuYue.action";
			break;
		// 个人中心-我的预约-预约挂号记录——淮安
		case 2609:
			url = Constants.URLPRE + "reservation/callReservationForYuYueRecord.action";
			break;
		// 个人中心-我的预约-预约取消——淮安
		case 2610:
			url = Constants.URLPRE + "reservation/callReservationForcancle.action";
			break;
		// 个人中心-我的预约-专家预约追加号——淮安
		case 2611:
			url = Constants.URLPRE + "reservation/callReservationForaddPrice.action";
			break;
		// 个人中心-我的预约-查询关注的科室列表
		case 2612:
			url = Constants.URLPRE + "reservation/queryKeepDepart.action";
			break;
		// 个人中心-我的预约-查询关注的某科室医生列表
		case 2613:
			url = Constants.URLPRE + "reservation/queryKeepDoctor.action";
			break;
		// 个人中心-我的预约-新增医院的关注（按科室新增）
		case 2614:
			url = Constants.URLPRE + "reservation/createHospitalKeep.action";
			break;
		// 个人中心-我的预约-修改医院的关注（添加/取消）
		case 2615:
			url = Constants.URLPRE + "reservation/modifyHospitalKeep.action";
			break;
		case 2616:
			url = Constants.URLPRE + "log/modifyLogStatus.action";
			break;
		case 2617:
			url = Constants.URLPRE + "user/underLineSms.action";
			break;
		case 2618:
			url = Constants.URLPRE + "me/yungui.action";
			break;
		case 2619:
			url = Constants.URLPRE + "user/registerUserForActivation.action";
			break;
		case 2620:
			url = Constants.URLPRE + "user/activeUser.action";
			break;
		case 2621:
			url = Constants.URLPRE + "user/validateActive.action";
			break;
		case 2622:
			url = Constants.URLPRE + "user/queryRoleList.action";
			break;
		case 2623:
			url = Constants.URLPRE + "menu/queryMenuList.action";
			break;
		case 2624:
			url = Constants.URLPRE + "user/queryUserMsg.action";
			break;
		case 2625:
			url = Constants.URLPRE + "user/queryUserTuijian.action";
			break;
		case 2626:
			url = Constants.URLPRE + "city/comunication/getCatalogue.action";
			break;
		case 2627:
			url = Constants.URLPRE + "city/comunication/getSiteList.action";
			break;
		case 2628:
			url = Constants.URLPRE + "city/comunication/getPersonList.action";
			break;
		case 2629:
			url = Constants.URLPRE + "city/comunication/getContactList.action";
			break;
		case 2630:
			url = Constants.URLPRE + "city/comunication/searchPerson.action";
			break;
		case 2700:
			url = Constants.URLPRE + "spjk/queryAllSpjk.action";
			break;
		case 2701:
			url = Constants.URLPRE + "spjk/queryAllSpjkDetail.action";
			break;
		case 2702:
			url = Constants.URLPRE + "me/socialSecurity/querySocialInfo.action";
			break;
		case 2703:
			url = Constants.URLPRE + "me/socialSecurity/querySocialDetailNew.action";
			break;
		case 2704:
			url = Constants.URLPRE + "reservation/modifyReservationBind.action";
			break;
		case 2705:
			url = Constants.URLPRE + "gynj/createGyPic.action";
			break;
		case 2706:
			url = Constants.URLPRE + "gynj/createGyShare.action";
			break;
		case 2707:
			url = Constants.URLPRE + "config/queryFundConfig.action";
			break;
		case 2708:
			url = Constants.URLPRE + "infoUpload/createInfoUpload.action";
			break;
		case 2709:
			url = Constants.URLPRE + "user/modifyUserMobile.action";
			break;
		case 2710:
			url = Constants.URLPRE + "user/queryBankRecord.action";
			break;
		case 2711:
			url = Constants.URLPRE + "user/mobileAuthentication.action";
			break;
		case 2712:
			url = Constants.URLPRE + "user/sendSmsUpdateMobile.action";
			break;
		case 2713:
			url = Constants.URLPRE + "infoUpload/createInfoUploads.action";
			break;
		// The 2801–2816 reservation cases reuse endpoints of the 2600 series, e.g. 2801 and 2600
		// both reach queryReservationBind.action, and 2803 matches 2602.
		case 2801:
			url = Constants.URLPRE + "reservation/queryReservationBind.action";
			break;
		case 2803:
			url = Constants.URLPRE + "reservation/callReservationForAdd.action";
			break;
		case 2804:
			url = Constants.URLPRE + "reservation/queryUpdateDate.action";
			break;
		case 2808:
			url = Constants.URLPRE + "reservation/queryDocTuijian.action";
			break;
		case 2809:
			url = Constants.URLPRE + "reservation/queryDepartDoctor.action";
			break;
		case 2810:
			url = Constants.URLPRE + "reservation/callReservationForDoctor.action";
			break;
		case 2811:
		// 2811 and 2841 share queryAllReservationBind.action, which 2607 also uses.
		case 2841:
			url = Constants.URLPRE + "reservation/queryAllReservationBind.action";
			break;
		case 2812:
			url = Constants.URLPRE + "reservation/callReservationForYuYue.action";
			break;
		case 2813:
			url = Constants.URLPRE + "reservation/callReservationForYuYueRecord.action";
			break;
		case 2814:
			url = Constants.URLPRE + "reservation/callReservationForcancle.action";
			break;
		case 2816:
			url = Constants.URLPRE + "reservation/modifyReservationBind.action";
			break;
		case 2818:
			url = Constants.URLPRE + "reservation/queryHosByName.action";
			break;
		case 2819:
			url = Constants.URLPRE + "reservation/createAutoYuyue.action";
			break;
		case 2820:
			url = Constants.URLPRE + "reservation/yuueDoctorNext.action";
			break;
		case 2821:
			url = Constants.URLPRE + "reservation/queryNewTabVersion.action";
			break;
		case 2822:
			url = Constants.URLPRE + "reservation/callReservationForModify.action";
			break;
		case 2823:
			url = Constants.URLPRE + "reservation/createReservationCheck.action";
			break;
		case 2824:
			url = Constants.URLPRE + "reservation/queryTotalYuYueCount.action";
			break;
		case 2825:
			url = Constants.URLPRE + "reservation/queryYuYueCountById.action";
			break;
		case 2901:
			url = Constants.URLPRE + "commons/uploadPicXianXia.action";
			break;
		case 2902:
			url = Constants.URLPRE + "dLicense/insertTrafficFee.action";
			break;
		case 2903:
			url = Constants.URLPRE + "me/socialSecurity/querySocialRycbxz.action";
			break;
		case 2904:
			url = Constants.URLPRE + "me/socialSecurity/querySocialNewPay.action";
			break;
		case 2905:
			url = Constants.URLPRE + "me/socialSecurity/querySocialShow.action";
			break;
		case 2906:
			url = Constants.URLPRE + "user/querySsoRecord.action";
			break;
		case 2907:
			url = Constants.URLPRE + "config/queryShareConfig.action";
			break;
		case 2908:
			url = Constants.URLPRE + "log/queryLoginHistory.action";
			break;
		case 2909:
			url = Constants.URLPRE + "user/modifyUserMsg.action";
			break;
		case 2910:
			url = Constants.URLPRE + "user/queryUserNotReadMsg.action";
			break;
		case 2912:
			url = Constants.URLPRE + "config/getShareScore.action";
			break;
		case 2913:
			url = Constants.URLPRE + "config/addShareRecord.action";
			break;
		case 2914:
			url = Constants.URLPRE + "me/yuxiang.action";
			break;
		case 2915:
			url = Constants.URLPRE + "me/meNew.action";
			break;
		case 2916:
			url = Constants.URLPRE + "fund/queryFundBanlance.action";
			break;
		case 2917:
			url = Constants.URLPRE + "me/lianTong.action";
			break;
		case 2918:
			url = Constants.URLPRE + "user/updateSquaredSwitch.action";
			break;
		case 2919:
			url = Constants.URLPRE + "dimension/updateQR.action";
			break;
		case 2920:
			url = Constants.URLPRE + "power/bindingPowerCard.action";
			break;
		case 2921:
			url = Constants.URLPRE + "power/unBundlingPowerCard.action";
			break;
		case 2922:
			url = Constants.URLPRE + "power/showPowerDetail.action";
			break;
		case 2923:
			url = Constants.URLPRE + "power/payPowerHistory.action";
			break;
		case 2924:
			url = Constants.URLPRE + "power/receiveMessageList.action";
			break;
		case 2925:
			url = Constants.URLPRE + "power/receiveMessageDetail.action";
			break;
		case 2926:
			url = Constants.URLPRE + "power/setDefaultPowerCard.action";
			break;
		case 2927:
			url = Constants.URLPRE + "power/getDefaultPower.action";
			break;
		case 2928:
			url = Constants.URLPRE + "power/listBindingPowerCard.action";
			break;
		case 2929:
			url = Constants.URLPRE + "me/queryPersonalInfo.action";
			break;
		case 2930:
			url = Constants.URLPRE + "me/queryUserRealInfo.action";
			break;
		case 2931:
			url = Constants.URLPRE + "me/updateUserRealInfo.action";
			break;
		case 2932:
			url = Constants.URLPRE + "dimension/createQR.action";
			break;
		case 2933:
			url = Constants.URLPRE + "dimension/queryQrUse.action";
			break;
		case 2934:
			url = Constants.URLPRE + "power/getReceiveMessageCount.action";
			break;
		case 2935:
			url = Constants.URLPRE + "push/bindUser.action";
			break;
		case 2936:
			url = Constants.URLPRE + "power/querytPowerStatus.action";
			break;
		case 2937:
			url = Constants.URLPRE + "power/querytPowerDetailStatus.action";
			break;
		case 2938:
			url = Constants.URLPRE + "config/queryDictionaryConfig.action";
			break;
		case 2939:
			url = Constants.URLPRE + "setting/setUserSettings.action";
			break;
		case 2940:
			url = Constants.URLPRE + "power/queryPlaceList.action";
			break;
		case 2941:
			url = Constants.URLPRE + "log/queryLoginHistoryCount.action";
			break;
		case 2942:
			url = Constants.URLPRE + "dLicense/queryDLicensePic.action";
			break;
		case 2943:
			url = Constants.URLPRE + "gas/gasFeeList.action";
			break;
		case 2944:
			url = Constants.URLPRE + "water/waterInfo.action";
			break;
		case 2945:
			url = Constants.URLPRE + "bloodRec/queryBloodRecNew.action";
			break;
		case 2946:
			url = Constants.URLPRE + "medicare/queryMedicareByNameNew.action";
			break;
		case 2947:
			url = Constants.URLPRE + "tuxedo/queryEpayBindRealName.action";
			break;
		case 2948:
			url = Constants.URLPRE + "tuxedo/addBandEpay.action";
			break;
		case 2949:
			url = Constants.URLPRE + "tuxedo/queryFeeResult.action";
			break;
		case 2950:
			url = Constants.URLPRE + "tuxedo/createFeeResult.action";
			break;
		case 2951:
			url = Constants.URLPRE + "epay/recharge.action";
			break;
		case 2952:
			url = Constants.URLPRE + "tuxedo/queryEpayHistoricalRecords.action";
			break;
		case 2953:
			url = Constants.URLPRE + "tuxedo/epayPasswordReset.action";
			break;
		case 2954:
			url = Constants.URLPRE + "reservation/querydjzCount.action";
			break;
		case 2955:
			url = Constants.URLPRE + "reservation/queryAutoList.action";
			break;
		case 2956:
			url = Constants.URLPRE + "tuxedo/queryEpayUserActivityList.action";
			break;
		case 2957:
			url = Constants.URLPRE + "tuxedo/epayAccnbrPayment.action";
			break;
		case 2958:
			url = Constants.URLPRE + "tuxedo/queryEpayUserIsPayment.action";
			break;
		case 2959:
			url = Constants.URLPRE + "dfunctip/queryTip.action";
			break;
		case 2960:
			url = Constants.URLPRE + "tuxedo/queryEpayTodayRecords.action";
			break;
		case 2961:
			url = Constants.URLPRE + "tuxedo/addBandEpayFormyNj.action";
			break;
		case 2962:
			url = Constants.URLPRE + "fund/loanableFundCalculator.action";
			break;
		case 2963:
			url = Constants.URLPRE + "fund/providentFundCalculator.action";
			break;
		case 2964:
			url = Constants.URLPRE + "user/alipayAuthentication.action";
			break;
		case 2965:
			url = Constants.URLPRE + "user/checkUserInfoForAlipay.action";
			break;
		case 2966:
			url = Constants.URLPRE + "alipay/queryAlipayzmxy.action";
			break;
		case 2967:
			url = Constants.URLPRE + "chinaums/queryMyCredit.action";
			break;
		case 2968:
			url = Constants.URLPRE + "chinaums/openMyCredit.action";
			break;
		case 2969:
			url = Constants.URLPRE + "chinaums/queryJptInfo.action";
			break;
		case 2971:
			url = Constants.URLPRE + "thirdPayment/querykeyAndSavePayRecords.action";
			break;
		case 2972:
			url = Constants.URLPRE + "thirdPayment/userAuthorization.action";
			break;
		case 2973:
			url = Constants.URLPRE + "bicycle/queryBicyleCount.action";
			break;
		case 2974:
			url = Constants.URLPRE + "score/queryUserRank.action";
			break;
		case 2975:
			url = Constants.URLPRE + "score/queryUserRankV2.action";
			break;
		case 2976:
			url = Constants.URLPRE + "config/queryHomeData.action";
			break;
		case 2977:
			url = Constants.URLPRE + "log/uploadClientLog.action";
			break;
		case 2981:
		case 2984:
			url = Constants.URLPRE + "configure/getAllConfig.action";
			break;
		case 2982:
		case 2985:
			url = Constants.URLPRE + "data/getHomeInfo.action";
			break;
		case 2983:
		case 2986:
			url = Constants.URLPRE + "data/getPersonInfo.action";
			break;
		case 2987:
			url = Constants.URLPRE + "template/getHomeTemplate.action";
			break;
		case 2988:
			url = Constants.URLPRE + "template/getPersonTemplate.action";
			break;
		case 2989:
			url = Constants.URLPRE + "dimension/scanQR.action";
			break;
		case 2990:
			url = Constants.URLPRE + "user/guestUserLogin.action";
			break;
		case 2991:
			url = Constants.URLPRE + "menu/queryUserApp.action";
			break;
		case 2992:
			url = Constants.URLPRE + "menu/uploadUserApp.action";
			break;
		case 2993:
			url = Constants.URLPRE + "message/getUnreadMsgNumber.action";
			break;
		case 2994:
			url = Constants.URLPRE + "message/getDecryptedData.action";
			break;
		case 2995:
			url = Constants.URLPRE + "zmxy/getZmxyUrlAPP.action";
			break;
		case 2996:
			url = Constants.URLPRE + "zmxy/getZmxyUrlThirdparty.action";
			break;
		case 2997:
			url = Constants.URLPRE + "zmxy/getZmxyResult.action";
			break;
		case 2998:
			url = Constants.URLPRE + "user/zmxyAuthentication.action";
			break;
		case 4097:
			url = Constants.URLPRE + "commonPhone/queryCommonPhone.action";
			break;
		case 4098:
			url = Constants.URLPRE + "city/flight/queryLeftArrive.action";
			break;
		case 4099:
			url = Constants.URLPRE + "home/addBandBizRemote.action";
			break;
		case 4100:
			url = Constants.URLPRE + "tax/personTaxDetPerMon2.action";
			break;
		case 4101:
			url = Constants.URLPRE + "tax/findTaxList.action";
			break;
		case 4102:
			url = Constants.URLPRE + "smart/querySTBCode.action";
			break;
		case 4103:
			url = Constants.URLPRE + "remote/channels.action";
			break;
		case 4104:
			url = Constants.URLPRE + "remote/programsForDay.action";
			break;
		case 4105:
			url = Constants.URLPRE + "smart/smartController.action";
			break;
		case 4112:
			url = Constants.URLPRE + "remote/modifyChannelByUserId.action";
			break;
		case 4113:
			url = Constants.URLPRE + "home/deleteBandBiz.action";
			break;
		case 4114:
			url = Constants.URLPRE + "score/queryUserScore.action";
			break;
		case 4115:
			url = Constants.URLPRE + "score/inserUserScore.action";
			break;
		case 4129:
			url = Constants.URLPRE + "user/squaredUpdate.action";
			break;
		case 4130:
			url = Constants.URLPRE + "city/agritainment/queryCode.action";
			break;
		case 4131:
			url = Constants.URLPRE + "city/agritainment/queryComments.action";
			break;
		case 4132:
			url = Constants.URLPRE + "city/agritainment/addGoodlv.action";
			break;
		case 4352:
			url = Constants.URLPRE + "videoSurv/devAdapter.action";
			break;
		case 4353:
			url = Constants.URLPRE + "videoSurv/userLogin.action";
			break;
		case 4354:
			url = Constants.URLPRE + "videoSurv/getDevUrl.action";
			break;
		case 7775:
			url = Constants.URLPRE + "user/checkRandomAndBind.action";
			break;
		case 7777:
			url = Constants.URLPRE + "me/socialSecurity/querySocialList.action";
			break;
		case 7778:
			url = Constants.URLPRE + "me/socialSecurity/querySocialDetail.action";
			break;
		case 7779:
			url = Constants.URLPRE + "me/socialSecurity/querySingleSocial.action";
			break;
		case 8000:
			url = Constants.URLPRE + "bicycle/queryPublicStations.action";
			break;
		case 8001:
			url = Constants.URLPRE + "bicycle/queryPublicStationById.action";
			break;
		case 8002:
			url = Constants.URLPRE + "commons/download";
			break;
		case 8885:
			url = Constants.URLPRE + "identity/queryIdentity.action";
			break;
		case 8888:
		    // Besides default, this is the only case that does not build on URLPRE. It makes a GET
		    // geocoding URL whose location is Constants.addrLat followed by Constants.addrLon,
		    // read when initUrl runs, so both must be set before type 8888 is requested.
		    String tempUrl = "http://api.map.baidu.com/geocoder/v2/?ak="
				+ "YOUR_BAIDU_MAP_AK" + "&callback=renderReverse"
				+ "&location=" + Constants.addrLat + "," + Constants.addrLon
				+ "&output=json&pois=0";
		    url = tempUrl;
			break;
		// Large values such as 65537 or 1000008 are ordinary int cases; the switch needs no
		// contiguous numbering, and gaps like 43–48 fall to default.
		case 65537:
			url = Constants.URLPRE + "city/flight/query.action";
			break;
		case 65538:
			url = Constants.URLPRE + "city/flight/queryCity.action";
			break;
		case 65539:
			url = Constants.URLPRE + "city/weather/queryWeaAndAqi2.action";
			break;
		case 65540:
			url = Constants.URLPRE + "city/module/list.action";
			break;
		case 77756:
		case 77757:
		case 77758:
		case 77759:
		case 77760:
		case 77761:
		case 77762:
		case 77763:
		case 77764:
		case 77765:
		case 77766:
		case 77767:
		case 77768:
		case 77769:
		case 77770:
			url = Constants.URLPRE + "home/community/sendReqToEpoint.action";
			break;
		case 77771:
			url = Constants.URLPRE + "identity/queryName.action";
			break;
		case 77772:
			url = Constants.URLPRE + "city/tip/queryTipDetail.action";
			break;
		case 77773:
			url = Constants.URLPRE + "city/tip/queryTip.action";
			break;
		case 77774:
			url = Constants.URLPRE + "city/tip/queryColumn.action";
			break;
		case 88885:
			url = Constants.URLPRE + "home/guard/updateAlarmScope.action";
			break;
		case 88888:
			url = Constants.URLPRE + "me/socialSecurity/querySocial.action";
			break;
		case 1000000:
			url=Constants.URLPRE+"school/districts.action";
			break;
		case 1000001:
			url=Constants.URLPRE+"school/schools.action";
			break;
		case 1000002:
			url=Constants.URLPRE+"school/queryDetailBySchoolId.action";
			break;
		case 1000003:
			url=Constants.URLPRE+"user/queryUserCiticardEntity.action";
			break;
		case 1000004:
			url= Constants.URLPRE + "bloodRec/queryBloodBankTotalEntity.action";
			break;
		case 1000005:
			url= Constants.URLPRE + "bloodRec/queryBloodBcpEntity.action";
			break;
		case 1000006:
			url= Constants.URLPRE + "bloodRec/queryBloodRecPhone.action";
			break;
		case 1000007:
			url= Constants.URLPRE + "bloodRec/queryBloodRec.action";
			break;
		case 1000008:
			url= Constants.URLPRE + "calendar/queryHistiryTodayByDay.action";
			break;
		default:
			// Any type without a case, e.g. 43 between the 42 and 49 cases, gets this fixed login
			// URL. It ignores URLPRE and points at a different host.
			url = "http://10.101.2.12:8080/znmh_FEP/login/login.action";
			break;
		}

		return url;
	}
	
	/**
	 * Called once per enveloped request, so each header reflects IpApplication state at send time.
	 * In the cached overload this happens inside the posted Runnable rather than at the call.
	 */
	public Map<String, String> wrapHeader()
	{
		Map<String, String> header = new HashMap<String, String>();

		IpApplication mIpApplication = IpApplication.getInstance();

		// retStatus, retMessage, appId and funcId are always sent as empty strings, and devType as
		// "1". userType comes from getRealNameState.
		header.put("retStatus", "");
		header.put("retMessage", "");
		header.put("devId", mIpApplication.getDeviceId_2());
		header.put("devType", "1");
		header.put("userType", mIpApplication.getRealNameState());
		header.put("appId", "");
		header.put("funcId", "");
		String userId = IpApplication.getInstance().getUserId_2();
		// userId is the only header value encrypted, using the same Constants.NET_KEY as the body.
		header.put("userId", AesUtil.encrypt(userId, Constants.NET_KEY));
		String appName = "";
		// isGaoChun is tested first, so if both flags were true appName would be gaochun. With
		// neither flag set, appName is sent as an empty string.
		if(IpApplication.getInstance().isGaoChun()){
			appName = "gaochun";
		}else if (IpApplication.getInstance().isPuKou()){
			appName = "pukou";
		}
		header.put("appName", appName);
		header.put("appVersion", mIpApplication.getAppVersion());
		header.put("osVersion", mIpApplication.getOsVersion());
		header.put("deviceModel", mIpApplication.getDeviceModel());
		
		// Read from the app's stored data under verifyToken on every call and sent without
		// encryption, unlike userId.
		String accessToken = mIpApplication.getSPData("verifyToken");
		header.put("accessToken", accessToken);
		return header;
	}

}
