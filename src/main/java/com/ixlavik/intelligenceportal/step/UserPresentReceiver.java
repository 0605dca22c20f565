/*
 * Brings NewMainActivity back to the front when a running task has it as its top activity,
 * whatever broadcast action arrives. It walks the running tasks, starts the activity on the first
 * match and returns. Exceptions are printed and otherwise ignored.
 */
package com.ixlavik.intelligenceportal.step;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_demo.NewMainActivity;

import java.util.List;

public class UserPresentReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			NewMainActivity mainActivity = NewMainActivity.getInstance();
			System.out.println("----------UserPresentReceiver------"+mainActivity+intent.getAction());
			
			ActivityManager am = (ActivityManager) IpApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(Integer.MAX_VALUE);

			for (int i = 0; i < taskList.size(); i++) {
				// Each pass queries the running tasks again and takes entry i of the new list.
				ActivityManager.RunningTaskInfo runningTaskInfo = am.getRunningTasks(
						Integer.MAX_VALUE).get(i);
				if (runningTaskInfo.topActivity.getClassName().equals(
						NewMainActivity.class.getName())) {
					Intent mIntent2 = new Intent(mainActivity,
							NewMainActivity.class);
					mIntent2.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					// NEW_TASK is needed because the receiver's context is not an Activity.
					mIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(mIntent2);
					return;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
