/*
 * Renders an electronic social-security card onto a Canvas in a fixed 1343×847 design space and
 * turns it between a portrait pose and two landscape poses according to device tilt. Gravity and
 * magnetic-field readings feed calculateOrientation, which classifies roll and pitch and starts a
 * short ViewAnimation. The draw method, called with a canvas and its size, lets initCanvas apply
 * either the next animation frame's matrix or the fitted static transform, and then drawCard
 * paints the layout. Image and barcode setters fill bitmaps from the shared cache, the network or
 * a CODE_128 encoder, then request a redraw. A CardView must be attached before orientation or
 * animation work happens, and nothing is painted until the first animation sets orientationInited.
 */
package com.ixlavik.intelligenceportal.view.elecsocialcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.zxing.BarcodeFormat;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.utils.CreateBaCode;
import com.ixlavik.intelligenceportal.view.elecsocialcard.graphics.KeyAndPointerAction;
import com.ixlavik.intelligenceportal.view.elecsocialcard.graphics.MyGraphics;
import com.gardetia.haian.network.image.BitmapCache;

/**
 * 电子社保卡
 */
public class SocialCard {
	
	/**
	 * Drawing width and height in pixels, taken from the last draw or updateSize; the sensor
	 * listener skips orientation work while either is 0, and animation frames pivot on their
	 * centre.
	 */
	private int w;
	private int h;
	/**
	 * Time of the last accepted orientation calculation; once orientationInited is set, it limits
	 * recalculation to one per DEFAULT_CALCORIENT_TIME.
	 */
	private long lastCalcOrientationTime;
	
	private OnReFreshListener mOnRefreshListener;
	
	private String headIcon;
	private String name;
	private String idNumber;
	private String cardNumber;
	private String barCode;
	private String bankCard;
	
	private String bankImage;
	private String telephoneImage;
	
	/**
	 * Images painted by the draw* methods; each is skipped while null, except the barcode, whose
	 * absence shows the retry prompt instead.
	 */
	private Bitmap bitATM;
	private Bitmap bitCardPlace;
	private Bitmap bitServicePhone;
	private Bitmap bitStamp;
	private Bitmap bitBank;
	private Bitmap bitUnionPay;
	private Bitmap bitBarCode;
	private Bitmap bitHeadIcon;
	private Bitmap bitRefreshArrow;
	private Bitmap bitTelephoneImage;
	
	private Bitmap animCache;
	
	private CardView mCardView;
	
	private ViewAnimation animation;

	/**
	 * Uniform fit scale chosen by initCanvas for the static pose; initCanvas leaves both values
	 * equal.
	 */
	private float scaleX;
	private float scaleY;
	private float startY;
	private float startX;
	private long lastDrawTime;
	
	/**
	 * Minimum gap in milliseconds between orientation recalculations once the first pose exists.
	 */
	public static final int DEFAULT_CALCORIENT_TIME = 500;
	/** 卡片横竖屏 状态 */
	public static final int ORIENTATION_PORTRAIT = 1;
	public static final int ORIENTATION_LANDSCAPE= 2;
	/** 卡片 旋转 方向 */
	public static final int ROLLDIRECTION_LEFT = 0;
	public static final int ROLLDIRECTION_RIGHT = 1;
	public static final int ROLLDIRECTION_CENTER = 3;
	
	/**
	 * Frame gap in milliseconds; draw() throttles invalidation to one per gap.
	 */
	public static final int ANIMATION_FRAME_TIME = 50;
	
	/**animation type*/
	public static final int ANIMTYPE_TOP_LEFT = 0; 
	public static final int ANIMTYPE_LEFT_TOP = 1; 
	public static final int ANIMTYPE_TOP_RIGHT = 2;
	public static final int ANIMTYPE_RIGHT_TOP = 3; 
	public static final int ANIMTYPE_LEFT_RIGHT= 4;
	public static final int ANIMTYPE_RIGHT_LEFT= 5;
	
	/**
	 * Armed by a press on the barcode area and cleared by a release elsewhere on the card;
	 * keyEventLogic only requests a refresh on a release while this is true. It starts out true.
	 */
	boolean pressed = true;
	private boolean useDrawingCache = false;
	
	/**
	 * Committed pose read by initCanvas; calculateOrientation changes these two only when it
	 * starts an animation.
	 */
	private int orientation = ORIENTATION_PORTRAIT;
	private int rollDirection = ROLLDIRECTION_CENTER;
	
	/**
	 * Stays false, and drawCard paints nothing, until startAnimation creates the first animation
	 * while a view is attached.
	 */
	private boolean orientationInited = false;
	
	private Sensor gSensor;
	private SensorManager mSensorManager;
	private   Sensor mSensor; 
	   /**
	    * Latest value arrays from the gravity and magnetic-field sensors; both must be non-null
	    * before calculateOrientation can run.
	    */
	   float accelerometerValues[]=null;   
       float magneticFieldValues[]=null;   
       private Context mContext;
       
