/*
 * Runs the photo step of offline registration, where the user supplies a photo of themselves
 * holding an ID card, checks it and uploads it. A photo from the camera screen or the gallery
 * comes back through onActivityResult, is rotated by its EXIF angle and shown scaled to the
 * placeholder's size. The full-size original is saved to picPathNew and a quality-reduced copy to
 * picUplaodNew. The upload button checks the network, that a photo was picked and the minimum file
 * size, then sends picUplaodNew with a signed parameter map. A successful response opens
 * RegisterOnLineSecondActivity with the returned id and register_type 8.
 */
package com.ixlavik.intelligenceportal.activity.newregister;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.ixlavik.intelligenceportal.cropimg.UtilImage;
import com.ixlavik.intelligenceportal.net.HttpManger;
import com.ixlavik.intelligenceportal.net.HttpSubmitForm;
import com.ixlavik.intelligenceportal.utils.FileOperator;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.ixlavik.intelligenceportal.utils.OnClickUtil;
import com.ixlavik.intelligenceportal.utils.SettingSharedPreferUtil;
import com.ixlavik.intelligenceportal.utils.clippic.ClipImageView;
import com.ixlavik.intelligenceportal.utils.flow.FlowLine;
import com.ixlavik.intelligenceportal.utils.flow.FlowLineMessage;
import com.ixlavik.intelligenceportal.utils.tipdialog.TipPopuWindow;
import com.ixlavik.intelligenceportal.view.LoadingCancelDialog;
import com.gardetia.haian.network.ParamUtils;
import com.gardetia.haian.network.VolleyUtil;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.utils.data.ConfigManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线下注册：第三步，上传照片
 *
 */
public class RegisterUnderlineActivity extends BaseActivity implements OnClickListener{

    private HttpSubmitForm httpSubmitForm;
    private TextView textMatters;
    private String albumPath;
    private LoadingCancelDialog loadCancelDialog;
    private Button btn_takephoto, btn_albumpic, btn_upload;
    private TextView text_title, text_tip;
    private ClipImageView clipImg;
    private RelativeLayout btn_left, relate;
    private String underLinePicId;// 上传以后返回来的id
    
