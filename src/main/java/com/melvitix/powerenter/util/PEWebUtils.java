/*
 * Bridges page JavaScript to native PEEditText keyboards inside a WebView, with each keyboard
 * addressed by a name string. Four public lists (PEKeyboards, PEKbdName, PEKbdattr, PEKbdinit)
 * hold one keyboard per index, so every add or remove has to touch all four in step. A page calls
 * createKeyBoard to select or create a keyboard, then boardState to hook its events. It then fills
 * the attribute entry with the setters, calls initPEKeyBoard to hand those attributes to the
 * keyboard, and calls openKeyBoard to show it. Keyboard events return to the page as javascript:
 * URLs loaded into the WebView, built from callback names that pass isFunctionName and arguments
 * run through escapeJsString.
 */
package com.melvitix.powerenter.util;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.melvitix.powerenter.PEEditText;
import com.melvitix.powerenter.PEKeyboardAttribute;
import com.melvitix.powerenter.listener.PEKeyboardState;

import java.util.ArrayList;
import java.util.List;

public class PEWebUtils {
	/**
	 * Keyboard chosen by the latest createKeyBoard call; boardState hooks this one, so it must run
	 * after createKeyBoard.
	 */
	private PEEditText currentEditText;
	// 定义一个集合用来装键盘实例
	public final List<PEEditText> PEKeyboards;
	// 键盘的名字
	public final List<String> PEKbdName;
	// 键盘的属性
	public final List<PEKeyboardAttribute> PEKbdattr;
	// 键盘的初始化标记
	public final List<String> PEKbdinit;
	/**
	 * Keyboard whose listener was set by the latest boardState call.
	 */
	private PEEditText listenedEditText; // 正在监听的PEEditText对象
	/**
	 * Name and text callback from the latest createKeyBoard; boardState copies both into its
	 * listener.
	 */
	public String mKeyboardname;
	public String mFunName;
	Context mContext;
	// 用来判断键盘是否关闭
	private boolean keyboardClosed = true;
	private WebView webView;
	/**
	 * Set by createKeyBoard for a new keyboard and by openKeyBoard; the show listener uses it once
	 * and clears it, so one request fires the page's show callback once.
	 */
	private boolean shouldShowKeyboard;


	/**
	 * mContext must be an Activity, because initPEKeyBoard casts it to one.
	 */
	public PEWebUtils(Context mContext, WebView webView) {
		super();
		this.mContext = mContext;
		this.webView = webView;
		PEKeyboards = new ArrayList<PEEditText>();
		PEKbdName = new ArrayList<String>();
		PEKbdattr = new ArrayList<PEKeyboardAttribute>();
		PEKbdinit = new ArrayList<String>();
	}

	/**
	 * A known name only reselects that keyboard, without setting shouldShowKeyboard. A new name
	 * adds one entry to each list, evicting the oldest first at ten: with k0..k9 stored, creating
	 * k10 destroys k0 and moves the rest down one index. A null name returns false and changes
	 * nothing.
	 */
	@JavascriptInterface
	public synchronized boolean createKeyBoard(String name, String fun) {
		if (name == null)
			return false;
		mKeyboardname = name;
		mFunName = fun;
		for (int i = 0; i < PEKeyboards.size(); i++) {
			if (PEKbdName.get(i).equals(name)) {
				currentEditText = PEKeyboards.get(i);
				return true;
			}
		}
		if (PEKeyboards.size() >= 10) {
			PEKeyboards.get(0).onDestroy();
			PEKeyboards.remove(0);
			PEKbdName.remove(0);
			PEKbdattr.remove(0);
			PEKbdinit.remove(0);
		}
		PEKeyboardAttribute kbd_attr = new PEKeyboardAttribute();
		kbd_attr.name = name;
		PEKbdName.add(name);
		PEKbdattr.add(kbd_attr);
		// Marker string meaning the keyboard is not yet initialised; initPEKeyBoard replaces it.
		PEKbdinit.add("False");
		currentEditText = new PEEditText(mContext);
		PEKeyboards.add(currentEditText);
		shouldShowKeyboard = true ;
		return true;
	}

