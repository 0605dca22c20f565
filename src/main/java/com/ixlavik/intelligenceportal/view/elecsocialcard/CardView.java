/*
 * Hosts a SocialCard on a plain View, forwarding attach, draw and touch to the card with the size
 * inside the padding. Each touch first updates the shared KeyAndPointerAction singleton, then the
 * card's keyEventLogic runs. Without a card, every callback falls back to default View behaviour.
 */
package com.ixlavik.intelligenceportal.view.elecsocialcard;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixlavik.intelligenceportal.view.elecsocialcard.graphics.KeyAndPointerAction;

public class CardView extends View {

	private SocialCard mSocialCard;

	public CardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CardView(Context context) {
		super(context);
	}

	public CardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSocialCard(SocialCard card) {
		this.mSocialCard = card;
		// postInvalidate requests a redraw and may be called off the UI thread. setmSocialCard
		// below swaps the card without requesting one.
		this.postInvalidate();
	}


	public boolean onTouchEvent(MotionEvent event)	{
		if (mSocialCard == null)
			return super.onTouchEvent(event);
		KeyAndPointerAction.getInstance().onTouchEvent(event);
		mSocialCard.keyEventLogic();
		// Returning true keeps the rest of the gesture coming to this view, so move and up events
		// reach the card too.
		return true;
	}

	protected void onAttachedToWindow() {
		if (mSocialCard != null)
			mSocialCard.updateSize(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
		super.onAttachedToWindow();
	}
	
	public void draw(Canvas canvas) {
		if (mSocialCard != null)
			mSocialCard.draw(canvas, getWidth() - getPaddingLeft() - getPaddingRight(), getHeight()- getPaddingTop() - getPaddingBottom());
		System.out.println("---initCanvas---------drawCard-----");
		super.draw(canvas);
	}

	public SocialCard getmSocialCard() {
		return mSocialCard;
	}

	public void setmSocialCard(SocialCard mSocialCard) {
		this.mSocialCard = mSocialCard;
	}
	
	/**
	 * The listener goes only to the current card, so a card must be set first or the listener is
	 * dropped.
	 */
	public void setOnRefreshListener(SocialCard.OnReFreshListener listener){
		if(mSocialCard!=null){
			mSocialCard.setOnRefreshListener(listener);
		}
	}
	public void destroy()
	{
		if(mSocialCard!=null){
			mSocialCard.cleanRes();
		}
	}
}