    /**
     * Full-size rotated original, rewritten on every new photo; only the compressed file below is
     * read back for the size check and the upload.
     */
    String picPathNew = FileOperator.filePathUnderLine + "/picPathNew.jpg";
    /**
     * Quality-reduced copy of the same photo; checkPicMinSize decodes this path and sendHttpPic
     * sends it as filePath, so it must be written before upload is allowed.
     */
    String picUplaodNew = FileOperator.filePathUnderLine + "/picUplaodNew.jpg";
    /**
     * False while the placeholder is showing, and set true by any RESULT_OK in onActivityResult;
     * upload is refused until this is true and headBit is non-null.
     */
    private boolean isPic;
    /**
     * Rotated and scaled bitmap currently shown in clipImg; it is null until the first photo
     * arrives.
     */
    private Bitmap headBit;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_underline_third);
        // The loading dialog can't be cancelled by back press or by an outside touch, and its
        // cancel label is empty, so it closes only when a response handler dismisses it.
        loadCancelDialog = new LoadingCancelDialog(this, "上传中",
                onClickListener);
        loadCancelDialog.setCancelable(false);
        loadCancelDialog.setCanceledOnTouchOutside(false);
        loadCancelDialog.setCalcelString("");
        
		// Views must be bound in initRes before showMatters, because showMatters writes into
		// textMatters.
		initRes();
		showMatters();
    }

    
    /**
     * 加载中弹出框的点击监听，不做任何处理
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (loadCancelDialog != null && loadCancelDialog.isShowing()) {
            }
        }
    };
    
    private void initRes() {
    	text_title = (TextView) findViewById(R.id.text_title);
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        btn_upload = (Button) findViewById(R.id.btn_upload);
        relate = (RelativeLayout) findViewById(R.id.relate);
        btn_takephoto = (Button) findViewById(R.id.btn_takephoto);
        btn_albumpic = (Button) findViewById(R.id.btn_albumpic);
        text_tip = (TextView) findViewById(R.id.text_tip);
        textMatters = (TextView) findViewById(R.id.textMatters);
        clipImg = (ClipImageView) findViewById(R.id.clipImg);

        //流程
	    View view = FlowLine.getView(this, 3, 1, FlowLineMessage.getInstance().getUnderRegisterMessage());
	    relate.addView(view);
        text_title.setText("手持身份证照片认证");
	    btn_left.setOnClickListener(this);
	    btn_upload.setOnClickListener(this);
	    btn_takephoto.setOnClickListener(this);
	    btn_albumpic.setOnClickListener(this);
	    
	    // With the bundled placeholder on screen and isPic false, pressing upload shows the "take
	    // or pick a photo first" toast rather than sending the placeholder.
	    isPic = false;
	    Bitmap b = BitmapFactory
                .decodeResource(getResources(), R.drawable.pic_under);
	    setSelectImage(b);
	    
	    // Only the camera button is exposed on this screen; the gallery path is still reachable
	    // through the popup built by makePopupWindow.
	    btn_albumpic.setVisibility(View.GONE);
	    btn_takephoto.setVisibility(View.VISIBLE);
	    btn_upload.setVisibility(View.VISIBLE);
	}
    
    
    private void showMatters() {
        // The span range 0 to 9 covers all nine characters of this string, so the whole sentence
        // is one orange link.
        String content = "如何一次注册成功？";
        SpannableString spanString = new SpannableString(content);
        IntentSpan myLvyouClickableSpan = new IntentSpan(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide page opens only when the config holds a "regist_guide" entry;
                // otherwise tapping the link does nothing.
                if (ConfigManager.haveConfig(RegisterUnderlineActivity.this, "regist_guide")) {
                    ZjsyNetUtil.openH5Module(RegisterUnderlineActivity.this,
                            "regist_guide", "注意事项",ConfigManager.getConfig(
                                    RegisterUnderlineActivity.this, "regist_guide"));
                }
            }
        });
        spanString.setSpan(myLvyouClickableSpan, 0, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.bind_orange));
        spanString.setSpan(foregroundColorSpan, 0, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps on the TextView to the ClickableSpan; without it
        // onClick in IntentSpan would never fire.
        textMatters.setMovementMethod(LinkMovementMethod.getInstance());
        textMatters.setText(spanString);
    }
    
    /**
     * 增加可点击的Span
     */
    public class IntentSpan extends ClickableSpan {

        private final View.OnClickListener listener;

        public IntentSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }
    }

    @Override
    public void onClick(View v) {
    	// Each case first asks OnClickUtil.isMostPosts and returns early when it is true, so rapid
    	// repeated taps don't start two activities or two uploads.
    	switch (v.getId()) {
		case R.id.btn_left://点击左上角返回按钮
			if (OnClickUtil.isMostPosts()) {
				return;
			}
		    finish();
			break;
		case R.id.btn_upload://点击上传按钮
			if (OnClickUtil.isMostPosts()) {
				return;
			}
			// The cheap checks run in order: network, then a picked photo, then the size check
			// that decodes the file from disk, and only then the upload.
			if (!NetworkUtils.checkNetwork(this)) {
				Toast.makeText(RegisterUnderlineActivity.this, "亲，网络不给力，请再试一次！", Toast.LENGTH_LONG)
				        .show();
				return;
			}
			if(!isPic || headBit == null){
				Toast.makeText(this, "请先拍照或者从相册选取照片", Toast.LENGTH_LONG).show();
				return;
			}
			
			// 判断图片大小是否满足最小限制
            if (checkPicMinSize()) {
            	sendHttpPic();
			}
			break;

		case R.id.btn_takephoto:// 选择拍照
			if (OnClickUtil.isMostPosts()) {
				return;
			}
			
			// Request code 4 routes the camera result to case 4 of onActivityResult, which reads
			// the picPathUplaod and isPreCamera extras.
			Intent intent = new Intent(RegisterUnderlineActivity.this, TakePhotoActivity.class);
		    startActivityForResult(intent,4);
		    
			break;

		case R.id.btn_albumpic:// 选择相册图片
			if (OnClickUtil.isMostPosts()) {
				return;
			}

			//设置为不显示宫格
            SettingSharedPreferUtil.setParam(this, "isGrid", "0");
			getPhoto();
			break;

		case R.id.clipImg:
			if (OnClickUtil.isMostPosts()) {
				return;
			}
			makePopupWindow().showAtLocation((View) findViewById(R.id.linear), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
			
		default:
			break;
		}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// A cancelled or failed result leaves everything as it was; on RESULT_OK isPic is set
    	// before the request code is checked.
    	if (resultCode == RESULT_OK) {
    		isPic = true;
			switch (requestCode) {
			/* 从相册 */
			case 1:
				if (data != null) {
					if(data != null){
						CreateFile();
				        Uri uri = data.getData();
				         
				        // A URI with an authority is a content URI, so the file path is looked up
				        // through the MediaStore DATA column; a URI without one is read as a plain
				        // file path.
				        if (!TextUtils.isEmpty(uri.getAuthority())) {
				            // 查询选择图片
				            Cursor cursor = getContentResolver().query(uri,new String[] { MediaStore.Images.Media.DATA },null, null,null);
				            // 返回 没找到选择图片
				            if (null == cursor) {
				                Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
				                return;
				            }else{
				            	// 光标移动至开头 获取图片路径
					            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					            // An empty cursor or a missing DATA column means no usable path,
					            // so the cursor is closed and a toast shown before anything is
					            // decoded.
					            if (!cursor.moveToFirst() || columnIndex < 0) {
					                cursor.close();
					                Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
					                return;
					            }
					            String path = cursor.getString(columnIndex);
					            cursor.close();
					             // The photo is decoded twice from the same path: once scaled for
					             // display, and once at full size for the two files written below.
					             headBit = showPicMatrix(path,0);
					            setSelectImage(headBit);
					            
					            Bitmap bPic = showPic(path,0);
				                //保存拍照的原始照片
					            FileOperator.getInstance().writeIntofile(RegisterUnderlineActivity.this, bPic, picPathNew);
				                //压缩后上传
					            FileOperator.getInstance().writeIntofile(RegisterUnderlineActivity.this,compressImage(bPic), picUplaodNew);
				            }
				        }else{
				        	albumPath = uri.getPath();
				        	headBit = showPicMatrix(albumPath,0);
				        	setSelectImage(headBit);
				        	
				        	Bitmap bPic = showPic(albumPath,0);
				            //保存拍照的原始照片
				            FileOperator.getInstance().writeIntofile(RegisterUnderlineActivity.this, bPic, picPathNew);
			                //压缩后上传
				            FileOperator.getInstance().writeIntofile(RegisterUnderlineActivity.this,compressImage(bPic), picUplaodNew);
				        }
					}
				}
				break;
			/* 从拍照 */
			case 4:
				// TakePhotoActivity reports the saved file path under "picPathUplaod" and the lens
				// used under "isPreCamera", which is taken as front when the extra is absent.
				String picPathUplaod = data.getStringExtra("picPathUplaod");
				boolean isPreCamera = data.getBooleanExtra("isPreCamera", true);
				// The directory is created before either write, since both target files live under
				// FileOperator.filePathUnderLine.
				CreateFile();
	            // Both branches add the same extra 90 degrees to the EXIF angle, so front and rear
	            // photos are handled identically here.
	            if (isPreCamera) {//前置镜头
	            	 headBit = showPicMatrix(picPathUplaod,90);
	            	 Bitmap bPic = showPic(picPathUplaod,90);
	                 setSelectImage(headBit);
	                 //保存拍照的原始照片
	                 FileOperator.getInstance().writeIntofile(RegisterUnderlineActivity.this, bPic, picPathNew);
	                 //压缩后上传
		             FileOperator.getInstance().writeIntofile(RegisterUnderlineActivity.this,compressImage(bPic), picUplaodNew);
				} else {//后置镜头
					 headBit = showPicMatrix(picPathUplaod,90);
					 Bitmap bPic = showPic(picPathUplaod,90);
	                 setSelectImage(headBit);
	                 //保存拍照的原始照片
	                 FileOperator.getInstance().writeIntofile(RegisterUnderlineActivity.this, bPic, picPathNew);
	                 //压缩后上传
		             FileOperator.getInstance().writeIntofile(RegisterUnderlineActivity.this,compressImage(bPic), picUplaodNew);
				}
				
				// After a camera photo the tip asks the user to check that face and ID are clear,
				// and the camera button becomes a retake button.
				text_tip.setText("拖动或缩放照片确认人像与身份证是否清晰");
				btn_takephoto.setText("重新拍照");
				btn_albumpic.setVisibility(View.GONE);
				btn_takephoto.setVisibility(View.VISIBLE);
				btn_upload.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
    	}
    }
    
    /**
     * Decodes the file at full size, rotates it by its EXIF angle plus the extra angle y (both in
     * degrees), then hands it to matrixPic so the display copy matches the placeholder's size.
     */
    private Bitmap showPicMatrix(String path,int y){
    	 Bitmap bit = BitmapFactory.decodeFile(path);
         Bitmap bitmap;
         Matrix matrix;
         int width;
         int height;
         int angle;
         matrix = new Matrix();
         width = bit.getWidth();
         height = bit.getHeight();
         angle = UtilImage.getExifRotation(new File(path));
         matrix.setRotate(angle+y);
         bitmap = Bitmap.createBitmap(bit, 0, 0, width, height, matrix, true);  
         bitmap = matrixPic(bitmap);
         return bitmap;
    }
    
    /**
     * Same decode and rotation as showPicMatrix but without rescaling; its output is the source
     * for both the saved original and the compressed upload copy.
     */
    private Bitmap showPic(String path,int y){
   	 Bitmap bit = BitmapFactory.decodeFile(path);
        Bitmap bitmap;
        Matrix matrix;
        int width;
        int height;
        int angle;
        matrix = new Matrix();
        width = bit.getWidth();
        height = bit.getHeight();
        angle = UtilImage.getExifRotation(new File(path));
        matrix.setRotate(angle+y);
        bitmap = Bitmap.createBitmap(bit, 0, 0, width, height, matrix, true);  
        return bitmap;
   }
    
	/**
	 * 获取添加的图片
	 */
    private PopupWindow makePopupWindow() {
		LayoutInflater inflater = LayoutInflater.from(RegisterUnderlineActivity.this);
		final View v = inflater.inflate(R.layout.popuwindow_pic, null);
		final PopupWindow window = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
		window.setContentView(v);
		View root = v.findViewById(R.id.img_close);
		LinearLayout lin_photo = (LinearLayout) v.findViewById(R.id.linear_photograph);
		LinearLayout lin_album = (LinearLayout) v.findViewById(R.id.linear_album);
		root.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				window.dismiss();

			}
		});
		lin_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				window.dismiss();
				// 选择拍照
				//设置为不显示宫格
	            SettingSharedPreferUtil.setParam(RegisterUnderlineActivity.this, "isGrid", "0");
	            Intent intent = new Intent(RegisterUnderlineActivity.this, TakePhotoActivity.class);
			    startActivityForResult(intent,4);
			}

		});
		lin_album.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				window.dismiss();
				//设置为不显示宫格
	            SettingSharedPreferUtil.setParam(RegisterUnderlineActivity.this, "isGrid", "0"); 
				getPhoto();
			}
		});
		window.setContentView(v);
		window.setWidth(LayoutParams.MATCH_PARENT);
		window.setHeight(LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		window.setAnimationStyle(R.style.mystyle);
		// The semi-transparent black backdrop covers the area above the popup's content; taps
		// there are handled by the touch listener below.
		window.setBackgroundDrawable(new ColorDrawable(0xB0000000));
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The window is already shown here, centred on R.id.linear, before it is returned to the
		// caller.
		window.showAtLocation((View) findViewById(R.id.linear), Gravity.CENTER,0, 0);
		// A finger lifted above the top of pop_layout (on the dimmed backdrop) dismisses the
		// popup; returning true consumes every touch on the root view.
		v.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = v.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						window.dismiss();
					}
				}
				return true;
			}
		});
		return window;
	}
    /**
     * 选择照片
     */
    private void getPhoto() {
        ConstRegister.isShowGrid = true;
        Intent intent = new Intent();
        intent.setAction(intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }
    
    /**
	 * 选择图片后，显示图片
	 * 
	 * @param bit
	 */
	private void setSelectImage(Bitmap bit) {
		 clipImg.setImageBitmap(bit);
	}
	
    /**
     * 按默认图片的尺寸缩放
     * @param bm
     * @return
     */
    private Bitmap matrixPic(Bitmap bm){
    	// The bundled placeholder sets the target size: the photo's shorter side is scaled to the
    	// placeholder's matching side. For example, with a 300 px wide placeholder, a 1200x1600
    	// portrait photo gets scale 0.25 and becomes 300x400.
    	Bitmap b = BitmapFactory
                .decodeResource(getResources(), R.drawable.pic_under);
		
    	float roundWidth = b.getWidth();
    	float roundHeight = b.getHeight();
    	
    	Bitmap tempBit = bm;
    	float width = tempBit.getWidth();
    	float height = tempBit.getHeight();
    	float scale = 0;
    	// A square photo takes the else branch and is scaled to the placeholder's height.
    	if(width < height){
    		scale = roundWidth/width;
    	}else{
    		scale = roundHeight/height;
    	}
    	
    	Matrix matrix = new Matrix(); 
        matrix.postScale(scale,scale); //长和宽放大缩小的比例
    	bm = Bitmap.createBitmap(bm,0,0,(int)width,(int)height,matrix,true);  
        return bm;
    }
    
    private void sendHttpPic(){
        if (loadCancelDialog != null && !loadCancelDialog.isShowing()) {
            loadCancelDialog.show();
        }
         
        HttpManger manger = new HttpManger(this, mHandler);
        Map<String, String> params = new HashMap<String, String>();
        // A random UUID after the "regist" prefix gives each upload its own server file name, even
        // when the same photo is sent again.
        params.put("fileName", "regist" + UUID.randomUUID().toString());
        params.put("filePath", picUplaodNew);
        params.put("t", VolleyUtil.getDate());
        params.put("sign_type", "md5");
        // The signature is computed over fileName, filePath, t and sign_type before "sign" is
        // added, so the sign value never enters its own input; this order must hold for the digest
        // to match.
        String toEncrypt = ParamUtils.getSign(params);
        String sign = MD5.getMD5(toEncrypt);
        params.put("sign", sign);
        // Action 100012 is the key onPostHandle switches on to handle this upload's response.
        manger.zjsyHttpRequest(100012, params);
    }
    
    /**
     * Turns message codes into UI steps: 10000 parses body.underLinePicId and moves on to the next
     * step; 10001 and 10003 show failure toasts; 10002 only closes the loading dialog; 0 shows the
     * photo-source popup.
     */
    Handler MHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000:
                    if (loadCancelDialog != null && loadCancelDialog.isShowing()) {
                        loadCancelDialog.dismiss();
                    }
                    try {
                        JSONObject json = new JSONObject((String) msg.obj);
                        JSONObject body = json.optJSONObject("body");
                        // optJSONObject returns null when "body" is missing or isn't an object,
                        // and that null would throw on this line.
                        underLinePicId = body.optString("underLinePicId");
                        
                        Intent intent = new Intent(RegisterUnderlineActivity.this, RegisterOnLineSecondActivity.class);
                        intent.putExtra("register_type", 8);
                        intent.putExtra("underLinePicId", underLinePicId);
                        startActivity(intent);
                        
                        
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 10001:
                    if (loadCancelDialog != null && loadCancelDialog.isShowing()) {
                        loadCancelDialog.dismiss();
                    }
                    Toast.makeText(RegisterUnderlineActivity.this, "图片上传失败,请重新上传", Toast.LENGTH_LONG).show();
                    break;
                case 10003:
                    if (loadCancelDialog != null && loadCancelDialog.isShowing()) {
                        loadCancelDialog.dismiss();
                    }
                    Toast.makeText(RegisterUnderlineActivity.this, "亲，网络不给力，请再试一次！", Toast.LENGTH_LONG).show();
                    break;
                case 10002:
                    if (loadCancelDialog != null && loadCancelDialog.isShowing()) {
                        loadCancelDialog.dismiss();
                    }
                    break;
                case 0:
                    PopupWindow pop = makePopupWindow();
                    pop.showAtLocation((View) findViewById(R.id.linear), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
            }
        };
    };
    
    @Override
    protected void onPostHandle(int action, Object result, int statusCode, String msg) {
        super.onPostHandle(action, result, statusCode, msg);
        // Only action 100012 is handled here. On success the loading dialog is closed and the
        // response's "body" string is passed on as the uploaded picture id.
        boolean success = ZjsyNetUtil.isSuccess(statusCode);
        if (success) {
            switch (action) {
                case 100012://上传线下认证照片
                    if (loadCancelDialog != null && loadCancelDialog.isShowing()) {
                        loadCancelDialog.dismiss();
                    }
                    ZjsyParseResponse dataResp = (ZjsyParseResponse) result;
                    Object tempResult = null;
                    // optString yields an empty string rather than null when "body" is absent, so
                    // the casts below don't fail; the next screen would then receive an empty id.
                    tempResult = dataResp.getJsonObj().optString("body");
                    
                    Intent intent = new Intent(this, RegisterOnLineSecondActivity.class);
                    // The same value goes out as both "id" and "underLinePicId", together with
                    // register_type 8, for RegisterOnLineSecondActivity to read.
                    intent.putExtra("id", (String)tempResult);
                    intent.putExtra("register_type", 8);
                    intent.putExtra("underLinePicId", (String)tempResult);
                    startActivity(intent);
                    
                    System.out.println("------upload--" + (String)tempResult);
                    break;
                default:
                    break;
            }
        } else {
            switch (action) {
                case 100012://上传线下认证照片
                    if (loadCancelDialog != null && loadCancelDialog.isShowing()) {
                        loadCancelDialog.dismiss();
                    }
                    // Any non-success status for the upload closes the dialog first, so the error
                    // display isn't hidden behind it.
                    ZjsyNetUtil.showNetworkError(this, action,
                            statusCode, msg);
                    break;
            }
        }
    }
    
    //压缩图片
    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        
        // 获取最大限制
        float maxSize = 0;
        
        if (IpApplication.configMap.containsKey("pic_maxsize")) {
            // The limit comes from the pic_maxsize config entry parsed as a float in KB; a value
            // that isn't a number makes parseFloat throw.
            maxSize = Float.parseFloat(IpApplication.configMap.get("pic_maxsize").getValue());
        } else {
            // 默认为600kb
            maxSize = 600;
        }
        
        int options = 100;// 按最大限制与当前大小的比例计算压缩质量

        float size = baos.toByteArray().length / 1024f;
        float jcgs = maxSize / size;

        // Casting to int truncates, so a ratio of 0.456 gives quality 45; a very large photo can
        // bring it down to 0.
        options = (int) (jcgs * options);
        if (options >= 100) {
            return image;
        }
        baos.reset();// 重置baos即清空baos
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
        // Decoding the recompressed bytes gives a bitmap that carries the lower-quality JPEG's
        // artifacts, which is what gets written to the upload file.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
    }
    
    /**
     * 创建指定目录，如果存在就不做任何操作
     */
    //创建文件夹
    public void CreateFile() {
        // mkdirs also creates missing parent folders; when the folder already exists nothing
        // happens.
        File file1 = new File(FileOperator.filePathUnderLine);
        if (!file1.exists()) {
            try {
                file1.mkdirs();
            } catch (Exception e) {

            }
        }
    }
    
    /**
     * Re-encodes the saved upload file at quality 100 and compares its size in KB with
     * pic_minsize, 50 by default, showing a blur warning and returning false when it is too small.
     */
    private boolean checkPicMinSize() {
        
        // 获取最小限制
        float minSize = 0;
        if (IpApplication.configMap.containsKey("pic_minsize")) {
            minSize = Float.parseFloat(IpApplication.configMap.get("pic_minsize").getValue());
        } else {
            // 默认为50kb
            minSize = 50;
        }
        // decodeFile returns null when picUplaodNew is missing or can't be decoded, and the
        // compress call below would then throw.
        Bitmap photoBmp = BitmapFactory.decodeFile(picUplaodNew);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        photoBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Integer division runs before the float conversion, so sizes are truncated. For example,
        // 51,000 bytes / 1024 gives 49, which is below 50 and rejected.
        float currentSize = baos.toByteArray().length / 1024;
        boolean flag = true;
        if (currentSize < minSize) {
            Toast.makeText(RegisterUnderlineActivity.this, "您的照片过于模糊，请使用后置摄像头或其他手机进行拍照认证", Toast.LENGTH_LONG).show();
            flag = false;
        }
        return flag;
    }
    
    /**
     * Shows a one-button tip centred on R.id.linear whose confirm button closes this activity.
     */
    private void showConfirmDialog(String message) {
        TipPopuWindow.getInstance().TipOnePopuWindow(this, message, "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            finish();
                           
                    }
                }).showAtLocation((View) findViewById(R.id.linear),
                Gravity.CENTER, 0, 0);
    }
}
