/*
 * Hosts an ActionFragment inside a FrameLayout built in code, hands it the launching intent's
 * extras, and lets it handle key presses first. Controller.displayAction starts this activity with
 * a bundle holding the fragment class name and its parameters.
 */
package com.melvitix.core.control;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.callback.ObserverCallback;

/** 
 * @ClassName: ActionActivity 
 * @Description: 子业务Activity
 */
public class ActionActivity extends BaseActivity {
	/**
	 * 综合实现内容控制Fragment
	 */
    private ActionFragment actionFg;
    /**
     * 设置ActionFragment容器id
     */
    private final int FragmentListContentId = 0x1156;
     
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is created here with a fixed id, and the fragment transaction below targets
        // that id, so setContentView must run before the transaction.
        FrameLayout frameLayout = new FrameLayout(baseAt);
        frameLayout.setId(FragmentListContentId);
        setContentView(frameLayout);
        actionFg = ActionFragment.newInstance();
        // When started by Controller.displayAction, these extras carry key_fragment_classname and
        // key_fragment_params.
        actionFg.setArguments(getIntent().getExtras());
        // commitAllowingStateLoss does not throw if the activity state has already been saved; the
        // fragment state may be lost instead.
        getSupportFragmentManager().beginTransaction().replace(
                FragmentListContentId, actionFg).commitAllowingStateLoss();
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment gets the key event first; true means it consumed the event and default
		// handling is skipped.
		if(this.actionFg.onKeyDown(keyCode, event)){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void noticeReceiver(BaseActivity activity, String noticeId,
			String params, ObserverCallback callback) {
		
	}
    
}
