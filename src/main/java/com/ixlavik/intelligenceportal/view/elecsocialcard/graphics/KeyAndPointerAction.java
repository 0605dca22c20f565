/*
 * Turns Android touch events into canvas coordinates and hit tests for a card drawn on a canvas.
 * onTouchEvent records a press or release, and getPointer maps it through the inverse of mMatrix
 * into the cur fields. isPointerDown and isPointerRelease consume a hit; isMove and isScroll only
 * test against a rectangle. Two-finger events go to zoom, which tracks centre and spacing in
 * logical coordinates derived from Macro's scale and offset. Callers share one instance through
 * getInstance.
 */
package com.ixlavik.intelligenceportal.view.elecsocialcard.graphics;

import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class KeyAndPointerAction
{
	/**
	 * Set by the first instance built, whether through getInstance or the public constructor;
	 * later instances do not replace it.
	 */
	private static KeyAndPointerAction kpAction = null;
	
	private Matrix mMatrix;
	
	public KeyAndPointerAction() {
		if (kpAction == null) {
			kpAction = this;
		}
	}
	public static KeyAndPointerAction getInstance() {
		if (kpAction == null) {
			kpAction = new KeyAndPointerAction();
		}
		return kpAction;
	}
	
	public Matrix getmMatrix() {
		return mMatrix;
	}

	public void setmMatrix(Matrix mMatrix) {
		this.mMatrix = mMatrix;
	}

	//触摸状态
	private int touchState;


	//标识是否按住
	private boolean blnPointerPressed;

	//标识是否释放
	private boolean blnPointerRelease;
	
	/**记录滚动方向**/
	public static byte bytScrolldir = -1;
	
	/**
	 * Becomes 1 after a press, 2 after a move or a vertical scroll, and 0 after release.
	 */
	public byte stateKeypress = 0;

	public int GAME_KEY_UP = KeyEvent.KEYCODE_DPAD_UP;

	public int GAME_KEY_LEFT = KeyEvent.KEYCODE_DPAD_LEFT;

	public int GAME_KEY_DOWN = KeyEvent.KEYCODE_DPAD_DOWN;

	public int GAME_KEY_RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT;

	public int GAME_KEY_OK = KeyEvent.KEYCODE_DPAD_CENTER;

	public int GAME_KEY_SOFT_LEFT = KeyEvent.KEYCODE_ENTER;

	public int GAME_KEY_SOFT_RIGHT = KeyEvent.KEYCODE_DEL;

	public int GAME_KEY_C = KeyEvent.KEYCODE_SPACE;




	/** 以下为触摸屏按键 */
	//按下x坐标
	private float PressedX = -1;

	//按下y坐标
	private float PressedY = -1;

	//释放x坐标
	private float ReleasedX = -1;

	//释放y坐标
	private float ReleasedY = -1;

	//在画布上的按下X坐标
	public float curPressedX = -1;

	//在画布上的按下Y坐标
	public float curPressedY = -1;

	//在画布上的释放X坐标
	public float curReleasedX = -1;

	//在画布上的释放Y坐标
	public float curReleasedY = -1;

	//识别横向或纵向滚动
	public byte scrollType = -1;
	
	public int pointerCount = 0;//触摸点个数
		
	private int ScrollX1, ScrollY1, ScrollX2,ScrollY2, ScrollSpeedX, ScrollSpeedY;//滚动起止坐标和速度。
	
	public boolean isScroll;
	
	public int zoomX0;// 第一个点坐标
	public int zoomX1;// 第二个
	
	public int zoomY0;
	public int zoomY1;
	
	public int zoomCX = 0;// 两点中心X
	public int zoomCY = 0;
	
	/**
	 * 第一次缩放的中心点
	 * 用于判断多点触摸的缩放。
	 */
	public int zoomFCX;
	public int zoomFCY;
	
	public int zoom = 0;// 缩放值
	public int zoomD = 0;// 两点间距离
	
	public boolean isZooming = false;
	
	public int zoomAdjX = 0, zoomAdjY = 0;// 缩放偏移
	/**
	 * 用到了android 事件机制的函数。
	 */
	public boolean onTouchEvent(MotionEvent event)
	{	
		pointerCount = event.getPointerCount();
		
		//单点事件
		if(pointerCount == 1){
			
			// Any single-finger event ends a pinch, so the next two-finger event starts measuring
			// from scratch.
			clearZoom();
			touchState = event.getAction();
			// 按下
			if (touchState == MotionEvent.ACTION_DOWN)
			{
				PressedX = event.getX();
				System.out.println("ACTION_DOWN" + PressedX);
				PressedY = event.getY();
				blnPointerPressed = true;
				
				stateKeypress = 1;
				getPointer();
				return true;
			} else if (touchState == MotionEvent.ACTION_MOVE)
			{
				PressedX = event.getX();
				PressedY = event.getY();
				blnPointerPressed = true;		
				blnPointerPressed = false;
				
				getPointer();
				stateKeypress = 2;
				return true;
			} else if (touchState == MotionEvent.ACTION_UP)
			{
				ReleasedX = event.getX();
				ReleasedY = event.getY();
				blnPointerPressed = false;
				blnPointerRelease = true;
				getPointer();
				stateKeypress = 0;			
				// ACTION_UP ends a scroll gesture, so the next onScroll picks its direction type
				// again.
				if(isScroll)
				{
					isScroll = false;
					scrollType = -1;
				}			
				return true;
			}
			// Other single-pointer actions, such as cancel, leave the state as it was and report
			// unhandled.
			return false;
		}
		//两点触摸
		else if(pointerCount == 2)
		{
			return zoom(event);
		}
		else{
			clearZoom();
		}
		
		return true;
	}
	
	private boolean zoom(MotionEvent event)
	{	
		// Screen coordinates become logical ones by dividing by the canvas scale and then
		// subtracting the origin offset. With the defaults (scale 1, offsets 0 and 36), a touch at
		// y 136 gives 100.
		int ax0 = (int) (event.getX(0) / Macro.canvasBigX - Macro.TRANSLATEX);
		int ay0 = (int) (event.getY(0) / Macro.canvasBigY - Macro.TRANSLATEY);
		int ax1 = (int) (event.getX(1) / Macro.canvasBigX - Macro.TRANSLATEX);
		int ay1 = (int) (event.getY(1) / Macro.canvasBigY - Macro.TRANSLATEY);
		
		int zx = (ax0 + ax1) / 2;
		int zy = (ay0 + ay1) / 2;
		
		int zd = (int) Math.sqrt((ay1 - ay0) * (ay1 - ay0) + (ax1 - ax0)
				* (ax1 - ax0));
		
		zoomCX = (zoomX1 + zoomX0) / 2;
		zoomCY = (zoomY1 + zoomY0) / 2;
		zoomD = (int) Math.sqrt((zoomY1 - zoomY0) * (zoomY1 - zoomY0)
				+ (zoomX1 - zoomX0) * (zoomX1 - zoomX0));
		
		// zoom is how much the finger spacing grew since the last event; for example, spacing
		// going from 80 to 95 gives 15. On the first event after clearZoom the previous points are
		// -1, so zoomD is 0 and zoom equals the whole spacing.
		zoom = zd - zoomD;
		
		zoomAdjX = zx - zoomCX;
		zoomAdjY = zy - zoomCY;
		
		// A pinch is reported only from the second two-finger event on, and zoomFCX keeps the
		// first measured centre until clearZoom.
		if(zoomX0 != -1)
		{
			isZooming = true;
			if(zoomFCX == -1)
			{
				zoomFCX = zoomCX;
				zoomFCY = zoomCY;
			}
			
		}
		zoomX0 = ax0;
		zoomY0 = ay0;
		zoomX1 = ax1;
		zoomY1 = ay1;
		
		return false;
	}
	/**
	 * 缩放时改变canvas的scale的判断。
	 * 
	 */
	public boolean isZooming(int dstX, int dstY,int dstWidth,int dstHeight)
	{
		if (isZooming)
		{
			// Bounds are strict, and a true result clears isZooming, so only one caller sees the
			// pinch until the next two-finger event.
			if( zoomFCX > dstX && zoomFCY > dstY && zoomFCX < dstX + dstWidth && zoomFCY < dstY + dstHeight)
			{
				isZooming = false;
				return true;				
			}
		}
		
		return false;
		
	}
	
	private void clearZoom()
	{
		zoomFCX = -1;
		zoomFCY = -1;
		zoomX0 = -1;
		zoomY0 = -1;
		zoomX1 = -1;
		zoomY1 = -1;
		zoom = 0;
		zoomAdjX = 0;
		zoomAdjY = 0;
		isZooming = false;
		
	}
	
	public boolean onScroll(MotionEvent e1,  MotionEvent e2, float distanceX, float distanceY)
	{
		// Ignored while two fingers are down, so a pinch is not also read as a scroll.
		if(pointerCount == 2)
			return true;

		ScrollX1 = (int) (e1.getX() / Macro.canvasBigX - Macro.TRANSLATEX);
		ScrollY1 = (int) (e1.getY() / Macro.canvasBigY - Macro.TRANSLATEY);
		ScrollX2 = (int) (e2.getX() / Macro.canvasBigX - Macro.TRANSLATEX);
		ScrollY2 = (int) (e2.getY() / Macro.canvasBigY - Macro.TRANSLATEY);
		
		ScrollSpeedX = (int) distanceX;
		ScrollSpeedY = (int) distanceY;
		
		if(!isScroll)
		{
			// The type is chosen once per gesture: horizontal (1) when |distanceX| exceeds
			// |distanceY|, else vertical (0). For example, distanceX 12 and distanceY -5 give 1. A
			// matching isScroll check freezes it until ACTION_UP.
			scrollType = (byte) (Math.abs((ScrollSpeedX)) > Math.abs((ScrollSpeedY))? 1:0);
		}

		// A start lower on screen than the end (finger moving up) sets direction 1, and the
		// reverse sets 0. Equal y leaves the direction unchanged.
		if(ScrollY1 - ScrollY2 > 0)
		{
			bytScrolldir = 1;
			stateKeypress = 2;
		}
		else if(ScrollY1 - ScrollY2 < 0)
		{
			bytScrolldir = 0;
			stateKeypress = 2;
		}
		
		touchState = 10;
		return true;
	}
	
	private float[] mapPoint(float x, float y)
	{
		float[] pt = { x, y };
		// Without a matrix, or when it cannot be inverted, the point is returned as given.
		if (mMatrix != null)
		{
			Matrix inverse = new Matrix();
			if (mMatrix.invert(inverse))
				inverse.mapPoints(pt);
		}
		return pt;
	}
	
	// 通过矩阵的逆变换把触摸坐标映射到画布坐标
	public void getPointer()
	{
		// A -1 pair means the current event did not set that point, so it stays -1 instead of
		// being mapped.
		float[] pt = PressedX == -1 && PressedY == -1 ? new float[] { -1, -1 } : mapPoint(PressedX, PressedY);
		PressedX = pt[0];
		PressedY = pt[1];
		pt = ReleasedX == -1 && ReleasedY == -1 ? new float[] { -1, -1 } : mapPoint(ReleasedX, ReleasedY);
		curReleasedX = pt[0];
		curReleasedY = pt[1];
		curPressedX = PressedX;
		curPressedY = PressedY;
		
		System.out.println("---press----x:" + curPressedX + "y:" + curPressedY);
		
		// The raw values are reset after mapping, so each call maps only what the current event
		// set. The other pair keeps the -1 placeholder.
		PressedX = -1;
		PressedY = -1;
		ReleasedX = -1;
		ReleasedY = -1;
	}

	/**
	 * 返回本次event事件中是矩阵是否按下
	 * 
	 * @param actionX
	 *            控件的x坐标
	 * @param actionY
	 *            控件的y坐标
	 * @param w
	 *            控件的触摸区域宽度
	 * @param h
	 *            控件的触摸区域高度
	 */
	public boolean isPointerDown(int actionX, int actionY, int w, int h)
	{
		System.out.println("curPressedX:"+curPressedX);
		if (blnPointerPressed)
		{
			// Bounds are inclusive. A hit clears the press flag and all cur coordinates, so one
			// press matches at most one rectangle.
			if (curPressedX >= actionX && curPressedX  <= actionX + w
					&& curPressedY >= actionY && curPressedY <= actionY + h)
			{
				blnPointerPressed = false;
				clearPointerKey();
				return true;
			}
		}
		return false;
	}

	/**
	 * 返回本次event事件中是矩阵是否松开
	 * 
	 * @param actionX
	 *            控件的x坐标
	 * @param actionY
	 *            控件的y坐标
	 * @param w
	 *            控件的触摸区域宽度
	 * @param h
	 *            控件的触摸区域高度
	 */
	public boolean isPointerRelease(int actionX, int actionY, int w, int h)
	{
		if (blnPointerRelease)
		{
			// Follows the same one-shot rule as isPointerDown, tested against the release point.
			if (curReleasedX >= actionX && curReleasedX <= actionX + w
					&& curReleasedY >= actionY && curReleasedY <= actionY + h)
			{
				blnPointerRelease = false;
				clearPointerKey();
				return true;
			}
		}
		return false;
	}

	/**
	 * 返回本次event事件中是移动到此区域
	 * 
	 * @param actionX
	 *            控件的x坐标
	 * @param actionY
	 *            控件的y坐标
	 * @param w
	 *            控件的触摸区域宽度
	 * @param h
	 *            控件的触摸区域高度
	 */
	public boolean isMove(int actionX, int actionY, int w, int h)
	{
		// Bounds are strict and nothing is cleared, so many rectangles can match one point. After
		// clearPointerKey, the -1 coordinates fail for any rectangle whose left or top is -1 or
		// more.
		if (curPressedX > actionX && curPressedX < actionX + w
				&& curPressedY > actionY && curPressedY < actionY + h)
				return true;				

		return false;
	}

	/**
	 * 返回本次滚动的起点和终点是否都在此区域内
	 * 
	 * @param actionX
	 *            控件的x坐标
	 * @param actionY
	 *            控件的y坐标
	 * @param w
	 *            控件的触摸区域宽度
	 * @param h
	 *            控件的触摸区域高度
	 */
	public boolean isScroll(int actionX, int actionY, int w, int h)
	{
		// Both the start and the end of the scroll must lie strictly inside. A match sets
		// isScroll, which locks scrollType for the rest of the gesture.
		if (ScrollX1 > actionX && ScrollX1 < actionX + w && ScrollY1 > actionY
				&& ScrollY1 < actionY + h)
		{
			if (ScrollX2 > actionX && ScrollX2 < actionX + w
					&& ScrollY2 > actionY && ScrollY2 < actionY + h) {
				
				isScroll = true;
				return true;
			}
		}
		
		return false;
	}
	
	

	/**
	 * 清空画布上的按下和释放坐标
	 */
	public void clearPointerKey()
	{
		curPressedX = -1;
		curPressedY = -1;
		curReleasedX = -1;
		curReleasedY = -1;
	}
}
