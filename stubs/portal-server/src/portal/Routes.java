package portal;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * URL path to request code, copied from the app's HttpManager.initUrl table. Where one path
 * serves several codes, {@link #resolve} tells them apart by method and parameters.
 */
final class Routes {
    private static final Map<String, int[]> PATHS = new LinkedHashMap<>();

    private static void add(String path, int... codes) {
        PATHS.put(path, codes);
    }

    static {
        add("/app/config/constant/query", 100001);
        add("/oauth/token", 100002, 100100);
        add("/app/config/banner/queryByVersion", 100003);
        add("/myha-server/public/catalog/querySource.do", 100004, 100076);
        add("/user/check", 100005);
        add("/sms/sendCode", 100006);
        add("/user/regist/smscode/verify", 100007);
        add("/user/password/retrieve", 100008);
        add("/user/info", 100009);
        add("/app/user/data/home", 100010);
        add("/user/password", 100011, 100023);
        add("/user/photo/regist", 100012);
        add("/user/photo/save", 100013);
        add("/app/config/share/query", 100014);
        add("/app/config/user/gestureFlag", 100015);
        add("/app/config/user/gesture", 100016);
        add("/user/alipay/regist", 100017);
        add("/user/alipay/call", 100018);
        add("/user/face/regist", 100019);
        add("/user/face/call", 100020);
        add("/user/invitecode/regist", 100021);
        add("/user/mobile", 100022);
        add("/user/password/check", 100024);
        add("/vehicle/uploadFile", 100025);
        add("/user/avatar", 100026);
        add("/third-server/weather/getWeather", 100028);
        add("/user/operator/regist", 100029);
        add("/user/unionpay/regist", 100030);
        add("/app/menu/listNew", 100031);
        add("/app/template/query", 100032);
        add("/app/config/version/upgrade", 100033);
        add("/qrcode-server/qrcode/scanQrcode.action", 100034);
        add("/qrcode-server/qrcode/scanLogin.action", 100035);
        add("/qrcode-server/qrcode/cancleLogin.action", 100036);
        add("/third-server/common/getParking.do", 100037);
        add("/myha-server/common/getAllSportsPark.do", 100038);
        add("/myha-server/common/getAllBusinessMan.do", 100039);
        add("/myha-server/common/getAllTaxRun.do", 100040);
        add("/third-server/common/getAllWc.do", 100041);
        add("/myha-server/weather/getIndexAqi.do", 100042);
        add("/myha-server/weather/getIndexLiveByLonLat.do", 100043);
        add("/myha-server/weather/forecast24Hour.do", 100044);
        add("/myha-server/weather/midShortForecast.do", 100045);
        add("/myha-server/educate/getSchoolType.do", 100046);
        add("/myha-server/educate/schoolSearch.do", 100048);
        add("/myha-server/educate/getSchoolsByType.do", 100050);
        add("/myha-server/health/getRecordInfo.do", 100051);
        add("/myha-server/health/getExaminationInfo.do", 100052);
        add("/myha-server/health/getAssessInfo.do", 100053);
        add("/myha-server/health/getFollowInfo.do", 100054);
        add("/myha-server/person/deletePersonInfo.action", 100055);
        add("/myha-server/appoint/cancelAppointment.action", 100056);
        add("/myha-server/person/insertPersonInfo.action", 100057);
        add("/myha-server/appoint/getAppointmentList.action", 100058);
        add("/myha-server/person/updatePersonInfo.action", 100059);
        add("/myha-server/appoint/getAppointmentSectionInfo.action", 100060);
        add("/myha-server/appoint/getHospitalList.action", 100061);
        add("/myha-server/appoint/getHospitalInfo.action", 100062);
        add("/myha-server/appoint/getHospitalListWj.action", 100063);
        add("/myha-server/person/getPersonInfoList.action", 100064);
        add("/myha-server/person/getPersonInfo.action", 100065);
        add("/myha-server/appoint/getAppointmentTimeInfo.action", 100066);
        add("/myha-server/appoint/sendAppointment.action", 100067);
        add("/myha-server/common/getTicketList.do", 100068);
        add("/third-server/medical/getInstituteNew.do", 100069);
        add("/myha-server/water/queryCardList.do", 100070);
        add("/myha-server/water/queryWaterHistory.do", 100071);
        add("/myha-server/water/queryWaterInfo.do", 100072);
        add("/myha-server/water/addAccount.do", 100073);
        add("/myha-server/water/getCompany.do", 100074);
        add("/myha-server/water/delWaterHistory.do", 100075);
        add("/myha-server/common/getFilter.do", 100077);
        add("/myha-server/common/searchBusiness.do", 100078);
        add("/third-server/medical/getDrug.do", 100079);
        add("/myha-server/medical/getPopular.do", 100080);
        add("/myha-server/pension/getPension.do", 100081);
        add("/myha-server/log/saveHaAppLog.do", 100082);
        add("/oauth/delTokenAndRegistId", 100083);
        add("/third-server/common/getAllWcTest.do", 100084);
        add("/app/config/screen/queryByVersion", 100085);
        add("/myha-server/search/popular.do", 100086);
        add("/myha-server/search/appName.do", 100087);
        add("/third-server/common/getAllParkingInfo.do", 100088);
        add("/myha-server/common/getAllTaxRunTest.do", 100089);
        add("/oauth/logout", 100090);
        add("/app/config/constant/queryByVersion", 100091);
        add("/user/push/updateMsgCount.do", 100092);
        add("/user/push/findMsgCountByRedis.do", 100093);
        add("/user/push/pushOfflineMsg.do", 100094);
        add("/user/push/findALlMsg.do", 100095);
        add("/user/push/findHistoryMsg.do", 100096);
        add("/user/push/updateOfflineToRead.do", 100097);
        add("/myha-server/common/getWifiLocation.do", 100098);
        add("/myha-server/log/getHaAppLog.do", 100099);
        // 100101 and 100118 keep HttpManager's default address.
        add("/app/template/customize", 100101, 100118);
        add("/user/push/checkRegistId.do", 100102);
        add("/third-server/medical/getInstituteOptions.do", 100103);
        add("/myha-server/supplyPlatform/queryAllAboriginal.do", 100104);
        add("/user/alipayFace/faceLogin", 100105);
        add("/user/push/findOtherMsg.do", 100106);
        add("/user/getDepartmentInfo", 100107);
        add("/user/modifyDepartment", 100108);
        add("/user/alipayCertify/callback", 100110);
        add("/user/alipayFace/callback", 100111);
        add("/user/alipayDetection/certify", 100112);
        add("/user/alipayDetection/callback", 100113);
        add("/app/menu/vpnHasAccess", 100114);
        add("/user/alipayCertify/regist", 100116);
        add("/app/template/queryCustomize", 100117);
    }

    private Routes() {
    }

    static boolean known(String path) {
        return PATHS.containsKey(path);
    }

    /** The request code for a path, or null when the path is not one of the app's. */
    static Integer resolve(String path, String method, Map<String, String> params) {
        int[] codes = PATHS.get(path);
        if (codes == null) {
            return null;
        }
        if (codes.length == 1) {
            return codes[0];
        }
        switch (path) {
            case "/oauth/token":
                return "refresh_token".equals(params.get("grant_type")) ? 100100 : 100002;
            case "/user/password":
                return "PUT".equalsIgnoreCase(method) || params.containsKey("oldPwd") ? 100011 : 100023;
            case "/app/template/customize": {
                String info = params.getOrDefault("templateInfo", "").trim();
                return info.startsWith("[") ? 100101 : 100118;
            }
            case "/myha-server/public/catalog/querySource.do":
                return "ha_xinwen".equals(params.get("catalogAlias")) ? 100004 : 100076;
            default:
                return codes[0];
        }
    }
}