	/**
	 * Used only to post the delayed first-pose fallback from initSensor; handleMessage just defers
	 * to the superclass.
	 */
	private Handler mHandler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
        }  
    };  
	
    /**
     * Set by initCanvas when an animation frame is drawn, and consumed by draw to schedule the
     * next frame.
     */
    boolean shouldInvalidate=false;
    
	/**
	 * Decodes the built-in artwork and the default head icon, then starts sensor listening; the
	 * bank logo, phone strip and barcode stay null until their setters run.
	 */
	public SocialCard(Context context) {
		super();
		mContext = context;
		bitATM = MyGraphics.decodeBitmapFromRes(context, R.drawable.scan_social_1);
		bitCardPlace = MyGraphics.decodeBitmapFromRes(context, R.drawable.scan_social_2);
		bitStamp = MyGraphics.decodeBitmapFromRes(context, R.drawable.scan_social_4);
		bitUnionPay = MyGraphics.decodeBitmapFromRes(context, R.drawable.scan_social_6);
		bitHeadIcon = MyGraphics.decodeBitmapFromRes(context, R.drawable.scan_social_default);
		
		bitRefreshArrow = MyGraphics.decodeBitmapFromRes(context, R.drawable.scan_grayrefresh);
		
		initSensor();
	}
	
	public String getBankImage() {
		return bankImage;
	}

	/**
	 * Stores the URL and loads the logo into bitBank from cache or network; a null or empty URL
	 * leaves the current logo in place.
	 */
	public void setBankImage(String bankImage) {
		this.bankImage = bankImage;
		
		loadBankIcon(bankImage);
	}
	
	

	public String getTelephoneImage() {
		return telephoneImage;
	}

	/**
	 * Same loading pattern for the service-phone strip, which loadTelephoneImage resizes to the
	 * box that drawServicePhone fills.
	 */
	public void setTelephoneImage(String telephoneImage) {
		this.telephoneImage = telephoneImage;
		loadTelephoneImage(telephoneImage);
	}

	/**
	 * Builds the card and links it to the view in one step, so sensor events can drive orientation
	 * straight away.
	 */
	public SocialCard(Context context, CardView cardView) {
		this(context);
		attachToCardView(cardView);
	}

	/**
	 * 更新屏幕尺寸，
	 * 
	 * @param w
	 * @param h
	 */
	public void updateSize(int w, int h) {
		// Sizes stored here let the sensor listener begin orientation work before the first draw
		// has recorded them.
		this.w = w;
		this.h = h;
		System.out.println("-----updateSize----");
		
	}

	
	public void draw(Canvas canvas, int w, int h) {
		// May set shouldInvalidate when it applies an animation frame instead of the static
		// transform.
		initCanvas(canvas,w,h);
		
		drawCard(canvas);
		canvas.restore();
		
		//动画处理
		
		long now = System.currentTimeMillis() - lastDrawTime;
		System.out.println("---draw----"+now);
		
		if (shouldInvalidate) {
			shouldInvalidate = false;
			if (mCardView != null) {
				// Example: a draw 20 ms after the previous one schedules the next invalidate 30 ms
				// later, while a gap of 50 ms or more invalidates at once. Only frames drawn
				// during an animation request another, so a still card is not redrawn
				// continuously.
				if (now < ANIMATION_FRAME_TIME) {
					mCardView.postInvalidateDelayed(ANIMATION_FRAME_TIME-now);
				}else {
					mCardView.invalidate();
				}

			}

		}
		
		// Recorded after drawing, so the next gap is measured from the end of this frame.
		lastDrawTime = System.currentTimeMillis();

	}
	
	private void drawCard(Canvas canvas){
		System.out.println("------drawCard-----");
		
		// Until the first animation sets the pose, the card is left blank rather than drawn
		// through an unset transform.
		if (!orientationInited) {
			return;
		}

		// Painting order matters because later layers cover earlier ones; the head icon is drawn
		// last, on top of everything else.
		drawCardBackground(canvas); // 背景
		drawAtm(canvas);
		drawName(canvas);
		drawIdNumber(canvas);
		drawCardNumber(canvas);
		// //领卡地点
		drawCardPlace(canvas);
		drawServicePhone(canvas);
		drawStamp(canvas);
		drawBank(canvas);
		drawUnionPay(canvas);

		drawBarCode(canvas);

		drawBankCard(canvas);
		

		drawHeadIcon(canvas);
	
	}
	
	/**
	 * One listener receives both sensors at UI rate.
	 */
	private void initSensor(){
		 mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);   
		 
	    gSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
	    mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	    
	    mSensorManager.registerListener(myListener, gSensor, SensorManager.SENSOR_DELAY_UI);   
        mSensorManager.registerListener(myListener, mSensor, SensorManager.SENSOR_DELAY_UI);  
        
        // Fallback: if 300 ms pass without a reading setting the first pose, startAnimation sets
        // the portrait pose directly; it still needs an attached CardView to take effect.
        mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (!orientationInited) {
					System.out.println("----startAnimation--orientationInited--");
					startAnimation(ANIMTYPE_LEFT_TOP);
				}
			}
		}, 300);
	
	}
	
	/**
	 * Keeps the newest gravity and magnetic arrays and tries orientation on every event once both
	 * exist, a size is known and a view is attached; calculateOrientation does its own throttling.
	 */
	final SensorEventListener myListener = new SensorEventListener() {
	    public void onSensorChanged(SensorEvent sensorEvent) {  
	    	if(sensorEvent.sensor.getType()==Sensor.TYPE_GRAVITY){  
                accelerometerValues=sensorEvent.values;  
	    	}  
	    	if(sensorEvent.sensor.getType()==Sensor.TYPE_MAGNETIC_FIELD){ 
               magneticFieldValues=sensorEvent.values;  
	    	}  
	    	
	    	if (accelerometerValues != null && magneticFieldValues != null
	    			&& w != 0 && h != 0 && mCardView != null) {
	    		calculateOrientation();
			}else {
				System.out.println("---calculateOrientation-error--"+(accelerometerValues != null)+(magneticFieldValues != null)+(w != 0)+(h != 0)+ (mCardView != null)+"");
			}
	    
	    
	    }

	    public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	};
	   
	   /**
	    * Unlinks the card from any previous view before linking the new one, so the old view no
	    * longer refers to this card; passing null only detaches.
	    */
	   public void attachToCardView(CardView cardView) {

			if (this.mCardView != null) {
				this.mCardView.setSocialCard(null);
			}

			if (cardView != null) {
				cardView.setSocialCard(this);
			}
			this.mCardView = cardView;

		}

	public String getHeadIcon() {
		return headIcon;
	}
	
	/**
	 * The listener is only called from keyEventLogic's retry tap.
	 */
	public void setOnRefreshListener(OnReFreshListener onReFreshListener) {
		mOnRefreshListener = onReFreshListener;
	}

	public void setHeadIcon(String headIcon) {
		this.headIcon = headIcon;
		loadHeadIcon(headIcon);
	}
	
	/**
	 * Converts design-space lengths into pixels using the current fit scale.
	 */
	private int getWidth(float baseWidth) {
		return (int) (baseWidth*scaleX);
	}
	
	private int getHeight(float baseHeight) {
		return (int) (baseHeight*scaleY);
	}
 	
	/**
	 * Fills the shared bitmap cache for a URL, so a later load* call can find the image
	 * synchronously; the response is ignored and errors are only printed.
	 */
	public static void preDownLoadBitmap(String url) {
		if (url == null || url.length() <= 0)
			return;

		ImageLoader mImageLoader = IpApplication.getInstance()
				.getDefaultImageLoader();
		final BitmapCache mBitmapCache = IpApplication.getInstance()
				.getBitmapCache();
		Bitmap bitmap = mBitmapCache.getBitmap(url);
		if (bitmap == null) {
			mImageLoader.get(url,
					new ImageLoader.ImageListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							System.out.println("----onErrorResponse--"
									+ error.getMessage());
						}

						@Override
						public void onResponse(ImageLoader.ImageContainer container,
								boolean isImmediate) {
						}
					});
		}
	}
	
	/**
	 * On a cache hit the bitmap is used at once. On a miss, Volley's ImageLoader fetches it and
	 * onResponse swaps it in, skipping calls that carry no bitmap yet; errors keep the default
	 * head icon. A redraw is requested only when a view is attached.
	 */
	private void loadHeadIcon(String url){
		if (url == null || url.length() <= 0)
			return;

		ImageLoader mImageLoader = IpApplication.getInstance()
				.getDefaultImageLoader();
		final BitmapCache mBitmapCache = IpApplication.getInstance()
				.getBitmapCache();
		Bitmap bitmap = mBitmapCache.getBitmap(url);
		if (bitmap != null) {
			bitHeadIcon = bitmap;
			if (mCardView != null) {
				mCardView.postInvalidate();
			}
		} else {
			mImageLoader.get(url,
					new ImageLoader.ImageListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}

						@Override
						public void onResponse(ImageLoader.ImageContainer container,
								boolean isImmediate) {
							if (container.getBitmap() != null) {
								bitHeadIcon = container.getBitmap();
								if (mCardView != null) {
									mCardView.postInvalidate();
								}
							}
						}
					});
		}
	}
	
	/**
	 * Same cache-then-network loading as loadHeadIcon, writing bitBank.
	 */
	private void loadBankIcon(String url){
		if (url == null || url.length() <= 0)
			return;

		ImageLoader mImageLoader = IpApplication.getInstance()
				.getDefaultImageLoader();
		final BitmapCache mBitmapCache = IpApplication.getInstance()
				.getBitmapCache();
		Bitmap bitmap = mBitmapCache.getBitmap(url);
		if (bitmap != null) {
			bitBank = bitmap;
			if (mCardView != null) {
				mCardView.postInvalidate();
			}
		} else {
			mImageLoader.get(url,
					new ImageLoader.ImageListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}

						@Override
						public void onResponse(ImageLoader.ImageContainer container,
								boolean isImmediate) {
							if (container.getBitmap() != null) {
								bitBank = container.getBitmap();
								if (mCardView != null) {
									mCardView.postInvalidate();
								}
							}
						}
					});
		}
	
	}
	
	private void loadTelephoneImage(String url){
		if (url == null || url.length() <= 0)
			return;

		ImageLoader mImageLoader = IpApplication.getInstance()
				.getDefaultImageLoader();
		final BitmapCache mBitmapCache = IpApplication.getInstance()
				.getBitmapCache();
		Bitmap bitmap = mBitmapCache.getBitmap(url);
		if (bitmap != null) {
			// Resized to 913×37, the exact box that drawServicePhone fills.
			bitTelephoneImage = Bitmap.createScaledBitmap(bitmap, 913, 37, true);
			if (mCardView != null) {
				mCardView.postInvalidate();
			}
		} else {
			mImageLoader.get(url,
					new ImageLoader.ImageListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}

						@Override
						public void onResponse(ImageLoader.ImageContainer container,
								boolean isImmediate) {
							if (container.getBitmap() != null) {
								bitTelephoneImage = Bitmap.createScaledBitmap(container.getBitmap(),
										913,
										37, true);
								if (mCardView != null) {
									mCardView.postInvalidate();
								}
							}
						}
					});
		}
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}
	public String getIdNumber() {
		return idNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}
	public String getCardNumber() {
		return cardNumber;
	}

	/**
	 * Encodes the value as a 765×100 CODE_128 barcode. A null or empty value clears the bitmap, so
	 * drawBarCode shows the retry prompt and keyEventLogic allows a refresh.
	 */
	public void setBarCode(String barCode) {
		this.barCode = barCode;
		if (barCode != null && barCode.length() > 0) {
			bitBarCode = CreateBaCode.encodeAsBitmap(barCode,
					BarcodeFormat.CODE_128, 765,
					100);
		} else {
			bitBarCode = null;
		}
		if (mCardView != null) {
			mCardView.postInvalidate();
		}
	}
	
	public String getBarCode(){
		return barCode;
	}
	

	public String getBankCard() {
		return bankCard;
	}

	public void setBankCard(String bankCard) {
		this.bankCard = bankCard;
	}

	public Bitmap getBitBarCode() {
		return bitBarCode;
	}

	/**
	 * Replaces the barcode image directly, without touching barCode or requesting a redraw.
	 */
	public void setBitBarCode(Bitmap bitBarCode) {
		this.bitBarCode = bitBarCode;
	}
	
	
	
	
	/**
	 * Turns the latest sensor readings into roll and pitch angles, classifies them into a roll
	 * side and a portrait or landscape pose, and starts the matching transition animation.
	 */
	protected void calculateOrientation() {
		// No new transition is started from here while one is still running.
		if (animation != null && animation.isFinised == false) {
			return;
		}

		// Before the first pose is set, every reading is processed; afterwards at most one reading
		// is processed every 500 ms.
		if (orientationInited && (System.currentTimeMillis() - lastCalcOrientationTime)<DEFAULT_CALCORIENT_TIME) {
			return;
		}
		lastCalcOrientationTime = System.currentTimeMillis();
		
		
		 float[] value = new float[3];  
	      float R[] = new float[9];  
		   // getOrientation fills azimuth, pitch and roll in radians; only pitch (value[1]) and
		   // roll (value[2]) are used below.
		   boolean sucess=SensorManager.getRotationMatrix(R, null, accelerometerValues,  
	                magneticFieldValues);  
	        SensorManager.getOrientation(R,value);  
	        double x=Math.toDegrees(value[0]);  
	        
	        x=Math.toDegrees(value[0]);  
	        double y=Math.toDegrees(value[1]);  
	        double z=Math.toDegrees(value[2]);  
	    System.out.println("---orientation11:--"+sucess+"x:"+x+"y:"+y+"z:"+z);
		
		// 新的方向先记在局部变量中，只有启动动画时才写回
		int newRollDirection = rollDirection;
		int newOrientation = orientation;

		// True only when the roll flips straight between left and right without passing through
		// centre.
		boolean rollRL = false; // 左右

		// Roll beyond ±30 degrees picks a side: -40 gives RIGHT, +40 gives LEFT, and anything in
		// between gives CENTER.
		float TH = 30;
		if (Math.toDegrees(value[2]) < -TH) {
			if (newRollDirection == ROLLDIRECTION_RIGHT) {

			} else {
				rollRL = newRollDirection != ROLLDIRECTION_CENTER;
				newRollDirection = ROLLDIRECTION_RIGHT;
			}

		} else if (Math.toDegrees(value[2]) > TH) {
			if (newRollDirection == ROLLDIRECTION_LEFT) {

			} else {
				rollRL = newRollDirection != ROLLDIRECTION_CENTER;
				newRollDirection = ROLLDIRECTION_LEFT;
			}

		} else {
			newRollDirection = ROLLDIRECTION_CENTER;
		}

		// True when the pose should switch between portrait and landscape.
		boolean rollSL = false; // 横竖
		
		// Pitch thresholds in degrees: below -50 returns to portrait; entering landscape needs a
		// side roll with pitch within ±30; with a centred roll, pitch below -25 also returns to
		// portrait.
		float SLTH = 50;
		float SLTH2 = 30;

		if (Math.toDegrees(value[1]) < -SLTH) {
			if (newOrientation == ORIENTATION_LANDSCAPE) {
				rollSL = true;
				newOrientation = ORIENTATION_PORTRAIT;
			}
		} else if (newRollDirection != ROLLDIRECTION_CENTER) {
			if (Math.abs(Math.toDegrees(value[1])) < SLTH2
					&& newOrientation == ORIENTATION_PORTRAIT) {
				rollSL = true;
				newOrientation = ORIENTATION_LANDSCAPE;
			}
		} else {
			if (Math.toDegrees(value[1]) < -25) {
				if (newOrientation == ORIENTATION_LANDSCAPE) {
					rollSL = true;
					newOrientation = ORIENTATION_PORTRAIT;
				}
			}
		}

		// Entering landscape picks the animation from the new roll side, while returning to
		// portrait picks it from the committed side the card is currently turned toward.
		if (rollSL) {
			if (newOrientation == ORIENTATION_LANDSCAPE) {
				if (newRollDirection == ROLLDIRECTION_LEFT) {
					startAnimation( ANIMTYPE_TOP_LEFT);

					rollDirection = newRollDirection;
					orientation = newOrientation;
				} else if (newRollDirection == ROLLDIRECTION_RIGHT) {
					startAnimation( ANIMTYPE_TOP_RIGHT);
					rollDirection = newRollDirection;
					orientation = newOrientation;
				}
			} else if (newOrientation == ORIENTATION_PORTRAIT) {

				if (rollDirection == ROLLDIRECTION_LEFT) {
					startAnimation( ANIMTYPE_LEFT_TOP);
					rollDirection = newRollDirection;
					orientation = newOrientation;
				} else if (rollDirection == ROLLDIRECTION_RIGHT) {
					startAnimation( ANIMTYPE_RIGHT_TOP);
					rollDirection = newRollDirection;
					orientation = newOrientation;
				}
			}

		} else {
			// A direct left-right flip only animates while already in landscape, using an 8-frame
			// side-to-side transition.
			if (rollRL) {
				if (newOrientation == ORIENTATION_LANDSCAPE) {

					if (newRollDirection == ROLLDIRECTION_RIGHT) {
						if (rollDirection == ROLLDIRECTION_LEFT) {
							startAnimation( ANIMTYPE_LEFT_RIGHT);
							rollDirection = newRollDirection;
							orientation = newOrientation;
						}
					} else if (newRollDirection == ROLLDIRECTION_LEFT) {
						if (rollDirection == ROLLDIRECTION_RIGHT) {
							startAnimation( ANIMTYPE_RIGHT_LEFT);
							rollDirection = newRollDirection;
							orientation = newOrientation;
						}
					}
				}
			}
		}
		
		// First reading with no pose yet: set the portrait pose without a visible turn.
		if (!orientationInited) {
			startAnimation( ANIMTYPE_LEFT_TOP);
		}
		System.out.println("-----direction11:--"+sucess+newOrientation+"o:"+orientation);
	
		
	}
	
	/**
	 * Builds a ViewAnimation for the given transition from the attached view's fit scales, then
	 * asks for a redraw; without a view it does nothing.
	 */
	private void startAnimation(int type) {

		System.out.println("----startAnimation----"+type);
		
		if (mCardView == null) {
			return ;
		}
		
		int width = mCardView.getWidth();
		int height = mCardView.getHeight();

		// Portrait fit takes the smaller axis ratio so the whole 1343×847 card fits. Example: a
		// 1080×1920 view gives 0.804 and 2.267, so scale is 0.804.
		float scalex = width / 1343f;
		float scaley = height / 847f;
		float scale = 1f;

		if (scalex < scaley) {
			scale = scalex;
		} else {
			scale = scaley;
		}

		float tranx = (width - scaleX * 1343) / 2;
		float trany = (height - scaleY * 847) / 2;

		// Landscape fit uses the turned card size of 847×1343; for 1080×1920 that is min(1.275,
		// 1.430) = 1.275.
		float scalex2 = width / 847f;
		float scaley2 = height / 1343f;
		float scale2 = 1f;

		if (scalex2< scaley2) {
			scale2 = scalex2;
		} else {
			scale2 = scaley2;
		}

		float tranx2 = (width - 847 * scale2) / 2;
		float trany2 = (height - 1343 * scale2) / 2;

		// Computed the same way as scale2, so maxscale equals scale2.
		float maxscale = 1f;
		if (scalex2 <scaley2) {
			maxscale = scalex2;
		} else {
			maxscale = scaley2;
		}

		float maxtranx = (width - 847 * maxscale) / 2;
		float maxtrany = (height - 1343 * maxscale) / 2;

		MyGraphics.paint.setAntiAlias(true);
		// Each case gives start and end values for scale, translation and rotation: -90 is the
		// left-turned landscape, 90 the right-turned one, and 0 portrait.
		switch (type) {
		case ANIMTYPE_TOP_LEFT:
			animation = new ViewAnimation(scale,scale,
					tranx, trany,0,scale2,
					scale2, trany2-height,tranx2, -90);
		
			break;
		case ANIMTYPE_LEFT_TOP:
			animation = new ViewAnimation(scale2, scale2, trany2-height, tranx2,-90, scale, scale,
					tranx, trany,  0);
		
			break;
		case ANIMTYPE_TOP_RIGHT:
			animation = new ViewAnimation(scale, scale,tranx, trany, 0, maxscale,
					maxscale, maxtrany,maxtranx-width, 90);
			break;
		case ANIMTYPE_RIGHT_TOP:
			animation = new ViewAnimation(maxscale, maxscale, maxtrany,maxtranx - width, 90, scale,
					scale, tranx, trany, 0);
		
			break;
		case ANIMTYPE_LEFT_RIGHT:
			animation = new ViewAnimation(scale2, scale2, scale2,scale2, -90, maxscale,
					maxscale, maxtrany,maxtranx-width, 90);
			animation.totalFrame = 8;
			break;

		case ANIMTYPE_RIGHT_LEFT:
			animation = new ViewAnimation(maxscale, maxscale, maxtrany,
					maxtranx-width, 90, scale2, scale2, scale2,scale2, -90);
			animation.totalFrame = 8;
			break;
		}
		
		// The first animation jumps to its last frame, so the initial pose appears without a
		// visible turn and orientationInited lets drawCard paint.
		if (animation != null && orientationInited == false) {
			//首次初始化时直接使用已完成的动画
			animation.finishAnimation();
			orientationInited=true;
		}

		if (mCardView != null) {
			mCardView.postInvalidate();
		}

	}
	

	
	/**
	 * Renders the card at its design size into a new ARGB bitmap kept in animCache; returns null
	 * until a drawing size is known.
	 */
	private Bitmap createAnimationCache(){
		if (w != 0 && h != 0) {
			
			Canvas canvas = new Canvas();
			animCache = Bitmap.createBitmap(1343, 847,
							Bitmap.Config.ARGB_8888);
			canvas.setBitmap(animCache);
			drawCard(canvas);
			return animCache;
		}
		
		return null;
		
	}
	
	/**
	 * 以屏幕中心为基准，按旋转角度和缩放比例生成卡片的变换矩阵
	 * 
	 * @param screenwidth
	 * @param screenheight
	 * @param rotation
	 * @param scalex
	 * @param scaley
	 */
	public static Matrix getMatrix(int screenwidth,int screenheight,float rotation,float scalex,float scaley){
		
		Matrix matrix = new Matrix();
		
		//中点移到 原点
		matrix.preTranslate(-1343 / 2,-847 / 2);
		
		// Example: on a 1080×1920 screen the two translations add up to (540-671, 960-423) =
		// (-131, 537), because -1343/2 and -847/2 round toward zero; this puts the card centre on
		// the screen centre, and rotation and scale then pivot there.
		int centerx = screenwidth / 2;
		int centery = screenheight / 2;
		matrix.preTranslate(centerx,centery);
		
		matrix.postRotate(rotation,centerx,centery);
		
		matrix.postScale(scalex,scaley,centerx,centery);
		
		return matrix;
		
	}
	
	/**
	 * Transition between two card poses counted in frames: each calculate call advances one frame
	 * and concatenates the interpolated matrix onto the canvas, with pacing set by draw's frame
	 * throttling.
	 */
	class ViewAnimation{
		public static final int DEFAULT_TOTALFRAME = 4;
		/**
		 * Default of 4 frames; the side-to-side flips use 8.
		 */
		private int totalFrame = DEFAULT_TOTALFRAME;
		private int currentFrame ;
		private long startTime ;
		private int duration ;
		private Matrix target ; 
		private float progress;
		
		
		/**
		 * Read by SocialCard to hold off sensor-driven and touch logic until the last frame has
		 * been drawn.
		 */
		boolean isFinised=false;
		
		private float initScaleX;
		private float initScaleY;
		private float initTranslateX;
		private float initTranslateY ;
		private int initRotate;
		private  float targetScaleX;
		private  float targetScaleY;
		private float targetTranslateX;
		private  float targetTranslateY ;
		private  int targetRotate;
		
		
		
		public ViewAnimation(float initScaleX,
				float initScaleY,float initTranslateX, float initTranslateY,
				int initRotate,  float targetScaleX,
				float targetScaleY,float targetTranslateX, float targetTranslateY,
				int targetRotate) {
			super();
			this.initScaleX = initScaleX;
			this.initScaleY = initScaleY;
			this.initTranslateX = initTranslateX;
			this.initTranslateY = initTranslateY;
			this.initRotate = initRotate;
			this.targetScaleX = targetScaleX;
			this.targetScaleY = targetScaleY;
			this.targetTranslateX = targetTranslateX;
			this.targetTranslateY = targetTranslateY;
			this.targetRotate = targetRotate;
			
			
		}
	
		/**
		 * Sets the counter one short of the end, so the next calculate draws the final pose and
		 * marks the animation finished.
		 */
		public void finishAnimation(){
			currentFrame = totalFrame-1;
		}
		
		
		/**
		 * Interpolates rotation and scale linearly by current/total and applies them through
		 * getMatrix around the centre of the w×h area; the same matrix is also passed to
		 * KeyAndPointerAction.setmMatrix.
		 */
		protected void caluateAnimation(Canvas canvas, int current, int total) {
			float targetScalex = targetScaleX;
			float targetScaley = targetScaleY;
			int targetRotate = this.targetRotate;

			float changeSX = targetScalex - initScaleX;
			float changeSY = targetScaley - initScaleY;
			int changeRotate = targetRotate- initRotate;

			Matrix matrix = new Matrix();

			// 中心点移到原点
			matrix.preTranslate(-1343 / 2, -847 / 2);
			// 移到需要的位置！
			matrix.preTranslate(w / 2, h / 2);

			// Example: ANIMTYPE_LEFT_TOP at frame 1 of 4 gives progress 0.25 and rotation -90 +
			// 0.25 × 90 = -67.5 degrees, with the scale a quarter of the way from scale2 to scale.
			progress = ((float) current) / total;

			float rotation = initRotate + progress * changeRotate;
			matrix.postRotate(rotation, w / 2, h / 2);

			float scalex = initScaleX + progress * changeSX;
			float scaley = initScaleY + progress * changeSY;

			matrix.postScale(scalex, scaley, w / 2, h / 2);
		
			Matrix m = getMatrix(w, h, rotation, scalex, scaley);
			
			canvas.concat(m);

			KeyAndPointerAction.getInstance().setmMatrix(m);

		}
		
		
		/**
		 * 在canvas 中间缩放
		 * @param canvas
		 */
		public void calculate(Canvas canvas){
			
			if (isFinised) {
				return;
			}
			
			// The increment comes first, so the first call draws frame 1 and the last call draws
			// progress 1, which is exactly the target pose.
			currentFrame++;
			
			caluateAnimation(canvas, currentFrame, totalFrame);
			
			
			if (currentFrame >= totalFrame ) {
				ViewAnimation.this.isFinised = true;
			}
		
		}
	}
	
	/**
	 * Returns true when a frame of a running animation was applied, telling initCanvas to skip the
	 * static transform.
	 */
	private boolean calcAnimation(Canvas canvas){
		if (animation != null) {
			if (animation.isFinised == false) {
				animation.calculate(canvas);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Records the size, then applies either an animation frame or the fitted static placement;
	 * drawCard's design-space coordinates are painted through the canvas transform chosen here.
	 */
	protected void initCanvas(Canvas g,int w,int h) {
		this.w = w;
		this.h = h;
		// canvas

		if (calcAnimation(g)) {
			shouldInvalidate = true;
			return;
		}

		System.out.println("-----initCanvas:--w:"+w+"h:"+h);
		// Portrait example: 1080×1920 gives scale 0.804, so the card is 1080×681 pixels; transx 0
		// and transy (1920-681)/2 ≈ 619 centre it vertically.
		if (orientation == ORIENTATION_PORTRAIT) {
			scaleX = w / 1343f;
			scaleY = h / 847f;
			if (scaleX < scaleY) {
				scaleY = scaleX;
			} else {
				scaleX = scaleY;
			}

			float transx = (w - scaleX * 1343) / 2;
			float transy = (h - scaleY * 847) / 2;

			g.translate(transx, transy);
			g.scale(scaleX, scaleY);
			MyGraphics.paint.setAntiAlias(true);

		} else {
			if (rollDirection == ROLLDIRECTION_LEFT) {
				scaleX = w / 847f;
				scaleY = h / 1343f;
				if (scaleX < scaleY) {
					scaleY = scaleX;
				} else {
					scaleX = scaleY;
				}

				float transx = (w - scaleX * 847) / 2;
				float transy = (h - scaleY * 1343) / 2;

				// After rotate(-90) the canvas x axis runs up the screen and y runs right, so
				// translate(transy - h, transx) puts the card origin at screen (transx, h -
				// transy) and the card extends upward from there.
				g.rotate(-90);
				g.translate(transy - h, transx);
				g.scale(scaleX, scaleY);
				MyGraphics.paint.setAntiAlias(true);
			} else if (rollDirection == ROLLDIRECTION_RIGHT) {
				scaleX = w / 847f;
				scaleY = h / 1343f;
				if (scaleX < scaleY) {
					scaleY = scaleX;
				} else {
					scaleX = scaleY;
				}

				float transx = (w - scaleX * 847) / 2;
				float transy = (h - scaleY * 1343) / 2;

				// After rotate(90) the x axis runs down and y runs left, so translate(transy,
				// transx - w) puts the card origin at screen (w - transx, transy), the top-right
				// corner of the fitted box.
				g.rotate(90);
				g.translate(transy, transx - w);
				g.scale(scaleX, scaleY);
				MyGraphics.paint.setAntiAlias(true);
			} else {
				// Landscape with a centred roll reuses the right-turned layout.
				scaleX = w / 847f;
				scaleY = h / 1343f;
				if (scaleX < scaleY) {
					scaleY = scaleX;
				} else {
					scaleX = scaleY;
				}

				float transx = (w - scaleX * 847) / 2;
				float transy = (h - scaleY * 1343) / 2;
				g.rotate(90);
				g.translate(transy, transx - w);
				g.scale(scaleX, scaleY);
				MyGraphics.paint.setAntiAlias(true);
			}
		}

	}
	


	// //背景
	protected void drawCardBackground(Canvas g) {
		// Coordinates in the draw* methods are in the 1343×847 design space, and initCanvas's
		// transform maps them to pixels; the background is a white rounded rectangle with 42-unit
		// corners.
		MyGraphics.setColor(0xffffff);
		MyGraphics.fillRoundRect(g, 0, 0, 1343, 847, 42, 42);
	}

	protected void drawAtm(Canvas g) {
		if (bitATM != null) {
			MyGraphics.drawFillImage(g, bitATM, 1185,
					735, 129, 35, 20);
		} 
	}

	protected void drawName(Canvas g) {
		if (name != null) {
			MyGraphics.setColor(0x000000);
			MyGraphics.setFont(45, 0);
			MyGraphics.drawString(g, "姓名　" + name, 426, 234,
					20);
		}
	}
	
	protected  void drawCardPlace(Canvas g){
		if (bitCardPlace != null) {
			MyGraphics.drawFillImage(g, bitCardPlace,
					568,
					43, 172, 112, 20);
		} 
	}
	
	
	protected void drawServicePhone(Canvas g){
		if (bitTelephoneImage != null) {
			MyGraphics.drawFillImage(g, bitTelephoneImage, 38, 791, 913, 37, 20);
		} 
	}
	protected void drawStamp(Canvas g){
		if (bitStamp != null) {
			// The scaled position works out to (30, 582).
			MyGraphics.drawFillImage(g, bitStamp,
					(int) (40 * 0.75f),
					(int) (776 * 0.75f), 195, 195, 20);
		} 
	}
	protected void drawBank(Canvas g){
		if (bitBank != null) {
			MyGraphics.drawFillImage(g, bitBank, 53,
					58, 480, 88, 20);
		} 
	}
	
	protected void drawUnionPay(Canvas g){
		if (bitUnionPay != null) {
			MyGraphics.drawFillImage(g, bitUnionPay,
					994,
					58, 296, 185, 20);
		} 
	}
	
	protected void drawBankCard(Canvas g){
		if (bankCard != null) {
			MyGraphics.setColor(0x323232);
			MyGraphics.setFont(65, 0);
			MyGraphics.drawString(g, "" + bankCard,
					253, 618,
					20);
		} 
	}
	
	protected void drawBarCode(Canvas g){
		if (bitBarCode != null) {

			// Drawn at the bitmap's own pixel size with its anchor at (445, 484).
			MyGraphics.drawFillImage(g, bitBarCode, 445,
					(int) (968 * 0.5f), bitBarCode.getWidth(),
					bitBarCode.getHeight(), 20);
		} else {
			drawBarCodeError(g);
		}
	}
	
	protected void drawIdNumber(Canvas g){
		if (idNumber != null) {
			MyGraphics.setColor(0x000000);
			MyGraphics.setFont(45, 0);
			MyGraphics.drawString(g, "社会保障卡号　" + idNumber, 426,
					303, 20);
		} 
	}
	
	
	
	
	
	protected void drawBarCodeError(Canvas g){
			// Retry prompt shown when no barcode bitmap exists: the refresh arrow at (491, 499)
			// followed by a grey message.
			MyGraphics.drawFillImage(g, bitRefreshArrow,
					491,
					(int) (999 * 0.5f), 51, 61, 20);
			MyGraphics.setColor(0xa6a6a6);
			MyGraphics.setFont(45, 0);
			MyGraphics.drawString(g, "加载失败，点击屏幕重试", 563, 504,
					20);
		
	}

	protected void drawCardNumber(Canvas g){
		if (cardNumber != null) {
			MyGraphics.setColor(0x000000);
			MyGraphics.setFont(45, 0);
			MyGraphics.drawString(g, "卡号　" + cardNumber, 426, 374,
					20);
		} 
	}

	
	protected void drawHeadIcon(Canvas g){
		if (bitHeadIcon != null) {
			//头像
			MyGraphics.drawFillImage(g, bitHeadIcon, 61,
					187, 313, 382, 20);
		} 
	}
	
	/**
	 * Touch is ignored while an animation runs. A press inside the barcode region arms pressed. A
	 * later release there calls onRefresh(0), but only when no barcode bitmap exists. A release
	 * anywhere else on the card disarms it.
	 */
	public void keyEventLogic(){
		if (animation != null) {
			if (animation.isFinised == false) {
				return;
			}
		}
		
		//退出动画，显示个人信息的状态下
		
			
		if(KeyAndPointerAction.getInstance().isPointerDown(451, 483, 761, 101 )){
				System.out.println("----press----pointdown---");
				pressed = true;
		} else if (pressed
					&& KeyAndPointerAction.getInstance().isPointerRelease(451,
							483, 761, 101)) {
				System.out.println("----press----pointrelease---");
				if (mOnRefreshListener != null) {
					if (bitBarCode == null) {
						mOnRefreshListener.onRefresh(0);
					}
				}
			}else if (KeyAndPointerAction.getInstance().isPointerRelease(0, 0,
					1343, 847)) {
				pressed = false;
			}


	}
	
	/**
	 * Callback for the retry tap; this code only ever passes 0.
	 */
	public interface OnReFreshListener{
		public void onRefresh(int arg);
	}

	/**
	 * Drops bitmap references and unregisters both sensor listeners; any exception is printed
	 * instead of thrown.
	 */
	public void cleanRes() {
		try {
			
			bitATM=null;
			bitCardPlace=null;
			bitServicePhone=null;
			bitStamp=null;
			bitBank=null;
			bitUnionPay=null;
			bitBarCode=null;
			bitRefreshArrow=null;
			
			 mSensorManager.unregisterListener(myListener, gSensor);
		        mSensorManager.unregisterListener(myListener, mSensor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

}
