/*
 * Click callback for the liveness alert dialog, receiving the clicked view.
 */
package com.gardetia.haian.activities.clcheck;

import android.view.View;

public interface OcrAlertDialogListener
{
	void onClick(View view);
}
