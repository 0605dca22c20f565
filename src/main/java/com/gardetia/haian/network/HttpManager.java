/*
 * Maps integer request codes to server endpoints and starts requests for them. httpRequest takes a
 * code and a parameter map. It asks initUrl for the endpoint and the three is...Request predicates
 * for the method, then hands both, with the handler, a fresh transaction ID and this manager, to a
 * new RestClient. wrapHeader separately builds a common header map from application-wide device,
 * user and token data, encrypting the user ID. One instance shares its context and handler across
 * all its requests, and its optional URL is read only for code 100027.
 */
package com.gardetia.haian.network;

import android.content.Context;
import android.os.Handler;

import com.ixlavik.intelligenceportal.constants.Constants;
import com.ixlavik.intelligenceportal.utils.AesUtil;
import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class HttpManager {
	/**
	 * Read only in wrapHeader, to look up the app name string resource, so it must not be null
	 * when headers are built.
	 */
	private Context mContext;
	/**
	 * Passed unchanged to every RestClient this instance creates, so all its requests report
	 * through the same handler.
	 */
	private Handler mHandler;
	/**
	 * Read only by the 100027 case in initUrl.
	 */
	private String URL;
	/**
	 * Leaves URL null, so code 100027 on an instance built this way resolves to a null URL.
	 */
	public HttpManager(Context c,Handler handler){
		this.mContext=c;
		this.mHandler=handler;
	}

	/**
	 * Use this constructor when code 100027 should reach an address chosen by the caller instead
	 * of a fixed endpoint.
	 */
	public HttpManager(Context mContext, Handler mHandler, String url) {
		this.mContext=mContext;
		this.mHandler=mHandler;
		URL = url;
	}

	/**
	 * Resolves a request code to its endpoint string. Listed codes return their fixed URL, 100027
	 * returns the constructor URL, and any other code returns an empty string.
	 */
	public String initUrl(int type){
		// This starting value is what gets returned only for 100101 and 100118, whose case just
		// breaks; the default branch overwrites it for every unlisted code.
		String url="http://app.portal.example/app/template/customize";
		switch (type){
			case 100001:
                url="http://app.portal.example/app/config/constant/query";
				break;
			// 100002 and 100100 fall through to the same token endpoint; neither is in any method
			// set, so both are sent as POST.
			case 100002:
			case 100100:
                url="http://app.portal.example/oauth/token";
				break;
            case 100003:
                url="http://app.portal.example/app/config/banner/queryByVersion";
                break;
            case 100004:
            	// This code carries its query string inside the URL and is sent as GET, while
            	// 100076 targets the same path without a query string.
            	url="http://app.portal.example/myha-server/public/catalog/querySource.do?catalogAlias=ha_xinwen&sourceType=03";
            	break;
			case 100005:
				url="http://app.portal.example/user/check";
				break;
			case 100006:
				url="http://app.portal.example/sms/sendCode";
				break;
			case 100007:
				url="http://app.portal.example/user/regist/smscode/verify";
				break;

			case 100008:
				url="http://app.portal.example/user/password/retrieve";
				break;
			case 100009:
				url="http://app.portal.example/user/info";
				break;
            case 100010:
            	url="http://app.portal.example/app/user/data/home";
            	break;
			case 100012:
				url="http://app.portal.example/user/photo/regist";
				break;
			case 100013:
				url="http://app.portal.example/user/photo/save";
				break;
			case 100014:
				url="http://app.portal.example/app/config/share/query";
				break;

            case 100015:
                url="http://app.portal.example/app/config/user/gestureFlag";
                break;
            case 100016:
                url="http://app.portal.example/app/config/user/gesture";
                break;
            case 100017: //支付宝绑定
                url="http://app.portal.example/user/alipay/regist";
                break;
			case 100018: //绑定支付宝验证
				url="http://app.portal.example/user/alipay/call";
				break;
            case 100019: //支付宝人脸识别绑定
                url="http://app.portal.example/user/face/regist";
                break;
            case 100020: //绑定支付宝验证
                url="http://app.portal.example/user/face/call";
                break;
			case 100021: //无票根建档
				url="http://app.portal.example/user/invitecode/regist";
				break;
            case 100022: //修改手机号
                url="http://app.portal.example/user/mobile";
                break;
            // 100011 and 100023 share this endpoint but not the method: 100011 is in isPutRequest
            // and goes as PUT, while 100023 matches no set and goes as POST.
            case 100011: //修改密码
            case 100023: //设置密码
                url="http://app.portal.example/user/password";
                break;
			case 100024: //校验密码
				url="http://app.portal.example/user/password/check";
				break;
			case 100025: //车辆头像照片上传
				url="http://app.portal.example/vehicle/uploadFile";
				break;
			case 100026: //用户头像照片编辑
				url="http://app.portal.example/user/avatar";
				break;
			case 100027: //构造时传入的地址
				// Returns whatever was passed to the three-argument constructor, or null
				// otherwise. The code is in isGetRequest, so this address is always requested with
				// GET.
				url=URL;
			break;
			case 100028: //天气接口
				url="http://app.portal.example/third-server/weather/getWeather";
			break;
			case 100029: //添加银行卡
				url="http://app.portal.example/user/operator/regist";
				break;
			case 100030: //银联绑定
				url="http://app.portal.example/user/unionpay/regist";
				break;
			case 100031: //获取应用列表
				url="http://app.portal.example/app/menu/listNew";
				break;
			case 100032: //动态模板查询接口
				url="http://app.portal.example/app/template/query";
				break;
			case 100033:
				url = "http://app.portal.example/app/config/version/upgrade";
			break;
			case 100034:
				url = "http://app.portal.example/qrcode-server/qrcode/scanQrcode.action";
			break;
			case 100035:
				url = "http://app.portal.example/qrcode-server/qrcode/scanLogin.action";
			break;
			case 100036:
				url = "http://app.portal.example/qrcode-server/qrcode/cancleLogin.action";
			break;
		case 100037:
			url = "http://app.portal.example/third-server/common/getParking.do";
			break;
        case 100038:
            url = "http://app.portal.example/myha-server/common/getAllSportsPark.do";
            break;
        case 100039:
            url = "http://app.portal.example/myha-server/common/getAllBusinessMan.do";
            break;
        case 100040:
            url = "http://app.portal.example/myha-server/common/getAllTaxRun.do";
            break;
        case 100041:
            url = "http://app.portal.example/third-server/common/getAllWc.do";
            break;
			case 100042:
				url = "http://app.portal.example/myha-server/weather/getIndexAqi.do";
				break;
			case 100043:
				url = "http://app.portal.example/myha-server/weather/getIndexLiveByLonLat.do";
				break;
			case 100044:
				url = "http://app.portal.example/myha-server/weather/forecast24Hour.do";
				break;
			case 100045:
				url = "http://app.portal.example/myha-server/weather/midShortForecast.do";
				break;
			case 100046:
				// Codes 100047 and 100049 have no case between these entries, so they reach the
				// default branch and resolve to an empty string.
				url = "http://app.portal.example/myha-server/educate/getSchoolType.do";
				break;
			case 100048:
				url = "http://app.portal.example/myha-server/educate/schoolSearch.do";
				break;
			case 100050:
				url = "http://app.portal.example/myha-server/educate/getSchoolsByType.do";
				break;
			case 100051:
				url = "http://app.portal.example/myha-server/health/getRecordInfo.do";
				break;
			case 100052:
				url = "http://app.portal.example/myha-server/health/getExaminationInfo.do";
				break;
			case 100053:
				url = "http://app.portal.example/myha-server/health/getAssessInfo.do";
				break;
			case 100054:
				url = "http://app.portal.example/myha-server/health/getFollowInfo.do";
				break;
			case 100055:
				url = "http://app.portal.example/myha-server/person/deletePersonInfo.action";
				break;
			case 100056:
				url = "http://app.portal.example/myha-server/appoint/cancelAppointment.action";
				break;
			case 100057:
				url = "http://app.portal.example/myha-server/person/insertPersonInfo.action";
				break;
			case 100058:
				url = "http://app.portal.example/myha-server/appoint/getAppointmentList.action";
				break;
			case 100059:
				url = "http://app.portal.example/myha-server/person/updatePersonInfo.action";
				break;
			case 100060:
				url = "http://app.portal.example/myha-server/appoint/getAppointmentSectionInfo.action";
				break;
			case 100061:
				url = "http://app.portal.example/myha-server/appoint/getHospitalList.action";
				break;
			case 100062:
				url = "http://app.portal.example/myha-server/appoint/getHospitalInfo.action";
				break;
			case 100063:
				url = "http://app.portal.example/myha-server/appoint/getHospitalListWj.action";
				break;
			case 100064:
				url = "http://app.portal.example/myha-server/person/getPersonInfoList.action";
				break;
			case 100065:
				url = "http://app.portal.example/myha-server/person/getPersonInfo.action";
				break;
			case 100066:
				url = "http://app.portal.example/myha-server/appoint/getAppointmentTimeInfo.action";
				break;
			case 100067:
				url = "http://app.portal.example/myha-server/appoint/sendAppointment.action";
				break;
        case 100068:
            url = "http://app.portal.example/myha-server/common/getTicketList.do";
            break;
			case 100069:
				url = "http://app.portal.example/third-server/medical/getInstituteNew.do";
			break;
			case 100070:
				url = "http://app.portal.example/myha-server/water/queryCardList.do";
				break;
			case 100071:
				url = "http://app.portal.example/myha-server/water/queryWaterHistory.do";
				break;
			case 100072:
				url = "http://app.portal.example/myha-server/water/queryWaterInfo.do";
				break;
			case 100073:
				url = "http://app.portal.example/myha-server/water/addAccount.do";
				break;
			case 100074:
				url = "http://app.portal.example/myha-server/water/getCompany.do";
				break;
			case 100075:
				url = "http://app.portal.example/myha-server/water/delWaterHistory.do";
				break;
			case 100076: //最新资讯
				url="http://app.portal.example/myha-server/public/catalog/querySource.do";
				break;
			case 100077: //获取筛选条件
				url="http://app.portal.example/myha-server/common/getFilter.do";
				break;
			case 100078: //寻找附近最近几个
				url="http://app.portal.example/myha-server/common/searchBusiness.do";
				break;
			case 100079:
				url="http://app.portal.example/third-server/medical/getDrug.do";
				break;
			case 100080: //热词
				url="http://app.portal.example/myha-server/medical/getPopular.do";
				break;
			case 100081: //养老金
				url="http://app.portal.example/myha-server/pension/getPension.do";
				break;
			case 100082: //保存应用日志
				url="http://app.portal.example/myha-server/log/saveHaAppLog.do";
				break;
			case 100083: //用户注销接口
				url="http://app.portal.example/oauth/delTokenAndRegistId";
				break;
			case 100084:
				url = "http://app.portal.example/third-server/common/getAllWcTest.do";
				break;
            case 100085:
                url = "http://app.portal.example/app/config/screen/queryByVersion";
                break;
			case 100086:
				url="http://app.portal.example/myha-server/search/popular.do";
				break;
			case 100087:
				url="http://app.portal.example/myha-server/search/appName.do";
				break;
			case 100088:
				url = "http://app.portal.example/third-server/common/getAllParkingInfo.do";
				break;
            case 100089:
                url = "http://app.portal.example/myha-server/common/getAllTaxRunTest.do";
                break;
			case 100090:
                url = "http://app.portal.example/oauth/logout";
                break;
            case 100091:
                url = "http://app.portal.example/app/config/constant/queryByVersion";
                break;

            case 100092:
                url = "http://app.portal.example/user/push/updateMsgCount.do";
                break;

            case 100093:
                url = "http://app.portal.example/user/push/findMsgCountByRedis.do";
                break;

            case 100094:
                url = "http://app.portal.example/user/push/pushOfflineMsg.do";
                break;

            case 100095:
                url = "http://app.portal.example/user/push/findALlMsg.do";
                break;

            case 100096:
                url = "http://app.portal.example/user/push/findHistoryMsg.do";
                break;

            case 100097:
                url = "http://app.portal.example/user/push/updateOfflineToRead.do";
                break;
            case 100098:
                url = "http://app.portal.example/myha-server/common/getWifiLocation.do";
                break;
            case 100099:
                url = "http://app.portal.example/myha-server/log/getHaAppLog.do";
                break;
            // Both codes break without assigning, so they keep the starting value set before the
            // switch.
            case 100101:
            case 100118: //保留默认地址
                break;
            case 100102: //推送绑定校验
                url="http://app.portal.example/user/push/checkRegistId.do";
                break;
            case 100103: //获取在线咨询列表
                url="http://app.portal.example/third-server/medical/getInstituteOptions.do";
                break;
            case 100104:
                url="http://app.portal.example/myha-server/supplyPlatform/queryAllAboriginal.do";
                break;
            case 100105: //支付宝登陆
                url="http://app.portal.example/user/alipayFace/faceLogin";
                break;
            case 100106:
                url="http://app.portal.example/user/push/findOtherMsg.do";
                break;
            case 100107: //查询单位信息
                url="http://app.portal.example/user/getDepartmentInfo";
                break;
            case 100108: //修改单位信息
                url="http://app.portal.example/user/modifyDepartment";
                break;
            // Code 100109 has no case, so it falls to the default and yields an empty string.
            case 100110: //认证跳转页认证结果查询
                url="http://app.portal.example/user/alipayCertify/callback";
                break;
            case 100111: //人脸跳转页认证结果查询（/user/alipayFace/certify）
                url="http://app.portal.example/user/alipayFace/callback";
                break;
            case 100112: // 密码方式认证
                url="http://app.portal.example/user/alipayDetection/certify";
                break;
            case 100113: // 密码方式认证结果查询
                url="http://app.portal.example/user/alipayDetection/callback";
                break;
            case 100114: //VPN权限校验
                url="http://app.portal.example/app/menu/vpnHasAccess";
                break;
            case 100115: //蜘蛛侠个人实名认证
                // This is the only entry that points at a different host and the only one using
                // https.
                url="https://api.spiderid.cn/api/router/rest";
                break;
            case 100116:
                url="http://app.portal.example/user/alipayCertify/regist";
                break;
            case 100117: //查询应用是否有某个弹窗
                url="http://app.portal.example/app/template/queryCustomize";
                break;
			// Any code not listed gets an empty string rather than the starting value. For
			// example, 100047 returns "".
			default:
				url="";
		}
		return url;
    }
	/**
	 * Sends one request for the given code and returns its transaction ID. The values map is
	 * passed raw to RestClient, and the same string is both handed over with the handler and
	 * returned, so a caller can pair the returned ID with that request.
	 */
	public String httpRequest(int type,Map values){
		// A random UUID per call keeps IDs distinct even when the same code is requested many
		// times.
		String transactionID=UUID.randomUUID().toString();
		// A new RestClient is built for every call; nothing is reused between requests.
		RestClient restClient=new RestClient();
		// The checks run in order GET, PUT, upload, so if a code were added to more than one set,
		// the earlier check would win. The current sets do not overlap.
		if(isGetRequest(type)){
			restClient.sendRequest(type,mHandler,initUrl(type),"GET", values, transactionID, this);
		}else if(isPutRequest(type)){
			restClient.sendRequest(type,mHandler,initUrl(type),"PUT", values, transactionID, this);
		}else if(isUploadPicRequest(type)){
			// Upload codes are labelled with the method string "POST_UPLOADFILE" rather than a
			// plain HTTP verb.
			restClient.sendRequest(type,mHandler,initUrl(type),"POST_UPLOADFILE", values, transactionID, this);
		}else{
			// Everything else, including unmapped codes whose URL is an empty string, is sent as
			// POST. For example, 100002 resolves to the token endpoint and goes here.
			restClient.sendRequest(type,mHandler,initUrl(type),"POST", values, transactionID, this);
		}
		// The ID is returned after sendRequest returns, with no check of the request's outcome.
		return transactionID;
	}
	
	/**
	 * Builds a new header map on each call, so callers may change the returned map without
	 * affecting later requests.
	 */
	public Map<String, String> wrapHeader() {
		Map<String, String> header = new HashMap<String, String>();
		ZjsyApplication zjsyApplication =ZjsyApplication.getInstance();
		// These status, message, appId and funcId keys are always present but always empty
		// strings.
		header.put("retStatus", "");
		header.put("retMessage", "");
		header.put("devId", zjsyApplication.getDeviceId_2());
		// The device type is a fixed "1" for every request from this code.
		header.put("devType", "1");
		// The user type is read fresh from the application object on each call, so it reflects any
		// change since the last header was built.
		String userType= ZjsyApplication.getInstance().getUserType();
		header.put("userType", userType);
		header.put("appId", "");
		header.put("funcId", "");
		// The user ID is encrypted with AesUtil under Constants.NET_KEY before sending. toString
		// is called on it directly, so it must not be null or the call throws a
		// NullPointerException.
		header.put("userId",AesUtil.encrypt(zjsyApplication.getUserId_2().toString(), Constants.NET_KEY));
		// Requires a non-null context from construction to reach the resources.
		header.put("appName", mContext.getResources().getString(R.string.app_name));
		header.put("appVersion", zjsyApplication.getAppVersion());
		header.put("osVersion", zjsyApplication.getOsVersion());
		header.put("deviceModel", zjsyApplication.getDeviceModel());
		// The access token is read from stored data under the key "verifyToken" each time, so a
		// newly saved token appears in the next header built.
		header.put("accessToken", zjsyApplication.getSPData("verifyToken"));

		return header;
	}
	
	/**
	 * Codes sent as GET. For example, 100028 resolves to the weather endpoint and matches here, so
	 * httpRequest uses "GET" for it.
	 */
	public boolean isGetRequest(int type){
		return type==100076 ||type==100005 || type==100009
				||type==100020 ||type==100024 ||type==100027 ||type==100028
				|| type==100004||type==100110||type==100111;
	}
	
	/**
	 * Codes sent as PUT. 100011 is here, but 100023, which shares its endpoint, is not.
	 */
	public boolean isPutRequest(int type){
		return type==100008 || type==100011  || type==100022 ||type==100018;
	}
	
	/**
	 * Codes sent as file uploads. All three map to photo or avatar endpoints in initUrl.
	 */
	public boolean isUploadPicRequest(int type){
		return type==100012 ||type==100025 ||type==100026;
	}
}