	/**
	 * Copies the current name and text callback into finals so a later createKeyBoard can't
	 * redirect this listener's events. Calling it again replaces the listener on the current
	 * keyboard.
	 */
	@JavascriptInterface
	public void boardState(final String showfunname,final String hidefunname,final String fun) {
		final String keyboardName = mKeyboardname;  // 捕获当前的 keyboardName
		final String funName = mFunName;
	    listenedEditText = currentEditText;
		listenedEditText.setKeyboardStateListener(new PEKeyboardState() {

			@Override
			public void onKeyboardShowed() {
				// Posts to the main thread, where WebView calls have to be made.
				Handler mAuoloadHandler = new Handler(Looper.getMainLooper());
				mAuoloadHandler.post(new Runnable() {

					@Override
					public void run() {
						// Takes the same lock as createKeyBoard and destroyKeyBoard, so the lists
						// can't change during the scan.
						synchronized (PEWebUtils.this) {
						for (int i = 0; i < PEKeyboards.size(); i++) {
							if (PEKbdName.get(i).equals(keyboardName)) {
								  // 检查是否需要弹出键盘
			                    if (shouldShowKeyboard) {
			                    	keyShow(keyboardName, showfunname);
			                    }
								// 重置标志
			                    shouldShowKeyboard = false;
								break;
							}
						}
						}
					}
				});
			}

			@Override
			public void onKeyboardHided(int dataLength, int md5Length) {
				keyHide(hidefunname, keyboardName, dataLength, md5Length);
			}

			@Override
			public void onTextChanged(int dataLength) {

			}

			@Override
			public void onTextDataChanged(String data) {
				setJsData(data, keyboardName, funName);
			}
		});
	}

	/**
	 * Only calls the page function if its name passes isFunctionName, but clears keyboardClosed
	 * either way.
	 */
	public void keyShow(String mKeyboardname ,String showfunname) {
		for (int i = 0; i < PEKeyboards.size(); i++) {
			if (PEKbdName.get(i).equals(mKeyboardname)) {
				if (isFunctionName(showfunname)) {
					webView.loadUrl("javascript:" + showfunname + "('" + escapeJsString(mKeyboardname) + "')");
				}
				keyboardClosed = false;
				break;
			}
		}
	}
	/**
	 * Has no break, so the callback runs once for each matching entry, and createKeyBoard keeps
	 * names unique. The lengths arrive as quoted strings, for example hide('pwd','6','32').
	 */
	public void keyHide(String hidefunname, String keyboardName, int dataLength, int md5Length) {
		for (int i = 0; i < PEKeyboards.size(); i++) {
			if (PEKbdName.get(i).equals(keyboardName) && isFunctionName(hidefunname)) {
				webView.loadUrl(
						"javascript:" + hidefunname + "('" + escapeJsString(keyboardName) + "','" + dataLength + "','" + md5Length
								+ "')");
			}
			}
	}

	/**
	 * Arguments go in the order text, then keyboard name; nothing is sent if the callback name
	 * fails isFunctionName.
	 */
	public void setJsData(final String text, final String mKeyboardname, final String mFunName) {
		if (isFunctionName(mFunName)) {
			webView.loadUrl("javascript:" + mFunName + "('" + escapeJsString(text) + "','" + escapeJsString(mKeyboardname) + "')");
		}
	}

	/**
	 * A page's callback is spliced into the script by name, so only a plain identifier, or a
	 * dotted path of them, is called.
	 */
	private static boolean isFunctionName(String name) {
		// For example "app.onShow" matches, while "a();b" and "1a" do not.
		return name != null && name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
	}

	private static String escapeJsString(String value) {
		String s = String.valueOf(value);
		// The 16 extra chars are headroom, since each escaped char grows to six.
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '%'
					|| c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * 加密键盘的初始化
	 */
	@JavascriptInterface
	public void initPEKeyBoard(String keyboardName) {
		// Runs once per keyboard: after the first call the marker is set and later calls return
		// early. A name that isn't found does nothing.
		for (int i = 0; i < PEKeyboards.size(); i++) {
			if (PEKbdName.get(i).equals(keyboardName)) {
				if (PEKbdinit.get(i).equals("Ture"))
					return;
				PEKeyboards.get(i).initialise(PEKbdattr.get(i), (Activity) mContext);
				PEKbdinit.set(i, "Ture");
				break;
			}
		}
	}

	/**
	 * 根据key销毁webview中的键盘实例
	 */
	@JavascriptInterface
	public synchronized void destroyKeyBoard(String keyboardName) {
		// Removes the same index from all four lists after destroying the keyboard; unknown names
		// are ignored.
		for (int i = 0; i < PEKeyboards.size(); i++) {
			if (PEKbdName.get(i).equals(keyboardName)) {
				PEKeyboards.get(i).onDestroy();
				PEKeyboards.remove(i);
				PEKbdName.remove(i);
				PEKbdattr.remove(i);
				PEKbdinit.remove(i);
				break;
			}
		}
	}

	/**
	 * webview中根据key来调用键盘打开，并且显示键盘
	 */
	@JavascriptInterface
	public void openKeyBoard(String keyboardName) {
		// The keyboard opens 500 ms later, not during this call.
		for (int i = 0; i < PEKeyboards.size(); i++) {
			if (PEKbdName.get(i).equals(keyboardName)) {
				// 延时打开键盘
				openKeyboardDelayed(PEKeyboards.get(i));
				shouldShowKeyboard = true;
				break;
			}
		}
	}

	private void openKeyboardDelayed(final PEEditText editText) {
		// 使用 CountDownTimer 实现延迟 500 毫秒
		new CountDownTimer(500, 500) {
			public void onFinish() {
				// 在 500 毫秒后打开键盘
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						editText.openKeyboard();
					}
				});
			}

