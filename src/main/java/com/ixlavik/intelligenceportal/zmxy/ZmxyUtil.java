/*
 * Chooses deep-link scheme names from the app variant that IpApplication reports, pulls key=value
 * pieces out of callback URLs, and sends request maps through HttpManger under fixed request
 * codes. For non-web URLs it starts activities outside the app. getInstance lazily creates the one
 * shared instance, which holds no state, so the methods can be called in any order.
 */
package com.ixlavik.intelligenceportal.zmxy;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.net.HttpManger;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class ZmxyUtil {
	private static ZmxyUtil mZmxyUtil;
	public static final String ZMXY_URL ="ZMXY_URL";
	public static final String ZMXY_H5_CONTENT = "ZMXY_H5_CONTENT";
	public static final String USERNAME = "userName";
	public static final String IDNUMBER = "idNumber";
	public static final String OEMID = "oemId";
	public static final String PARAM = "param";
	public static final String RETURNSCHEME = "returnScheme";
	public static final String PARAMS = "params";
	public static final String SIGN = "sign";
	
    public static ZmxyUtil getInstance(){
        if (mZmxyUtil == null){
            mZmxyUtil = new ZmxyUtil();
        }
    	return mZmxyUtil;
    }
    
    // 跳回H5的scheme
    public String getZmxyScheme(){
    	// GaoChun is tested before PuKou, so GaoChun wins if both report true; any other variant
    	// gets the Nj name.
    	if (IpApplication.getInstance().isGaoChun()) {
			return "myGaochunZmxy";
		} else if (IpApplication.getInstance().isPuKou()) {
			return "myPukouZmxy";
		}
    	return "myNjZmxy";
    }
    
    // APP的scheme
    public String getZmxySchemeApp(){
    	if (IpApplication.getInstance().isGaoChun()) {
    		return "myGaochunZmxyApp";
    	} else if (IpApplication.getInstance().isPuKou()) {
    		return "myPukouZmxyApp";
    	}
    	return "myNjZmxyApp";
    }
    
    // 第三方H5跳回原生H5的scheme
    public String getZmxySchemeH(){
    	if (IpApplication.getInstance().isGaoChun()) {
			return "myGaochunZmxyH5";
		} else if (IpApplication.getInstance().isPuKou()) {
			return "myPukouZmxyH5";
		}
    	return "myNjZmxyH5";
    }
    
    // 芝麻授权页面scheme
    public String getZmxySchemeRegister(){
    	// Same value for every variant, unlike the three scheme getters above.
    	return "haZmxyA";
    }
    
	/**
	 * Keeps the text after the first match of the regular expression reg, splits it on '&', and
	 * takes what follows "key=" for the first key each piece contains; "a?oemId=7&returnScheme=b"
	 * with reg "\\?" gives {"7", "", "b"}.
	 */
	public String[] getSchemeParams(String url, String reg) {
		String oemId = "";
		String param = "";
		String returnScheme = "";
		try {
			// If reg never matches, index 1 is out of range; the exception is printed and the
			// values not yet found come back as empty strings.
			String[] strs = url.trim().split(reg)[1].split("&");
			for (int i = 0; i < strs.length; i++) {
				if (strs[i].contains("oemId")) {
					oemId = strs[i].split("oemId=")[1];
				} else if (strs[i].contains("param")) {
					param = strs[i].split("param=")[1];
				} else if (strs[i].contains("returnScheme")) {
					returnScheme = strs[i].split("returnScheme=")[1];
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return new String[] { oemId, param, returnScheme };
	}
	
	/**
	 * Same parsing for params and sign, with params tested first; "x?params=p&sign=s" split on
	 * "\\?" gives {"p", "s"}.
	 */
	public String[] getZmxySchemeParams(String url, String reg) {
		String params = "";
		String sign = "";
		try {
			String[] strs = url.trim().split(reg)[1].split("&");
			for (int i = 0; i < strs.length; i++) {
				if (strs[i].contains("params")) {
					params = strs[i].split("params=")[1];
				} else if (strs[i].contains("sign")) {
					sign = strs[i].split("sign=")[1];
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return new String[] { params, sign };
	}
	
	/**
	 * Sends userName, idNumber and the return schema to HttpManger under request code 2995;
	 * handling the response is left to httpManger.
	 */
	public void sendZmxyUrlAPP(HttpManger httpManger, String userName, String idNumber, String schema){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(USERNAME, userName);
		map.put(IDNUMBER, idNumber);
		map.put("schema", schema);
		httpManger.httpRequest(2995, map);
	}
	
	/**
	 * Same pattern with oemId and param, under request code 2996.
	 */
	public void sendZmxyUrlThirdparty(HttpManger httpManger, String oemId, String param, String schema){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(OEMID, oemId);
		map.put(PARAM, param);
		map.put("schema", schema);
		httpManger.httpRequest(2996, map);
	}
	
	/**
	 * Reports the returned params and sign together with oemId and type, under request code 2997.
	 */
	public void sendZmxyResult(HttpManger httpManger, String oemId, String type,
			String sign, String params){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(OEMID, oemId);
		map.put("type", type);
		map.put(SIGN, sign);
		map.put(PARAMS, params);
		httpManger.httpRequest(2997, map);
	}
	
	public boolean intentOutApp(Activity activity, String strWebUrl){
    	boolean outApp = false; //判定是否跳转到第三方外应用
        //自定义跳转的URL的规则
        if (!strWebUrl.startsWith("http://") && !strWebUrl.startsWith("https://"))
        {
            //判断符合URL跳转规则的界面
            outApp = true;
            if (strWebUrl.startsWith("intent://"))
            {//特殊处理
                try {
                    // Clearing component and selector makes the intent resolve by its action and
                    // data alone, and BROWSABLE limits it to activities that accept browser links;
                    // request code -1 asks for no result.
                    Intent intent = Intent.parseUri(strWebUrl, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    activity.startActivityIfNeeded(intent, -1);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                return true;
            }
            
            // Other schemes, such as the custom ones returned above, go out as a browsable data
            // intent; a missing handler is only printed.
            Intent intent = new Intent();
            intent.setData(Uri.parse(strWebUrl));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    	return outApp;
    }
}
