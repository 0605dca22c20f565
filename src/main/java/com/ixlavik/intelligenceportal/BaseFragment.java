/*
 * Base fragment that owns a loading dialog and an HttpManger whose responses come back as messages
 * to mHandler. The handler groups request types by their msg.what value and picks a parsing path
 * for each group. It passes the returned status to TokenOper, and when that check does not stop
 * handling, it reports the outcome through the two onPostHandle overloads, which are empty here
 * for subclasses to override. logUse and logOut send requests whose answers return through the
 * same handler.
 */
package com.ixlavik.intelligenceportal;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixlavik.intelligenceportal.model.BaseParseResponse;
import com.ixlavik.intelligenceportal.model.ParseResponse;
import com.ixlavik.intelligenceportal.model.ParseResponse1;
import com.ixlavik.intelligenceportal.net.HttpManger;
import com.ixlavik.intelligenceportal.utils.ErrorTracker;
import com.ixlavik.intelligenceportal.utils.LogUtil;
import com.ixlavik.intelligenceportal.view.LoadingDiaolog;
import com.ixlavik.intelligenceportal_extends.TokenOper;

import java.util.HashMap;

public class BaseFragment extends Fragment{
	protected Dialog mPopupDialog;
	private HttpManger http;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Retaining the instance keeps the fragment across configuration changes. The dialog and
		// HttpManger are still rebuilt on each onCreateView.
		this.setRetainInstance(true);
		initDialog();
		http = new HttpManger(getActivity(), mHandler);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.cancel();
			mPopupDialog.dismiss();
		}
	}

	/**
	 * A Handler built without a Looper binds to the looper of the thread constructing the
	 * fragment, so handleMessage runs there.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Negative types skip all parsing: a non-null obj is passed as success with code 0,
			// and a null one fails with -20001. For example, what -5 with a null obj gives
			// onPostHandle(-5, null, false, -20001).
			if (msg.what < 0) {
				if (msg.obj != null) {
					onPostHandle(msg.what, msg.obj, true, 0);
				} else {
					onPostHandle(msg.what, msg.obj, false,
							-20001);
				}
				return;
			}
			try {
				Bundle bundle = msg.getData();
				// The user filter applies only to type 2623. If reading the bundle throws, the
				// exception is swallowed and handling continues.
				String tmpUserId = bundle.getString("userid");
				boolean isFromCache = bundle.getBoolean("fromcache");
				System.out.println("-------fromcache-------:" + isFromCache);

				// 返回的数据可能属于之前的用户，只有userId与当前userId相同时才处理
				if (msg.what == 2623
						&& tmpUserId != null
						&& !tmpUserId.equals(IpApplication.getInstance()
								.getUserId_2())) {
					System.out.println("-------notcurrentuser-------last:"
							+ tmpUserId + "cur:"
							+ IpApplication.getInstance().getUserId_2());
					return;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				// The first two groups cast obj to ParseResponse1; the first reports through the
				// four-argument callback and the second adds the header message. The third group
				// and the default parse obj with BaseParseResponse, the third using the
				// five-argument callback and the default the four-argument one.
				switch (msg.what) {
				case 1:
				case 4:
				case 12:
				case 15:
				case 308:
				case 509:
				case 512:
				case 1024:
				case 2808:
				case 2809:
				case 2821:
				case 2914:
				case 2915:
				case 2916:
				case 2917:
				case 2927:
				case 2943:
				case 4097:
				case 4098:
				case 4099:
				case 4102:
				case 4103:
				case 4104:
				case 4105:
				case 4112:
				case 4113:
				case 4114:
				case 4352:
				case 4353:
				case 7777:
				case 7778:
				case 65539:
					if (msg.obj != null) {
						LogUtil.d("requestType-BaseFragment", msg.what + "  "
								+ IpApplication.getInstance().getUserId_2());
						ParseResponse1 phoneParseResponse = (ParseResponse1) msg.obj;
						int retStatus = phoneParseResponse.getHeader().getRetStatus();
                        // When checkTokenValid returns true, handling stops and no onPostHandle
                        // call is made for this response.
                        if(TokenOper.getInstnce(getActivity(), mHandler,msg.what).checkTokenValid(retStatus,"",msg.getData().getBoolean("fromcache"))){
                        	return;
						}
						if (retStatus == 0) {
							onPostHandle(msg.what,phoneParseResponse.getBody(),
									true, 0);
						} else {
							onPostHandle(msg.what,phoneParseResponse.getBody(), false,
									retStatus);
						}

					} else {
						// A missing response removes this request type's token map entry unless it
						// came from cache, then reports -10001 as a parse error.
						if (!msg.getData().getBoolean("fromcache")) {
							IpApplication.getInstance().getTokenMap().remove(msg.what);
						}
						onPostHandle(msg.what, "",
								false, -10001);// 信息解析错误
					}
					break;

				case 1500:
				case 1501:
				case 2607:
				case 2609:
				case 2623:
				case 2929:
				case 2982:
				case 2983:
				case 1000004:
				case 1000005:
					if (msg.obj != null) {
						LogUtil.d("requestType-BaseFragment", msg.what + "  "
								+ IpApplication.getInstance().getUserId_2());

						ParseResponse1 loginParseResponse = (ParseResponse1) msg.obj;
						int retStatus = loginParseResponse.getHeader()
								.getRetStatus();
						String message = loginParseResponse.getHeader()
								.getRetMessage();
                        // Unlike the other groups, this one skips the token check when the
                        // fragment has no activity and goes straight to status dispatch.
                        if (getActivity() != null && TokenOper.getInstnce(getActivity(), mHandler,msg.what).checkTokenValid(retStatus,"",msg.getData().getBoolean("fromcache"))) {
                            return;
						}
						if (retStatus == 0) {
							onPostHandle(msg.what,loginParseResponse.getBody(),
									true, 0, message);
						} else {
							onPostHandle(msg.what,loginParseResponse.getBody(),
									false, retStatus, message);
						}

					} else {
						if (!msg.getData().getBoolean("fromcache")) {
							IpApplication.getInstance().getTokenMap().remove(msg.what);
						}
						onPostHandle(msg.what, "",
								false, -10001, "");// 信息解析错误
					}
					break;

				case 2300:
				case 2301:
				case 2302:
				case 2303:
				case 2931:
				case 2932:
				case 2945:
				case 2966:
				case 2967:
				case 2968:
				case 2969:
				case 2974:
				case 2975:
				case 2976:
				case 2985:
				case 2986:
				case 2987:
				case 2988:
				case 1000006:
				case 1000007:
					BaseParseResponse baseParseMsg = new BaseParseResponse();
					ParseResponse parseResponseMsg;
					int retStatusMsg;
					String message;
					try {
						LogUtil.d("sdfsf", "mHandler msg.obj=" + msg.obj);
						LogUtil.d("requestType-BaseFragment", msg.what + "  "
								+ IpApplication.getInstance().getUserId_2());
						// A parse or header failure lands in the catch, which reports -10001. Its
						// break skips the status dispatch below.
						parseResponseMsg = baseParseMsg.parseResponse(msg.obj);
						retStatusMsg = parseResponseMsg.getHeader().getRetStatus();
						message = parseResponseMsg.getHeader().getRetMessage();
                        if(TokenOper.getInstnce(getActivity(), mHandler,msg.what).checkTokenValid(retStatusMsg,"",msg.getData().getBoolean("fromcache"))){
							return;
						}

					} catch (Exception e) {
						e.printStackTrace();
						if (!msg.getData().getBoolean("fromcache")) {
							IpApplication.getInstance().getTokenMap().remove(msg.what);
						}
						onPostHandle(msg.what, "", false, -10001, "");// 信息解析错误
						break;
					}
					if (retStatusMsg == 0) {
						onPostHandle(msg.what,
								parseResponseMsg.getBody(), true, 0, message);
					} else {
						onPostHandle(msg.what,parseResponseMsg.getBody(), false,
								retStatusMsg, message);
					}

					break;
				default:

					BaseParseResponse baseParse = new BaseParseResponse();
					ParseResponse parseResponse;
					int retStatusDefault;
					try {
						LogUtil.d("sdfsf", "mHandler msg.obj=" + msg.obj);
						LogUtil.d("requestType-BaseFragment", msg.what + "  "
								+ IpApplication.getInstance().getUserId_2());
						parseResponse = baseParse.parseResponse(msg.obj);
						retStatusDefault = parseResponse.getHeader().getRetStatus();
                        if(TokenOper.getInstnce(getActivity(), mHandler,msg.what).checkTokenValid(retStatusDefault,"",msg.getData().getBoolean("fromcache"))){
							return;
						}

					} catch (Exception e) {
						e.printStackTrace();
						if (!msg.getData().getBoolean("fromcache")) {
							IpApplication.getInstance().getTokenMap().remove(msg.what);
						}
						onPostHandle(msg.what, "", false, -10001);// 信息解析错误
						break;
					}
					if (retStatusDefault == 0) {
						onPostHandle(msg.what,
								parseResponse.getBody(), true, 0);
					} else {
						onPostHandle(msg.what,parseResponse.getBody(), false,
								retStatusDefault);
					}

					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				ErrorTracker.e_crash(e, IpApplication.getInstance(),
						"BaseFragment Parse OBJ:" + msg.obj);
			}
		}
	};

	// 弹窗
	private void initDialog() {

		mPopupDialog = new LoadingDiaolog(getActivity());
	}

	/**
	 * No-op default; subclasses override whichever overload their request types reach.
	 */
	protected void onPostHandle(int reuqestType, Object obj, boolean isSuccess,
			int errorCode) {

	}
	
	protected void onPostHandle(int reuqestType, Object obj, boolean isSuccess,
			int errorCode, String message) {

	}

	/**
	 * 用户记录访问路径信息
	 */
	public void logUse(String visitPath) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("visitPath", visitPath);
		String realNameStatus = IpApplication.getInstance().getRealNameState();
		// loginStatus is "1" only when the real-name state is "2", and "0" otherwise.
		params.put("loginStatus", realNameStatus.equals("2") ? "1" : "0");
		// http is still null if this runs before onCreateView, so it is created on demand with the
		// same handler.
		if (http == null) {
			http = new HttpManger(getActivity(), mHandler);
		}
		// Type 157 is not listed in any case, so its response takes the default branch.
		http.httpRequest(157, params);
	}
	
	/**
	 * 退出登录
	 */
	public void logOut() {
		HashMap<String, String> params = new HashMap<String, String>();
		if (http == null) {
			http = new HttpManger(getActivity(), mHandler);
		}
		// Type 2300 belongs to the third group, so the logout response arrives through the
		// five-argument onPostHandle.
		http.httpRequest(2300,
				params);

	}

	/**
	 * Empty hook for subclasses.
	 */
	public void refresh(){

    }
}