			public void onTick(long millisUntilFinished) {
			}
		}.start();
	}

	/** 关闭键盘 */
	@JavascriptInterface
	public void closeAllKeyBoard() {
		// Nothing closes unless keyShow has run since the last close-all; closeKeyBoard does not
		// touch this flag.
		if (!keyboardClosed) {
			for (int i = 0; i < PEKeyboards.size(); i++) {
				PEKeyboards.get(i).closeKeyboard();
			}
			keyboardClosed = true;
		}
	}
	
	/** 单个键盘关闭*/
	@JavascriptInterface
	public void closeKeyBoard(String keyboardName) {
		// Has no break, so every entry with this name is closed.
		for (int i = 0; i < PEKeyboards.size(); i++) {
			if (PEKbdName.get(i).equals(keyboardName)) {
				PEKeyboards.get(i).closeKeyboard();}
			}
		}

	/** 清空 */
	@JavascriptInterface
	public void clearKeyBoard(String keyboardName) {
		for (int i = 0; i < PEKeyboards.size(); i++) {
			if (PEKbdName.get(i).equals(keyboardName)) {
				PEKeyboards.get(i).clear();
				break;
			}
		}
	}

	/**
	 * 根据类型获取键盘的值
	 */
	@JavascriptInterface
	public String getValue(String keyboardName, String type) {
		// Returns null for an unknown name.
		for (int i = 0; i < PEKeyboards.size(); i++) {
			if (PEKbdName.get(i).equals(keyboardName)) {
				return PEKeyboards.get(i).getValue(type);
			}
		}
		return null;
	}

	/** 设置键盘的类型 */
	@JavascriptInterface
	public void setKeyBoardType(String keyboardName, short keyboardType) {
		// This setter and the ones below it only change the stored attribute entry, which
		// initPEKeyBoard passes to the keyboard; unknown names are ignored.
		for (int i = 0; i < PEKeyboards.size(); i++) {
			if (PEKbdName.get(i).equals(keyboardName)) {
				PEKbdattr.get(i).keyboardType = keyboardType;
				break;
			}
		}
	}

	/** 设置键盘的乱序 */
	@JavascriptInterface
	public void setKeyBoardRandom(String keyboardName, boolean kbdRandom) {
		for (int i = 0; i < PEKeyboards.size(); i++) {
			if (PEKbdName.get(i).equals(keyboardName)) {
				PEKbdattr.get(i).kbdRandom = kbdRandom;
				break;
			}
		}
	}

	/** 设置键盘的模式 */
	@JavascriptInterface
	public void setKeyBoardMode(String keyboardName, short keyboardMode) {
		for (int i = 0; i < PEKeyboards.size(); i++) {
			if (PEKbdName.get(i).equals(keyboardName)) {
				PEKbdattr.get(i).keyboardMode = keyboardMode;
				break;
			}
		}
	}

	/** 设置加密类型 */
	@JavascriptInterface
	public void setEncryptType(String keyboardName, int encryptType) {
		for (int i = 0; i < PEKeyboards.size(); i++) {
			if (PEKbdName.get(i).equals(keyboardName)) {
				PEKbdattr.get(i).encryptType = encryptType;
				break;
			}
		}
	}

	/** 设置最大长度 */
	@JavascriptInterface
	public void setMaxLength(String keyboardName, int maxLength) {
		for (int i = 0; i < PEKeyboards.size(); i++) {
			if (PEKbdName.get(i).equals(keyboardName)) {
				PEKbdattr.get(i).maxLength = maxLength;
				break;
			}
		}
	}

	/** 设置最小长度 */
	@JavascriptInterface
	public void setMinLength(String keyboardName, int minLength) {
		for (int i = 0; i < PEKeyboards.size(); i++) {
			if (PEKbdName.get(i).equals(keyboardName)) {
				PEKbdattr.get(i).minLength = minLength;
				break;
			}
		}
	}

	/** 设置是否震动 */
	@JavascriptInterface
	public void setKeyBoardVibrator(String keyboardName, boolean kbdVibrator) {
		for (int i = 0; i < PEKeyboards.size(); i++) {
			if (PEKbdName.get(i).equals(keyboardName)) {
				PEKbdattr.get(i).kbdVibrator = kbdVibrator;
				break;
			}
		}
	}

	/** 设置是否每次弹出清空键盘 */
	@JavascriptInterface
	public void setClearWhenOpenKbd(String keyboardName, boolean clearWhenOpenKbd) {
		for (int i = 0; i < PEKeyboards.size(); i++) {
			if (PEKbdName.get(i).equals(keyboardName)) {
				PEKbdattr.get(i).clearWhenOpenKbd = clearWhenOpenKbd;
				break;
			}
		}
	}

	/** 设置 达到最大长度自动关闭键盘 */
	@JavascriptInterface
	public void setWhenMaxCloseKbd(String keyboardName, boolean whenMaxCloseKbd) {
		for (int i = 0; i < PEKeyboards.size(); i++) {
			if (PEKbdName.get(i).equals(keyboardName)) {
				PEKbdattr.get(i).whenMaxCloseKbd = whenMaxCloseKbd;
				break;
			}
		}
	}

	/** 设置密码键盘指定输入字符 */
	@JavascriptInterface
	public void setAccept(String keyboardName, String accept) {
		for (int i = 0; i < PEKeyboards.size(); i++) {
			if (PEKbdName.get(i).equals(keyboardName)) {
				PEKbdattr.get(i).accept = accept;
				break;
			}
		}
	}

	/** 根据key获取MD5值 */
	@JavascriptInterface
	public String getKeyBoardHash(String keyboardName) {
		for (int i = 0; i < PEKeyboards.size(); i++) {
			if (PEKbdName.get(i).equals(keyboardName)) {
				// Returns null for an unknown name.
				return PEKeyboards.get(i).getMd5Hash();
			}
		}
		return null;
	}

	/** 获取长度 */
	@JavascriptInterface
	public int getLength(String keyboardName) {
		for (int i = 0; i < PEKeyboards.size(); i++) {
			if (PEKbdName.get(i).equals(keyboardName)) {
				return PEKeyboards.get(i).getLength();
			}
		}
		// -11 means no keyboard has that name; validity_check and getContentType use the same
		// value.
		return -11;
	}

	/** 设置数据字典 */
	@JavascriptInterface
	public void setDataDictionary(String keyboardName, String dataDictionary) {
		for (int i = 0; i < PEKeyboards.size(); i++) {
			if (PEKbdName.get(i).equals(keyboardName)) {
				// Applied straight to the keyboard rather than to its attributes.
				PEKeyboards.get(i).setDataDictionary(dataDictionary);
			}
		}
	}

	/** 密文有效性校验 */
	@JavascriptInterface
	public int validity_check(String keyboardName) {
		for (int i = 0; i < PEKeyboards.size(); i++) {
			if (PEKbdName.get(i).equals(keyboardName)) {
				return PEKeyboards.get(i).cipherValidityVerify();
			}
		}
		return -11;
	}

	/** 设置公钥 */
	@JavascriptInterface
	public void onSetPublicKey(String keyboardName, String publicKey) {
		for (int i = 0; i < PEKeyboards.size(); i++) {
			if (PEKbdName.get(i).equals(keyboardName)) {
				// Passed straight to the keyboard; unknown names are ignored.
				PEKeyboards.get(i).setPublicKey(publicKey);
			}
		}
	}

	/** 获取密文内容级别 */
	@JavascriptInterface
	public String getContentDegree(String keyboardName) {
		for (int i = 0; i < PEKeyboards.size(); i++) {
			if (PEKbdName.get(i).equals(keyboardName)) {
				return PEKeyboards.get(i).getCipherContentDegree();
			}
		}
		return null;
	}

	/** 设置防抖时间 */
	@JavascriptInterface
	public void setAntiShakePeriod(String keyboardName, long anti_shake_period) {
		for (int i = 0; i < PEKeyboards.size(); i++) {
			if (PEKbdName.get(i).equals(keyboardName)) {
				// anti_shake_period is static, so the value applies to every keyboard; the name
				// only has to exist for the value to be set.
				PEKeyboardAttribute.anti_shake_period= anti_shake_period;
				break;
			}
		}
	}

	/** 获取密文内容类型 */
	@JavascriptInterface
	public int getContentType(String keyboardName) {
		for (int i = 0; i < PEKeyboards.size(); i++) {
			if (PEKbdName.get(i).equals(keyboardName)) {
				return  PEKeyboards.get(i).getCipherContentType();
			}
		}
		return -11;
	}
}
