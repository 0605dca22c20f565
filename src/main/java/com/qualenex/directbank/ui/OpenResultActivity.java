/*
 * Shows the account-opening result page. Its back button raises AppState.finishIdAuth and returns
 * to OpenAccountIDAuthActivity, whose onResume clears the flag and finishes.
 */
package com.qualenex.directbank.ui;

import android.os.Bundle;
import android.view.View;

import com.melvitix.jsnx.user.client.common.AppState;
import com.melvitix.mobile.app.PageManager;
import com.qualenex.directbank.BaseFragmentActivity;
import com.qualenex.directbank.R;

public class OpenResultActivity extends BaseFragmentActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_wallet_result);
		setupTitleBar("结果页", 2);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 // This must be set before returning, so the ID screen's onResume can see it and
				 // close.
				 AppState.finishIdAuth = true;
                 PageManager.backTo(OpenAccountIDAuthActivity.class);
			}
		});
	}
}
