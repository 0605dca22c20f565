/*
 * Shows a transit card read over NFC. On start it shows a loading dialog, asks the server (request
 * 1000003) for the holder's name by the stored card number, and reads the tag passed in the
 * launching intent. Each card read runs on a worker thread and then stores its results in shared
 * fields (reader, isReadCard, cardnum, cardOfflineBalance, transactionsArrayList) that the
 * handler's READ_MONEY case renders. Tapping textAccount opens a password popup whose button calls
 * readAccount, which uses the latest reader to fetch the online balance and reports one of the
 * READ_ACCOUNT codes to the same handler. While the activity is resumed on API 19 or later without
 * the NXP MIFARE feature, reader mode passes each newly discovered tag back into processWithTag.
 */
package com.ixlavik.intelligenceportal.activity.tool.swipe;

import android.annotation.TargetApi;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.adapter.tool.swipe.SwipeDetailNewAdapter;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.ixlavik.intelligenceportal.model.UserCiticardEntity;
import com.ixlavik.intelligenceportal.net.HttpManger;
import com.ixlavik.intelligenceportal.utils.LogUtil;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.ixlavik.intelligenceportal.view.LoadingReadCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import nfcReader.NJTransactionDetail;
import nfcReader.NjNfcReader;

/**
 * 工具---刷一刷
 */

public class SwipeDetailActivity extends BaseActivity implements OnClickListener
{
	private TextView text_title;// 顶部文字
	private RelativeLayout btn_left;// 返回
	private TextView textName, textCardNum, textMoney, textAccountmoney,textYuan;
	private ListView listView;
	private TextView textAccount;
	private LinearLayout linearAccount,linearBottomLine;
	/**
	 * Online balance from readOnlineAccountBalance, written on the readAccount worker thread and
	 * shown divided by 100, so 2550 displays as 25.5.
	 */
	private int accountBalance;
	/**
	 * Latest card reader, assigned on the main thread in processWithTag; it stays null until the
	 * first read finishes, and readAccount's NullPointerException branch covers a password entered
	 * before then.
	 */
	private NjNfcReader reader;
	
	private LoadingReadCard loadReadCard;
	/**
	 * Whether the latest read succeeded; it picks the branch READ_MONEY renders.
	 */
	private boolean isReadCard;
	private PopupWindow pasWindow;

