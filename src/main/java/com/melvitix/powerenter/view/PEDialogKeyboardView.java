/*
 * Draws a custom keyboard on top of KeyboardView's own rendering and adds repeated deletion while
 * the delete key is held. Callers call initialisePeJnilib before setPEKeyboard, which hands the
 * keys to PEJniLib and installs the keyboard, and may later call releaseKeyboard to blank keys and
 * release those details. onDraw picks a background drawable for each key from keyboardType,
 * keyboardMode and the key's primary code, then draws its label or icon. In mode 0 it also draws a
 * preview bubble above a pressed ordinary key. onTouchEvent starts a background thread that, after
 * a hold, posts messages to mHandler, which calls the registered delete listener with PEKeyboard's
 * delete key.
 */
package com.melvitix.powerenter.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melvitix.powerenter.PEJniLib;
import com.melvitix.powerenter.R;

import java.lang.reflect.Field;
import java.util.List;

public class PEDialogKeyboardView extends KeyboardView {
    private Drawable deleteIcon;
    private PEJniLib jniLib;
    private PEKeyboard keyboard;
    private int keyboardType;
    private int keyboardMode;
    private int textColor;
    /** The layout's android:labelTextSize, used when KeyboardView's own field can't be read. */
    private int labelTextSize;
	private boolean deleteKeyPressed=false;
	/**
	 * Set by a press inside the delete key and cleared on lift, cancel or sliding off; the repeat
	 * thread polls it from another thread, hence volatile.
	 */
	private volatile boolean longTouchActive = false;
	/**
	 * Incremented for each repeat thread started; a thread keeps running only while the value it
	 * captured still equals this.
	 */
	private volatile int repeatGeneration = 0;
	private deleteKeyLongTouchLister deleteKeyListener;
	
	/**
	 * Built on the constructing thread's Looper, so repeat messages from the worker thread run the
	 * listener on that thread; what 101 marks a repeat tick, and other messages are ignored.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == 101){
				deleteKeyListener.deleteLongTouchAction(keyboard.getDeleteKey());
			}
			return false;
		}
	});
	

    public PEDialogKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 of the result is the single requested attribute; 0 is the fallback when the
        // layout sets none.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.labelTextSize});
        labelTextSize = a.getDimensionPixelSize(0, 0);
        a.recycle();
        textColor = getResources().getColor(R.color.key_text_color);

        loadDeleteIcon();
    }

    private void loadDeleteIcon(){
        deleteIcon=getResources().getDrawable(R.drawable.icon_key_delete);
    }

    public void initialisePeJnilib(String appKey){
        jniLib=new PEJniLib(appKey);
    }

    /**
     * jniLib must already exist from initialisePeJnilib. layoutType becomes keyboardType, which
     * selects the drawing branch in onDraw.
     */
    public void setPEKeyboard(PEKeyboard keyboard,int layoutType){
        this.keyboard=keyboard;
        jniLib.getKeysDetails(keyboard.getKeys());
        this.keyboardType=layoutType;
        setKeyboard(this.keyboard);
    }

    /**
     * Keys with a primary code above 200 get an empty label and code 0, so drawKeyLabel skips
     * their text and drawKeyBackground leaves their drawable in its default state.
     */
    public void releaseKeyboard(){
    	List<Key> keys=keyboard.getKeys();
    	for(Key k:keys){
    		if(k.codes[0]>200){
    			k.label="";
    			k.codes[0]=0;
    		}
    	}
        jniLib.releaseKeysDetails();
    }

    public void setKeyboardMode(int keyboardMode){
        
        // Values outside 0..2 fall back to 0, e.g. 5 or -1 become 0. Mode 0 enables press previews
        // in onDraw, and mode 1 gives ordinary keys of the numeric layouts a fixed background.
        this.keyboardMode=keyboardMode>2||keyboardMode<0?
                0:keyboardMode;
    }