	/**
	 * Codes for handler: READ_MONEY follows a card read, and the other four report how readAccount
	 * ended.
	 */
	public static final int READ_MONEY = 1;
	public static final int READ_ACCOUNT_SUCCESS = 2;
	public static final int READ_ACCOUNT_NET_Fail = 3;
	public static final int READ_ACCOUNT_OTHER_Fail = 4;
	public static final int READ_ACCOUNT_SWIPE_Fail = 5;
private Intent intentS;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swipe_detail_new);
		intentS = getIntent();
		initRes();
		// The loading dialog shown here stays up until READ_MONEY or READ_ACCOUNT_SUCCESS
		// dismisses it.
		isReadCard = false;
		loadReadCard = new LoadingReadCard(this);
		if (null != loadReadCard && !loadReadCard.isShowing())
		{
			loadReadCard.show();
		}
		// The name request and the card read run side by side, so the name can appear before or
		// after the card data.
		sendLoginNFC();
		processIntent(intentS);
	}
	
	/**
	 * 初始化资源文件
	 */
	private void initRes()
	{
		text_title = (TextView) findViewById(R.id.text_title);
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		textName = (TextView) findViewById(R.id.textName);
		textCardNum = (TextView) findViewById(R.id.textCardNum);
		textMoney = (TextView) findViewById(R.id.textMoney);
		listView = (ListView) findViewById(R.id.listView);
		textAccount = (TextView) findViewById(R.id.textAccount);
		linearAccount = (LinearLayout) findViewById(R.id.linearAccount);
		textAccountmoney = (TextView) findViewById(R.id.textAccountmoney);
		textYuan = (TextView) findViewById(R.id.textYuan);
		linearBottomLine = (LinearLayout) findViewById(R.id.linearBottomLine);
		text_title.setText("刷一刷");
		text_title.setTextColor(getResources().getColor(R.color.color_new_tool));
		btn_left.setOnClickListener(this);
		textAccount.setOnClickListener(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		NfcAdapter.getDefaultAdapter(this);
		// Called on every resume because onPause turns reader mode off again.
		enterReaderModeIfNeeded();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
		if (adapter != null)
		{
			adapter.disableForegroundDispatch(this);
		}
		// Pairs with enterReaderModeIfNeeded in onResume, so reader callbacks arrive only while
		// the activity is in the foreground.
		disableReaderMode();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_left:
				finish();
				break;
			case R.id.textAccount:
				// The popup's button reads the typed password from the same singleton; the window
				// is kept in pasWindow so the handler can dismiss it on success or on a swipe
				// failure.
				pasWindow = PasswordPopuWindow.getInstance().PasPopuWindow(this,
						new OnClickListener()
						{
							
							@Override
							public void onClick(View v)
							{
								String password = PasswordPopuWindow.getInstance().getPassword();
								readAccount(password);
							}
						});
				pasWindow.showAtLocation((View) findViewById(R.id.linear), Gravity.CENTER, 0, 0);
				break;
		}
	}
	/**
	 * 刷卡后上传
	 */
	private void sendLoginNFC(){
		HttpManger httpManager = new HttpManger(this,mHandler,this);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// The card number comes from stored registration data rather than from the NFC read, so
		// this request does not wait for the card.
		paramMap.put("citycardNumber", ConstRegister.getInstance(SwipeDetailActivity.this).getNfcCard());
		// The result returns through onPostHandle under the same type 1000003.
		httpManager.httpRequest(1000003, paramMap);
	}
	@Override
	protected void onPostHandle(int type, Object result, boolean success, int id) 
	{
		super.onPostHandle(type, result, success, id);
		switch (type) 
		{
		case 1000003:
			if(success)
			{
				UserCiticardEntity userCiticardEntity = (UserCiticardEntity)result;
				String userName = userCiticardEntity.getUserName();
				// An empty name hides the field; a failed request leaves the view as it was.
				if("".equals(userName)){
					textName.setVisibility(View.GONE);
				}else{
					textName.setVisibility(View.VISIBLE);
					textName.setText(userName);
				}
				
			}
			break;
		default:
			break;
		}
	}

	String cardnum;
	Double cardOfflineBalance;
	ArrayList<NJTransactionDetail> transactionsArrayList;

	private void processIntent(Intent intent)
	{
		// A missing "tag" extra yields null, which is handed to the reader as is.
		Tag intentTag = intent.getParcelableExtra("tag");
		processWithTag(intentTag);
	}

	/**
	 * Reads the card on a new thread and hands the result to handler as READ_MONEY. The fields
	 * below are written on the main thread just before the handler runs, so it sees this read's
	 * values. Each discovered tag starts another thread and replaces reader.
	 */
	private void processWithTag(final Tag tagMoney)
	{
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				// The reader is built on this worker thread; its results are read only afterwards,
				// inside the posted runnable on the main thread.
				final NjNfcReader localReader = new NjNfcReader(tagMoney, true);
				localReader.networkAccessTimeout = 60;

				handler.post(new Runnable() {
					@Override
					public void run()
					{
						reader = localReader;
						String msgString;
						if (reader.isSuccessed())
						{
							isReadCard = true;
							msgString = String.format("读卡完成，卡号: %s,  卡内余额: %.02f, 卡内交易明细有 %d 条，正在查询在线账户余额。。。", reader.getCardNumber(), reader.getCardOfflineBalance(), reader.getTransactionsArrayList().size());
							cardnum = reader.getCardNumber();
							cardOfflineBalance = reader.getCardOfflineBalance();
							System.out.println("cardOfflineBalance1 = "+cardOfflineBalance);
							transactionsArrayList = reader.getTransactionsArrayList();
						}
						else
						{
							isReadCard = false;
							// On failure cardOfflineBalance keeps the previous value, but
							// READ_MONEY does not show it because isReadCard is false.
							msgString = String.format("读卡失败，失败原因: %s, 卡号: %s, 卡内交易明细有 %d 条", reader.getErrorMsg(), reader.getCardNumber(), reader.getTransactionsArrayList().size());
							cardnum = reader.getCardNumber();
							transactionsArrayList = reader.getTransactionsArrayList();
						}
						Message msg =  handler.obtainMessage();
						msg.what = READ_MONEY;
						msg.obj = msgString;
						// The message is handled synchronously here, already on the main thread,
						// rather than queued.
						handler.handleMessage(msg);
					}
				});
				if (localReader.isSuccessed())
				{
				}
			}
		}).start();
	}

	private void ShowLog(String msg)
	{
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	@TargetApi(19)
	private void disableReaderMode() {
		// Reader mode exists only from API 19, so older systems skip this call.
		if  (android.os.Build.VERSION.SDK_INT >= 19) {
			NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
			mNfcAdapter.disableReaderMode(this);
		}
	}

	/**
	 * Static, so the warning toast appears at most once per process.
	 */
	private static boolean _show_reader_warning = true;
	@TargetApi(19)
	private boolean enterReaderModeIfNeeded() {
		// Devices reporting this feature return at once, and no reader callback is registered for
		// them.
		boolean withSDFix = getPackageManager().hasSystemFeature("com.nxp.mifare");
		if (withSDFix) 
		{
			return true;
		}
		if  (android.os.Build.VERSION.SDK_INT < 19) {
			if (_show_reader_warning) {
				_show_reader_warning = false;
				if (withSDFix == false) {
					ShowLog("此版本安卓系统无法启用ReaderMode, 且可能使用了非 NXP 的 NFC 控制器，可能无法正常使用圈存功能");
				}
			}
			return true;
		}

		Bundle options = new Bundle();
		
		// 卡片存在检查间隔 15 秒
		options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 15000);
		
		// Enable ReaderMode for A card type and skip the NDEF check
		android.nfc.NfcAdapter.getDefaultAdapter(this).enableReaderMode(this,
				new NfcAdapter.ReaderCallback() {
				@Override
				public void onTagDiscovered(Tag tag) 
				{
					// The NFC service calls this off the main thread, and processWithTag starts
					// its own worker anyway.
					processWithTag(tag);
				}
			},
				NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK,
				options);
		
		ShowLog("已启动 ReaderMode，ReaderMode 每隔 15 秒检查一次卡片是否存在，所以刷卡间隔需要大于 15 秒");
		return true;
	}

	private void readAccount(final String pass)
	{
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				try {
					// The result is classified below: -9999 becomes a network failure, -9998 or
					// any other negative value a general failure, and zero or more a success.
					accountBalance = reader.readOnlineAccountBalance(pass);
					System.out.println("accountBalance = "+accountBalance);
					String msgString = String.format("卡片在线账户余额: %d", accountBalance);
					System.out.println("msgString = "+msgString);
					Message msg = handler.obtainMessage();
					if (accountBalance == -9999)
					{
						msgString = reader.getErrorMsg();
						msg.what = READ_ACCOUNT_NET_Fail;
						LogUtil.d("readCard", msgString);
					}
					else if(accountBalance == -9998){
						msgString = reader.getErrorMsg();
						msg.what = READ_ACCOUNT_OTHER_Fail;
						LogUtil.d("readCard", msgString);
					}else if (accountBalance < 0  ){
						msgString = reader.getErrorMsg();
						msg.what = READ_ACCOUNT_OTHER_Fail;
						LogUtil.d("readCard", msgString);
					}else{
						
						msg.what = READ_ACCOUNT_SUCCESS;
					}
					msg.obj = msgString;
					handler.sendMessage(msg);
					
				} catch (NullPointerException e) {
					// 读卡器未就绪，提示重新刷卡
					Message msg = handler.obtainMessage();
					msg.what = READ_ACCOUNT_SWIPE_Fail;
					handler.sendMessage(msg);
				} 
	
			}

		}).start();
	}

	/**
	 * Created as a field of the activity, so it is bound to the main thread's looper and may touch
	 * views.
	 */
	private final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case READ_MONEY:
				if (null != loadReadCard && loadReadCard.isShowing())
				{
					loadReadCard.dismiss();
				}
				// Hides any online balance from an earlier card so it is not shown beside a new
				// read.
				linearAccount.setVisibility(View.GONE);
				if (isReadCard )
				{
					textAccount.setVisibility(View.VISIBLE);
					textYuan.setVisibility(View.VISIBLE);
					// Plain string concatenation, so 12.5 shows as 12.5, not 12.50.
					textMoney.setText(cardOfflineBalance+"");
					linearBottomLine.setVisibility(View.VISIBLE);
				}
				else
				{
					textYuan.setVisibility(View.GONE);
					textMoney.setText("暂无数据");
					linearBottomLine.setVisibility(View.GONE);
					textAccount.setVisibility(View.VISIBLE);
					// Failure text by priority: no network first, then the configured
					// "shua_fail_words" text when present and non-null, else the default retry
					// message.
					if (!NetworkUtils.checkNetwork(SwipeDetailActivity.this)) {
						Toast.makeText(SwipeDetailActivity.this,"网络无法连接，请检查网络后再试!", Toast.LENGTH_LONG).show();
					}else if(IpApplication.configMap.containsKey("shua_fail_words")&&IpApplication.configMap.get("shua_fail_words").getValue()!=null){
						Toast.makeText(SwipeDetailActivity.this,IpApplication.configMap.get("shua_fail_words").getValue(), Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(SwipeDetailActivity.this,"刷卡太快，请重新刷卡!", Toast.LENGTH_LONG).show();
					}
				}
				textCardNum.setText(cardnum);
				// List visibility overrides the earlier branch: an empty list hides the bottom
				// line even after success, a non-empty list shows it even after failure, and a
				// null list leaves the old adapter in place.
				if (transactionsArrayList != null)
				{
					if(transactionsArrayList.size() == 0){
						linearBottomLine.setVisibility(View.GONE);
					}else{
						linearBottomLine.setVisibility(View.VISIBLE);
					}
				SwipeDetailNewAdapter adapter = new SwipeDetailNewAdapter(SwipeDetailActivity.this,
						transactionsArrayList);
				listView.setAdapter(adapter);
				}
				break;
			case READ_ACCOUNT_SUCCESS:
				// pasWindow is set before readAccount can run, since only the popup's button calls
				// it.
				pasWindow.dismiss();
				if (null != loadReadCard && loadReadCard.isShowing())
				{
					loadReadCard.dismiss();
				}
				// For example 2550 becomes 25.5.
				textAccountmoney.setText(String.valueOf(accountBalance/100.0));
				linearAccount.setVisibility(View.VISIBLE);
				break;
			case READ_ACCOUNT_NET_Fail:
				// The popup stays open on this and the next failure, so the password can be
				// entered again.
				Toast.makeText(SwipeDetailActivity.this,"访问网络发生异常，请检查网络！", Toast.LENGTH_LONG).show();
				break;
			case READ_ACCOUNT_OTHER_Fail:
				Toast.makeText(SwipeDetailActivity.this,"获取数据失败，此卡可能不存在后台账户！", Toast.LENGTH_LONG).show();
				break;
			case READ_ACCOUNT_SWIPE_Fail:
				// A swipe failure closes the popup because the card has to be read again before
				// another try.
				pasWindow.dismiss();
				Toast.makeText(SwipeDetailActivity.this,"刷卡太快，请重新刷卡！", Toast.LENGTH_LONG).show();
			}
		}
	};
}