    public void setTextColor(int color){
        this.textColor=color;
    }
    
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    	
    	// Reports the new height h to the registered listener, if any.
    	if (heightListener != null) {
    		heightListener.keyboardHeightHasChanged(h);
    	}
    }
    @Override
    public void onDraw(Canvas canvas) {
        // Runs after the superclass draw, so these backgrounds and labels cover what it painted.
        super.onDraw(canvas);

        List<Keyboard.Key> keys=null;
        if (keyboard != null) {
            keys=keyboard.getKeys();
        }else{
            // Falls back to the keyboard held by KeyboardView when setPEKeyboard has not been
            // called.
            keys=getKeyboard().getKeys();
        }

        // 1-based position of the key in the list, counted only in the non-numeric branches;
        // drawKeyPreview uses it to pick the bubble shape.
        int i=1;

        // Types 1, 2 and 12 use the number-key drawables; type 3 and every other type use the
        // letter-key drawables, each with its own set of highlighted codes.
        switch (keyboardType){
            case 1:
            case 2:
            case 12:{
                if (null == keys)
                    return;
                for (Key key:keys){
                    if(key.codes[0]==102
                        ||key.codes[0]==110
                        ||key.codes[0]==138
                        ||key.codes[0]==108){
                        drawKeyBackground(R.drawable.bg_number_key_state_reverse, canvas, key);
                        drawKeyLabel(canvas, key);
                    }else if(key.codes[0]==111 ){
                        drawKeyBackground(R.drawable.img_number_keyboard_pressed, canvas, key);
                        drawKeyLabel(canvas, key);
                    }else if(keyboardMode==1){
                        drawKeyBackground(R.drawable.img_number_keyboard_normal,canvas,key);
                        drawKeyLabel(canvas,key);
                    }else{
                        drawKeyBackground(R.drawable.bg_number_key_state,canvas,key);
                        drawKeyLabel(canvas, key);
                    }

                }
                break;
            }
            case 3:{
                if (null == keys)
                    return;
                for (Key key:keys){
                    if(key.codes[0]==104
                        ||key.codes[0]==105
                        ||key.codes[0]==106){
                        drawKeyBackground(R.drawable.img_keyboard_pressed, canvas, key);
                        drawKeyLabel(canvas, key);
                    }else if(key.codes[0]==103
	                    ||key.codes[0]==110){
                        drawKeyBackground(R.drawable.bg_key_state_reverse, canvas, key);
                        drawKeyLabel(canvas, key);
                    }else{
                    	// The preview is drawn before the key's background, so the key itself is
                    	// painted over the bubble's lower part.
                    	if(keyboardMode==0&&key.pressed){
                            drawKeyPreview(canvas, key,i);
                        }
                        drawKeyBackground(R.drawable.img_keyboard_normal, canvas, key);
                        drawKeyLabel(canvas, key);
                    }
                    
                    i++;
                }
                break;
            }
            default:{

                if (null == keys)
                    return;
                for (Key key:keys){
                    if(key.codes[0]==104
                        ||key.codes[0]==105
                        ||key.codes[0]==134
                        ||key.codes[0]==135
                        ||key.codes[0]==136
                        ||key.codes[0]==106
                        ||key.codes[0]==107
                        ||key.codes[0]==108
                        ||key.codes[0]==110){
                        drawKeyBackground(R.drawable.img_keyboard_pressed, canvas, key);
                        drawKeyLabel(canvas, key);
                    }else if(key.codes[0]==102
	                    ||key.codes[0]==101
	                    ||key.codes[0]==103){
                        drawKeyBackground(R.drawable.bg_key_state_reverse, canvas, key);
                        drawKeyLabel(canvas, key);
                    }else if(key.codes[0]==126100){
                    	drawKeyBackground(R.drawable.img_keyboard_normal, canvas, key);
                        drawKeyLabel(canvas, key);
                    }else{
                        //根据模式绘制不同效果
                        if(keyboardMode==0&&key.pressed){
                            drawKeyPreview(canvas, key,i);
                        }
                        drawKeyBackground(R.drawable.img_keyboard_normal, canvas, key);
                        drawKeyLabel(canvas, key);
                    }
                    i++;
                }
                break;

            }
        }
    }
    //绘制非预览状态下的每个键盘按键的背景
    private void drawKeyBackground(int id,Canvas canvas,Key key){
        Context c=getContext();
        Resources resources=c.getResources();
        Drawable drawable=resources.getDrawable(id);
        int [] currentstate=key.getCurrentDrawableState();
        // Keys with code 0, such as those blanked by releaseKeyboard, keep the drawable's default
        // state, so no pressed look is shown.
        if (key.codes[0] != 0) {
            drawable.setState(currentstate);
        }
        // Bounds cover exactly the key's rectangle.
        drawable.setBounds(key.x,key.y,key.x+key.width,key.y+key.height);
        drawable.draw(canvas);
    }
    //绘制按键上面的值或图标
    private void drawKeyLabel(Canvas canvas,Key key){
        if (key.label != null && key.label.toString().length() != 0) {

            Paint paint = new Paint();
            Rect rect = new Rect();

            paint.setAntiAlias(true);
            paint.setTextSize(getLabelTextSize());
            paint.setTypeface(Typeface.DEFAULT);
            paint.setColor(textColor);
            paint.getTextBounds(key.label.toString(), 0, key.label.toString().length(), rect);
            // Baseline example: key.y 100, height 60, ascent -30, descent 8 gives y = 100 + 30 +
            // (30 - 8)/2 = 141, which centres the glyph box vertically.
            Paint.FontMetrics fm = paint.getFontMetrics();
            //手动设置绘制按键上的文字  x坐标为按键左边的x值+按键宽度的一半-文字宽度的一半，y同理
            canvas.drawText(key.label.toString(), key.x+key.width/2-paint.measureText(key.label.toString())/2, key.y+key.height/2+(Math.abs(fm.ascent)-fm.descent)/2, paint);
        }
        if (key.icon != null) {

        	// The icon keeps its current bounds size and is recentred on the key; e.g. a 40x40
        	// icon on a key at x 0 with width 100 spans 30 to 70. The halves use integer division.
        	Rect dr = key.icon.getBounds();
	        key.icon.setBounds(key.x+key.width/2-dr.width()/2, key.y+key.height/2-dr.height()/2,
	        		key.x+key.width/2+dr.width()/2, key.y+key.height/2+dr.height()/2);
            int[] currentstate=key.getCurrentDrawableState();
            key.icon.setState(currentstate);
	        key.icon.draw(canvas);
        }
    }
    /*绘制点击状态*/
    private void drawKeyPreview(Canvas canvas,Key key,int i){
    	Drawable drawable;
		// The bubble reaches 1.5 key heights above the key down to its bottom and is twice the key
		// width. Position 1 anchors it at the key's left edge, position 10 at its right edge, and
		// others extend half a width to the left. E.g. width 100 and height 60 at x 200, y 300
		// give a centre bubble spanning 150..350 by 210..360.
		if(key.pressed){
            if(i==1){
            	drawable=getContext().getResources().getDrawable(R.drawable.img_preview_left);
            	drawable.setBounds(key.x, key.y-(int)(key.height/0.4*0.6), key.x+(int)(key.width/0.5), key.y+key.height);
            	drawable.draw(canvas);
            }else if(i==10){
            	drawable=getContext().getResources().getDrawable(R.drawable.img_preview_right);
            	drawable.setBounds(key.x-(int)(key.width/0.5*0.5), key.y-(int)(key.height/0.4*0.6), key.x+key.width, key.y+key.height);
            	drawable.draw(canvas);
            }else{
            	drawable=getContext().getResources().getDrawable(R.drawable.img_preview_centre);
            	drawable.setBounds(key.x-(int)(key.width/0.5*0.25), key.y-(int)(key.height/0.4*0.6), key.x+(int)(key.width/0.5*0.75), key.y+key.height);
            	drawable.draw(canvas);
            }
            if (key.label != null) {

                Paint paint = new Paint();
                Rect rect = new Rect();

                paint.setAntiAlias(true);
                // Preview text is 1.6 times the key label size and is centred horizontally through
                // Align.CENTER.
                paint.setTextSize(getLabelTextSize()*1.6f);
                paint.setTypeface(Typeface.DEFAULT);
                paint.setColor(textColor);
                paint.getTextBounds(key.label.toString(), 0, key.label.toString().length(), rect);
                Paint.FontMetrics fm = paint.getFontMetrics();
                paint.setTextAlign(Paint.Align.CENTER);
                // Baseline sits 0.8 key heights above the key top plus the ascent correction, e.g.
                // 48 px above key.y for height 60. The x matches the bubble centre: x + width for
                // position 1, x for position 10, the key centre otherwise.
                if(i==1){
                	canvas.drawText(key.label.toString(),key.x+(int)(key.width/0.5)/2,key.y-(float)(key.height/0.4*0.6)+(float)(key.height/0.4*0.28)+(Math.abs(fm.ascent)-fm.descent)/2,paint);
                }else if(i==10){
                	canvas.drawText(key.label.toString(),key.x+key.width-(int)(key.width/0.5)/2,key.y-(float)(key.height/0.4*0.6)+(float)(key.height/0.4*0.28)+(Math.abs(fm.ascent)-fm.descent)/2,paint);
                }else{
                	canvas.drawText(key.label.toString(),key.x+key.width/2,key.y-(float)(key.height/0.4*0.6)+(float)(key.height/0.4*0.28)+(Math.abs(fm.ascent)-fm.descent)/2,paint);
                }
            }
        }
    }
    /*
    获取标签字体大小*/
    private int getLabelTextSize(){
        Field field = null;
        int size = labelTextSize;

        try {
            // Reads KeyboardView's private mLabelTextSize by reflection. If the field is missing
            // or inaccessible, the size is the layout's labelTextSize. This runs for every key on
            // every draw.
            field=KeyboardView.class.getDeclaredField("mLabelTextSize");
            field.setAccessible(true);

            size=(Integer)field.get(this);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return size;
    }
    
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		
		// Needs a PEKeyboard set through setPEKeyboard with a matching delete key; its rectangle
		// is rebuilt on every event.
		Key delKey = keyboard.getDeleteKey();
		RectF delKeyRect = new RectF(delKey.x, delKey.y, delKey.x+delKey.width, delKey.y+delKey.height);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:{
				// Repeat starts only for a press inside the delete key while a listener is
				// registered.
				if(delKeyRect.contains(x, y)&&deleteKeyListener!=null){
					deleteKeyPressed = true;
					// At most one repeat thread is started while the flag is set, and an older
					// thread quits once a newer one starts.
					if(!longTouchActive){
						longTouchActive = true;
						final int generation = ++repeatGeneration;
						new Thread(new Runnable() {
							@Override
							public void run() {
								// First phase: wait up to 700 ms in 50 ms steps (14 sleeps),
								// ending early if the touch ends or a newer thread starts.
								int count=0;
								while(count<700&&longTouchActive&&generation==repeatGeneration){
									try {
										Thread.sleep(50L);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									count+=50;
								}
								// Second phase: post a 101 message every 100 ms; each one makes
								// mHandler call the listener once with the delete key.
								while(longTouchActive&&generation==repeatGeneration){
									Message msg = new Message();
									msg.what=101;
									mHandler.sendMessage(msg);
									try {
										Thread.sleep(100L);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}).start();
						
					}
				}
				break;
			}
			case MotionEvent.ACTION_MOVE:{
				if(deleteKeyPressed){
					// Sliding off the delete key stops the repeat and forgets the press, so moving
					// back onto it does not restart it.
					if(delKeyRect.contains(x, y)){
						longTouchActive = true;
					}else{
						longTouchActive = false;
						deleteKeyPressed = false;
					}
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:{
				// Any lift or cancel ends the repeat loop.
				longTouchActive = false;
				deleteKeyPressed = false;
				break;
			}
			default:
				break;
		}
		
		// Every event also reaches KeyboardView, so its normal key handling still happens.
		return super.onTouchEvent(event);
	}
	
	/**
	 * Must be set before a delete press for the repeat to start; mHandler calls it on every tick.
	 */
	public void setDeleteKeyLongTouchLister(
			deleteKeyLongTouchLister deleteKeyLongTouchLister) {
		this.deleteKeyListener = deleteKeyLongTouchLister;
	}

	public interface deleteKeyLongTouchLister{
		/**
		 * Called on mHandler's thread with the key from PEKeyboard.getDeleteKey, once per repeat
		 * tick.
		 */
		void deleteLongTouchAction(Key key);
	}
	
	public interface keyboardHeightListener{
		/**
		 * Receives the view height in pixels from onSizeChanged.
		 */
		void keyboardHeightHasChanged(int height);
	}
	private keyboardHeightListener heightListener;
	public void setKeyboardHeightListener(keyboardHeightListener heightListener) {
		this.heightListener = heightListener;
	}
}
